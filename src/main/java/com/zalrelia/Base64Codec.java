/*
 * Converts byte arrays to and from Base64 text using the standard 64-symbol alphabet, building
 * each output symbol or byte from bits that may straddle a byte boundary. The encoder pads its
 * result with '=' to a multiple of four symbols, and the decoder strips trailing '=' before
 * working out its output length. The string helpers wrap both using the platform default charset.
 */
package com.zalrelia;

public class Base64Codec {

	/**
	 * Entry k masks the low k bits, e.g. entry 6 is 63; both directions index it by the number of
	 * bits taken from one side of a boundary.
	 */
	private static final int[] BIT_MASKS;

	static {
		BIT_MASKS = new int[9];
		BIT_MASKS[0] = 0;
		BIT_MASKS[1] = 1;
		BIT_MASKS[2] = 3;
		BIT_MASKS[3] = 7;
		BIT_MASKS[4] = 15;
		BIT_MASKS[5] = 31;
		BIT_MASKS[6] = 63;
		BIT_MASKS[7] = 127;
		BIT_MASKS[8] = 255;
	}
	
	private static byte encodeSixBit(int i) {
		if (i < 0 || i > 63) return -1;
		String symbols = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		return (byte)((symbols.charAt(i)) & 0xff);
	}
	
	private static int decodeSixBit(byte b) {
		String symbols = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		for (int i = 0; i < 64; i++)
			if (symbols.charAt(i) == (char)b) return i; 
		return -1;
	}
	
	public static byte[] encode(byte[] bytes) {
		// Symbol count is ceiling(bits/6): one input byte gives 8 bits, so size 2 and padSize 2,
		// giving "xx==".
		int size = (bytes.length * 8) / 6 + (((bytes.length * 8) % 6 == 0) ? 0 : 1);
		int padSize = (size % 4 == 0) ? 0 : (4 - (size % 4));
		byte[] buf = new byte[size + padSize];
		for (int i = 0; i < size; i++) {
			int byteIndex = (i * 6) / 8;
			int bitOffset = (i * 6) % 8;
			int left = (bitOffset > 0) ? (8 - bitOffset) : 0;
			int right = (left > 0) ? (6 - left) : 6;
			int n = 0;
			if (left > 0) {
				int value = bytes[byteIndex] & BIT_MASKS[left];
				n |= value << right;
			}
			if (right > 0) {
				byte value = 0;
				int index = byteIndex + ((bitOffset <= 2) ? 0 : 1);
				// Past the end of the input the missing low bits count as zero, which fills the
				// last partial group.
				if (index < bytes.length)
					value = bytes[index];
				int offset = 8 - right;
				n |= (value >> offset & BIT_MASKS[right]);
			}
			buf[i] = encodeSixBit(n);
		}
		for (int i = 0; i < padSize; i++) {
			buf[buf.length - i - 1] = (byte)('=' & 0xff);
		}
		return buf;
	}
		
	public static byte[] decode(byte[] chars) {
		int padSize = 0;
		for (int i = chars.length; i > 0; i--) {
			if ((char)chars[i - 1] != '=') break;
			padSize++;
		}
		int size = ((chars.length - padSize) * 6) / 8;
		byte[] buf = new byte[size];
		for (int i = 0; i < size; i++) {
			int charIndex = (i * 8) / 6;
			int bitOffset = (i * 8) % 6;
			int left = (bitOffset > 0) ? (6 - bitOffset) : 6;
			int right = (left > 0) ? (8 - left) : 8;
			int n = 0;
			if (left > 0) {
				n = decodeSixBit(chars[charIndex]) & BIT_MASKS[left];
				n = n << right;
			}
			if (right > 0) {
				int k = decodeSixBit(chars[charIndex + 1]);
				n |= ((k >> (6 - right)) & BIT_MASKS[right]);
			}
			buf[i] = (byte)(n & 0xff);
		}
		return buf;
	}
	
	public static String encodeToString(byte[] bytes) {
		return new String(encode(bytes));
	}
	
	public static byte[] decodeString(String s) {
		return decode(s.getBytes());
	}
}
