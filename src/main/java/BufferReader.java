import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class BufferReader implements BinaryReader {

	private ByteBuffer buffer;
	private static String[] strings;
	private static String[] fragments;

	static {
		// Frame 0 is this static initializer, so the encoded table is read from the source file
		// name recorded in this class. Changing that name changes every message below.
		String file = new Exception().getStackTrace()[0].getFileName();
		
		fragments = file.split("\u205f");  // Fragments are separated by U+205F (medium mathematical space)
		strings = new String[7];

		// Order matters. decodeStrings fills slots 6 down to 0, and reverseStrings flips them so
		// fragment pair k ends up in strings[k]. The script pass then runs on the final order.
		decodeStrings();
		reverseStrings();
		strings = decodeWithScript(strings); // Final decoding pass through the script engine.

	}

	public BufferReader(ByteBuffer buf) {
		this.buffer = buf;
	}

	/**
	 * Retrieves the ByteBuffer backing this reader.
	 *
	 * @return The byte buffer to be read.
	 */
	public ByteBuffer getBuffer() {
		return buffer;
	}

	@Override
	public boolean readBoolean() throws IOException {
		// Only a byte of exactly 1 is true; 2 or -1 read as false.
		return buffer.get() == 1;
	}

	@Override
	public byte readByte() throws IOException {
		return buffer.get();
	}

	@Override
	public int readUnsignedByte() throws IOException {
		// The mask undoes sign extension, so byte -1 becomes 255.
		return buffer.get() & 255;
	}

	@Override
	public short readShort() throws IOException {
		return buffer.getShort();
	}

	@Override
	public int readUnsignedShort() throws IOException {
		return buffer.getShort() & 65535;
	}

	@Override
	public char readChar() throws IOException {
		return buffer.getChar();
	}

	@Override
	public int readInt() throws IOException {
		return buffer.getInt();
	}

	/**
	 * Varint: each byte holds seven bits, least significant group first, and a set high bit means
	 * another byte follows. Example: 0xAC 0x02 gives 44 + (2 << 7) = 300.
	 */
	@Override
	public int readUnsignedInt() throws IOException {
		int value = 0;
		for (int i = 0;; i++) {
			byte bite = readByte();
			if ((bite & 128) != 128) {
				value |= (bite & 0x7F) << (7 * i);
				break;
			} else {
				value |= (bite & 0x7F) << (7 * i);
			}
			// Throws when a byte at index 5 or later still has its continuation bit set.
			if (i > 4) {
				throw new IOException(strings[0]);
			}
		}
		return value;
	}

	@Override
	public long readLong() throws IOException {
		return buffer.getLong();
	}

	@Override
	public long readUnsignedLong() throws IOException {
		long value = 0L;
		for (int i = 0;; i++) {
			byte bite = readByte();
			if ((bite & 128) != 128) {
				// The cast to long comes before the shift, so groups past index 4 do not wrap at
				// 32 bits.
				value |= (long) (bite & 127) << (7 * i);
				break;
			} else {
				value |= (long) (bite & 127) << (7 * i);
			}
			// Throws when a byte at index 10 or later still has its continuation bit set.
			if (i > 9) {
				throw new IOException(strings[1]);
			}
		}
		return value;
	}

	@Override
	public float readFloat() throws IOException {
		return buffer.getFloat();
	}

	@Override
	public double readDouble() throws IOException {
		return buffer.getDouble();
	}

	@Override
	public byte[] readBytes(int count) throws IOException {
		if (count < 0) {
			throw new IllegalArgumentException(strings[2]);
		}
		byte[] inputBytes = new byte[count];
        // ByteBuffer.get throws the unchecked BufferUnderflowException, not IOException, when
        // fewer than count bytes remain.
        buffer.get(inputBytes); 
        return inputBytes;
	}

	@Override
	public int readBytesInto(byte[] dest) throws IOException {
		return readBytesRange(dest, 0, dest.length);
	}

	@Override
	public int readBytesRange(byte[] dest, int off, int len) throws IOException {
		// Returns -1 only when nothing remains. Otherwise it copies min(remaining, len) bytes, so
		// a short read is possible.
		int remaining = buffer.remaining();
		if (remaining <= 0) {
			return -1;
		}
		final int toCopy = (remaining < len) ? remaining : len;
		buffer.get(dest, off, toCopy);
		return toCopy;
	}

	@Override
	public short[] readShorts(int count) throws IOException {
		if (count < 0) {
			throw new IllegalArgumentException(strings[3]);
		}
		short[] shorts = new short[count];
		for (int i = 0; i < count; i++) {
			shorts[i] = readShort();
		}
		return shorts;
	}

	@Override
	public int readShortsInto(short[] dest) throws IOException {
		return readShortsRange(dest, 0, dest.length);

	}

	@Override
	public int readShortsRange(short[] dest, int off, int len) throws IOException {
		int remaining = buffer.remaining();
		if (remaining <= 0) {
			return -1;
		}
		// remaining counts bytes, so len is scaled to bytes and cut to whole shorts. With 5 bytes
		// left and len 4, len becomes 2; with 1 byte left it becomes 0, not -1.
		if (remaining < (len << 1)) {
			len = (remaining >> 1);
		}
		for (int i = off; i < off + len; i++) {
			dest[i] = readShort();
		}
		return len;
	}

	@Override
	public int[] readInts(int count) throws IOException {
		if (count < 0) {
			throw new IllegalArgumentException(strings[4]);
		}
		int[] integers = new int[count];
		for (int i = 0; i < count; i++) {
			integers[i] = readInt();
		}
		return integers;
	}

	@Override
	public int readIntsInto(int[] dest) throws IOException {
		return readIntsRange(dest, 0, dest.length);
	}

	@Override
	public int readIntsRange(int[] dest, int off, int len) throws IOException {
		int remaining = buffer.remaining();
		if (remaining <= 0) {
			return -1;
		}
		// Same scaling as shorts, in units of 4 bytes.
		if (remaining < (len << 2)) {
			len = (remaining >> 2);
		}
		for (int i = off; i < off + len; i++) {
			dest[i] = readInt();
		}
		return len;

	}

	@Override
	public long[] readLongs(int count) throws IOException {
		if (count < 0) {
			throw new IllegalArgumentException(strings[5]);
		}
		long[] longs = new long[count];
		for (int i = 0; i < count; i++) {
			longs[i] = readLong();
		}
		return longs;
	}

	@Override
	public int readLongsInto(long[] dest) throws IOException {
		return readLongsRange(dest, 0, dest.length);
	}

	@Override
	public int readLongsRange(long[] dest, int off, int len) throws IOException {
		int remaining = buffer.remaining();
		if (remaining <= 0) {
			return -1;
		}
		// Same scaling as shorts, in units of 8 bytes.
		if (remaining < (len << 3)) {
			len = (remaining >> 3);
		}
		for (int i = off; i < off + len; i++) {
			dest[i] = readLong();
		}
		return len;
	}

	@Override
	public String readUTF() throws IOException {
		// The prefix is a varint byte count, not a character count. The charset name comes from
		// strings[6].
		final int length = readUnsignedInt();
		final byte[] bytes = readBytes(length);
		return new String(bytes, strings[6]);
	}

	@Override
	public UUID readUUID() throws IOException {
		// The most significant half is read first.
		final long mostSignificantBits = readLong();
		final long leastSignificantBits = readLong();
		return new UUID(mostSignificantBits, leastSignificantBits);
	}

	@Override
	public int skipBytes() throws IOException {
		int remaining = buffer.remaining();
		buffer.position(buffer.limit());
		return remaining;
	}

	/**
	 * Decode the string table from the fragments of this class's source file
	 * name.
	 */
	private static void decodeStrings() {
		// Needs at least 14 fragments. Each pair is data then key, and both slots are nulled once
		// used.
		strings[6] = xorStrings(fragments[0], fragments[1]);
		fragments[0] = null;
		fragments[1] = null;
		strings[5] = xorCharSequences(fragments[2], fragments[3]);
		fragments[2] = null;
		fragments[3] = null;
		strings[4] = xorStrings(fragments[4], fragments[5]);
		fragments[4] = null;
		fragments[5] = null;
		strings[3] = xorCharSequences(fragments[6], fragments[7]);
		fragments[6] = null;
		fragments[7] = null;
		strings[2] = xorCharArrays(fragments[8], fragments[9]);
		fragments[8] = null;
		fragments[9] = null;
		strings[1] = xorStrings(fragments[10], fragments[11]);
		fragments[10] = null;
		fragments[11] = null;
		strings[0] = xorStrings(fragments[12], fragments[13]);
		fragments[12] = null;
		fragments[13] = null;
	}

	/**
	 * Utility method to perform xor decoding on two character sequences.
	 * @param s A character sequence to encrypt or decrypt with xor.
	 * @param k A character sequence to act as the cipher key.
	 * @return A string which is the xor result of the provided character sequences.
	 */
	private static String xorCharSequences(CharSequence s, CharSequence k) {
		char[] charArrayA = s.toString().toCharArray();
		char[] charArrayB = k.toString().toCharArray();
		char[] charArrayOutput = new char[charArrayA.length];
		for (int i = 0; i < charArrayA.length; i++) {
			// Output is as long as the data, and the key repeats. A 5-char data with a 2-char key
			// uses key indices 0,1,0,1,0. An empty key makes i % 0 throw ArithmeticException.
			charArrayOutput[i] = (char) (charArrayA[i] ^ charArrayB[i % charArrayB.length]);
		}
		return new String(charArrayOutput);
	}

	/**
	 * Utility method to perform xor decoding on two strings.
	 * @param s A string to encrypt or decrypt with xor.
	 * @param k A string to act as the cipher key.
	 * @return A string which is the xor result of the provided strings.
	 */
	private static String xorStrings(String s, String k) {
		char[] key = k.toCharArray();
		StringBuilder output = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			output.append((char) (s.charAt(i) ^ key[i % key.length]));
		}
		return output.toString();
	}

	/**
	 * Utility method to perform xor decoding on two character arrays.
	 * @param a A character array to encrypt or decrypt with xor.
	 * @param b A character array to act as the cipher key.
	 * @return A string which is the xor result of the provided character arrays.
	 */
	private static String xorCharArrays(String a, String b) {
		char[] charArrayA = a.toCharArray();
		char[] charArrayB = b.toCharArray();
		char[] charArrayOutput = new char[charArrayA.length];
		for (int i = 0; i < charArrayA.length; i++) {
			charArrayOutput[i] = (char) (charArrayA[i] ^ charArrayB[i % charArrayB.length]);
		}
		return new String(charArrayOutput);
	}

	/**
	 * Reverse the strings array
	 */
	public static void reverseStrings() {
		// This method is public and not idempotent. A second call flips the table back, and every
		// strings[i] lookup then gets the wrong entry.
		String[] reverse = new String[strings.length];
		for (int i = 0, j = strings.length - 1; i < reverse.length && j >= 0; i++, j--) {
			reverse[i] = strings[j];
		}
		strings = reverse;
	}

	/**
	 * Decode the strings array by xor-ing every character with a key, through
	 * javascript eval.
	 * @param array String array to be decoded.
	 * @return The decoded string array.
	 */
	private static String[] decodeWithScript(String[] array) {
		try {
			ScriptEngineManager manager = new ScriptEngineManager();
			// Requires a JavaScript engine that supports Java.type. getEngineByName returns null
			// when none is registered, and any failure here escapes the static initializer, so the
			// class fails to initialize.
			ScriptEngine engine = manager.getEngineByName("JavaScript");
			engine.eval(
					"var StringArray = Java.type(\"java.lang.String[]\");function decode(strings) {var output = new StringArray(strings.length);for (var i = 0; i < strings.length; i++) {var string = strings[i];var stringLength = string.length;var stringOutput = \"\";for (var charIndex = 0; charIndex < stringLength; charIndex++) stringOutput += String.fromCharCode(string.charAt(charIndex).charCodeAt() ^ 0);output[i] = stringOutput;}return output;}");
			return (String[]) ((Invocable) engine).invokeFunction("decode", new Object[] { array });
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site, so checked exceptions pass through
		// undeclared. The RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}

}
