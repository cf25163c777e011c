/*
 * Declares how to read primitives, byte, short, int and long arrays, strings and UUIDs from a
 * binary source, and any call may throw IOException. The two text value classes use only readUTF.
 */
import java.io.IOException;
import java.util.UUID;

public interface BinaryReader {
    boolean readBoolean() throws IOException;
    byte readByte() throws IOException;
    /**
     * Returns int instead of byte, so an unsigned result above 127 does not turn negative.
     */
    int readUnsignedByte() throws IOException;
    short readShort() throws IOException;
    int readUnsignedShort() throws IOException;
    char readChar() throws IOException;
    int readInt() throws IOException;
    int readUnsignedInt() throws IOException;
    long readLong() throws IOException;
    long readUnsignedLong() throws IOException;
    float readFloat() throws IOException;
    double readDouble() throws IOException;

    /**
     * Each array kind comes in three forms: allocate count elements, fill a whole given array, or
     * fill length elements starting at offset. The last two return an int.
     */
    byte[] readBytes(int count) throws IOException;
    int readBytesInto(byte[] target) throws IOException;
    int readBytesRange(byte[] target, int offset, int length) throws IOException;

    short[] readShorts(int count) throws IOException;
    int readShortsInto(short[] target) throws IOException;
    int readShortsRange(short[] target, int offset, int length) throws IOException;

    int[] readInts(int count) throws IOException;
    int readIntsInto(int[] target) throws IOException;
    int readIntsRange(int[] target, int offset, int length) throws IOException;

    long[] readLongs(int count) throws IOException;
    int readLongsInto(long[] target) throws IOException;
    int readLongsRange(long[] target, int offset, int length) throws IOException;

    String readUTF() throws IOException;
    UUID readUUID() throws IOException;

    int skipBytes() throws IOException;
}
