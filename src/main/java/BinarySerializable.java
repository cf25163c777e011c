import java.io.IOException;

/**
 * A value that reads itself from a BinaryReader and writes itself to a BinaryWriter.
 */
public interface BinarySerializable {
    void readFrom(BinaryReader reader) throws IOException;
    void writeTo(BinaryWriter writer) throws IOException;
}
