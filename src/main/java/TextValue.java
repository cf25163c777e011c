/*
 * Stores one string, which readFrom and writeTo pass through readUTF and writeUTF. When the class
 * is initialized, it hashes GuardedClass's class file with MD5 and ends the process with status 1
 * if the hex digest differs from a fixed constant.
 */
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.xml.bind.DatatypeConverter;

public class TextValue implements BinarySerializable {
    private String text;

    public TextValue() {
    }

    public TextValue(String text) {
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
            InputStream is = GuardedClass.class.getResourceAsStream("/" + GuardedClass.class.getName().replace('.', '/') + ".class");
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int length;
            // Reads 1024-byte chunks until read returns -1; a zero-byte read adds nothing and the
            // loop keeps going.
            do {
                length = is.read(buffer);
                if (length > 0) {
                    md5.update(buffer, 0, length);
                }
            } while (length != -1);
            is.close();
            byte[] digest = md5.digest();
            String hex = DatatypeConverter.printHexBinary(digest);
            // printHexBinary gives uppercase hex, which this case-sensitive comparison expects.
            if (!hex.equals("D31B8F74402AD0DEC0800A2130C17A30")) {
                System.exit(1);
                throw rethrow(new Throwable("0.6285424"));
            }
        } catch (Exception e) {
            // A missing resource or an unavailable MD5 only prints a stack trace, so class loading
            // goes on.
            e.printStackTrace();
        }
    }

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs once, when the class is initialized, before any instance can be made.
        verifyChecksum();
    }
}
