/*
 * Reads a string as a base-63 number whose digits are positions in a fixed symbol table.
 */
package com.zalrelia;

public class LongParser {
	
	private static int indexOfSymbol(byte symbol) {
		String symbols = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_";
		for (int i = 0; i < symbols.length(); i++)
			if (symbols.charAt(i) == (char)symbol) return i; 
		return -1;
	}

	/**
	 * E.g. "BA" gives 1*63+0 = 63; a character outside the table adds -1.
	 */
	public static long decodeBase63(String s) {
		long data = 0;
		for (int i = 0; i < s.length(); i++) {
			String symbols = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_";
			data *= symbols.length();
			data += indexOfSymbol((byte)s.charAt(i));
		}				
		return data;
	}
}
