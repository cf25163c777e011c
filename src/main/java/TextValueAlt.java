/*
 * Carries a single string that readFrom fills with readUTF and writeTo emits with writeUTF. On
 * class initialization it computes the MD5 of GuardedClassAlt's class file and exits with status 1
 * unless the hex digest equals its own fixed constant.
 */
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.xml.bind.DatatypeConverter;

public class TextValueAlt implements BinarySerializable {
    /**
     * Null after the no-argument constructor until readFrom assigns it.
     */
    private String text;

    public TextValueAlt() {
    }

    public TextValueAlt(String text) {
        this.text = text;
    }

    @Override
    public void readFrom(BinaryReader reader) throws IOException {
        this.text = reader.readUTF();
    }

    @Override
    public void writeTo(BinaryWriter writer) throws IOException {
        writer.writeUTF(this.text);
    }

    public String getText() {
        return this.text;
    }

    // Exits the program if the MD5 of the guarded class file does not match the expected hash.
    private static void verifyChecksum() {
        try {
            InputStream is = GuardedClassAlt.class.getResourceAsStream("/" + GuardedClassAlt.class.getName().replace('.', '/') + ".class");
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int length;
            // A do-while is used so the first read happens before the -1 end check, and only
            // positive counts are fed to the digest.
            do {
                length = is.read(buffer);
                if (length > 0) {
                    md5.update(buffer, 0, length);
                }
            } while (length != -1);
            is.close();
            byte[] digest = md5.digest();
            // The digest's 16 bytes become 32 uppercase hex characters, matching the form of the
            // constant below.
            String hex = DatatypeConverter.printHexBinary(digest);
            if (!hex.equals("D7282E99CA91ECC5156040C045F98443")) {
                System.exit(1);
                throw rethrow(new Throwable("0.5492394"));
            }
        } catch (Exception e) {
            // Exceptions such as a null stream from a missing resource are printed and swallowed,
            // so initialization completes.
            e.printStackTrace();
        }
    }

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Executes on first initialization of the class, ahead of any constructor call.
        verifyChecksum();
    }
}
