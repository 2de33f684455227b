/*
 * Tests whether an int character code is a carriage return.
 */
package com.zalrelia;

public class NumericCheck {
	
	public static boolean isCarriageReturn(int data) {
		if (data == 0x0D) return true;
		return false;
	}
}
