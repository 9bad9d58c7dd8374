package app.util;

/**
 * Conversions between text, bytes and numbers.
 */
public class TypeUtil {

	/**
	 * Parses a decimal integer, ignoring surrounding white space such as the '\r' that the frame
	 * decoder leaves on the length text. Text that is no number gives -1.
	 */
	public static int stringToInt(String str) {
		if (str == null) {
			return -1;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The byte read as unsigned, 0 to 255. */
	public static int byteToInt(byte b) {
		return b & 0xff;
	}

	/** The low eight bits of the value. */
	public static byte intToByte(int value) {
		return (byte) value;
	}

	/** Eight bytes, the lowest byte first: index i holds byte i of the value. */
	public static byte[] longToBytes(long value) {
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			bytes[i] = (byte) (value >>> (8 * i));
		}
		return bytes;
	}

	/** The inverse of longToBytes: index i is byte i of the value. */
	public static long bytesToLong(byte[] bytes) {
		long value = 0;
		for (int i = 0; i < 8 && i < bytes.length; i++) {
			value |= (bytes[i] & 0xffL) << (8 * i);
		}
		return value;
	}
}
