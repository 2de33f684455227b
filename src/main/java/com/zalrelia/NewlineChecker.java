package com.zalrelia;

/**
 * 换行符检测器
 */
public class NewlineChecker
{
	/**
	 * @param ch 待检测的字符
	 * @return boolean 设指定的字符为换行符则要全回true
	 */
	public static boolean isNewline(int ch) {
	  // Only LF (0x0A) counts. CR alone returns false.
	  if (ch == 0x0A) return true;
	  return false;
	}
} //end of class
