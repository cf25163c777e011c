import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class IntegrityCheckTest {

    /**
     * Run in a child JVM: creates one instance of the named class, then prints a line.
     */
    public static class Loader {
        public static void main(String[] args) throws Exception {
            Class.forName(args[0]).getDeclaredConstructor().newInstance();
            System.out.println("created " + args[0]);
        }
    }

    @Test
    void loadingATextValueExitsBeforeItIsCreated() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        for (String name : new String[] { "TextValue", "TextValueAlt" }) {
            Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    Loader.class.getName(), name).redirectErrorStream(true).start();
            String output = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The check exits with code 1 before anything is printed.
            assertEquals(1, child.waitFor(), name + ": " + output);
            assertEquals("", output, name);
        }
    }
}
