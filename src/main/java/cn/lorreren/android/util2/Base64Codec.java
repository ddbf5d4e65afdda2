/*
 * Encodes bytes to Base64-style text using lookup tables filled in the static block. encode packs
 * each three input bytes into four six-bit indices into encodeTable, then encodes a one- or
 * two-byte tail with '=' padding. Both tables are first filled from the letter and digit ranges,
 * and then a few entries are overwritten, so the output alphabet is whatever these tables hold.
 * decodeTable gets the matching overrides.
 */
package cn.lorreren.android.util2;

/**
 *Base64编码
 */
public final class Base64Codec {
	private static byte[] decodeTable;
	private static byte[] encodeTable = new byte[64];

	static {
		"\n".getBytes();
		// Marks bytes outside the alphabet with -1 before the range loops fill their own slots.
		decodeTable = new byte[256];
		for (int i = 0; i < 255; i++) {
			decodeTable[i] = -1;
		}
		for (int i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a');
		}
		// These assignments must come after the range loop, which would otherwise overwrite them;
		// they pair with the encodeTable overrides below.
		decodeTable['p'] = 16;
		decodeTable['q'] = 15;
		for (int i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 'A' + 26);
		}
		decodeTable['I'] = 35;
		decodeTable['J'] = 34;
		for (int i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		for (int i = 0; i <= 25; i++) {
			encodeTable[i] = (byte) ('a' + i);
		}
		encodeTable[15] = 113;//q
		encodeTable[16] = 112;//p

		int k = 0;
		for (int i = 26; i <= 51; i++, k++) {
			encodeTable[i] = (byte) ('A' + k);
		}
		encodeTable[34] = 74;//J
		encodeTable[35] = 73;//I

		k = 0;
		for (int i = 52; i <= 61; i++, k++) {
			encodeTable[i] = (byte) ('0' + k);
		}
		encodeTable[62] = 43;
		encodeTable[63] = 47;
	}

	/**
	 * encode the input data producing a base 64 encoded byte array.
	 * 
	 * @param data input
	 * @return a byte array containing the base 64 encoded data.
	 */
	public static byte[] encode(final byte[] data) {
		// Each full 24-bit group gives 4 output bytes, and a remainder adds one padded group.
		// Example: 5 input bytes are 40 bits, so size is 1, fnlData is 16, and the output is 8
		// bytes.
		final int bits = data.length << 3;
		final int fnlData = bits % 24;
		final int size = bits / 24;
		final byte[] bytes = new byte[fnlData != 0 ? (size + 1) << 2 : size << 2];
		int i = 0, index = 0;
		byte b1, b2, b3;
		byte high1, high2, high3;
		byte low2, low4;
		while (i < size) {
			final int j = i * 3;
			b1 = data[j];
			b2 = data[j + 1];
			b3 = data[j + 2];

			low4 = (byte) (b2 & 0xf);
			low2 = (byte) (b1 & 0x3);

			// Java bytes are signed, so shifting a negative byte fills with ones, and the XOR
			// clears those bits. Example: 0xFF >> 2 is still all ones, and XOR 0xC0 leaves 0x3F.
			high1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
			high2 = ((b2 & 0x80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
			high3 = ((b3 & 0x80) == 0) ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xfc);

			bytes[index] = encodeTable[high1];
			// The second index joins the low two bits of b1 with the high four bits of b2; the
			// third index does the same with b2 and b3.
			bytes[index + 1] = encodeTable[high2 | low2 << 4];
			bytes[index + 2] = encodeTable[high3 | low4 << 2];
			bytes[index + 3] = encodeTable[b3 & 0x3f];
			i++;
			index += 4;
		}
		final int j = i * 3;
		// Input is whole bytes, so fnlData is always 0, 8 or 16; 0 needs no tail.
		switch (fnlData) {
		case 8:
			b1 = data[j];
			low2 = (byte) (b1 & 0x3);
			high1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
			bytes[index] = encodeTable[high1];
			bytes[index + 1] = encodeTable[low2 << 4];
			// 61 is '='.
			bytes[index + 2] = 61; // pad
			bytes[index + 3] = 61; // pad
			break;
		case 16:
			b1 = data[j];
			b2 = data[j + 1];
			low4 = (byte) (b2 & 0xf);
			low2 = (byte) (b1 & 0x3);
			high1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
			high2 = ((b2 & 0x80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xf0);
			bytes[index] = encodeTable[high1];
			bytes[index + 1] = encodeTable[high2 | low2 << 4];
			bytes[index + 2] = encodeTable[low4 << 2];
			bytes[index + 3] = 61; // pad
			break;
		}
		return bytes;
	}
}
