import java.nio.ByteBuffer;

/**
 * A caller's use of the library: reads an int, a varint and a TextValue from bytes of its own.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {
            0, 0, 1, 0,            // int 256
            (byte) 0xAC, 0x02,     // varint 300
            2, 'h', 'i'            // text: varint byte count, then the bytes
        });
        BufferReader reader = new BufferReader(buffer);
        System.out.println("int: " + reader.readInt());
        System.out.println("varint: " + reader.readUnsignedInt());
        TextValue value = new TextValue();
        value.readFrom(reader);
        System.out.println("text: " + value.getText());
    }
}
