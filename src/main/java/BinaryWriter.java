import java.io.IOException;

/**
 * Sink for the values a BinarySerializable writes. The library's caller hands one in.
 */
public interface BinaryWriter {
    void writeUTF(String value) throws IOException;
}
