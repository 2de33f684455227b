package com.zalrelia;

/**
 * 字符规则判定器
 */
public class CharacterRules
{
	/**
	 * @param c 待检测的字符
	 * @return boolean 设指定的字符为允许的字符则要全回true
	 */
	public static boolean isAllowedChar(int c) {
	  // Non-ASCII characters are never allowed.
	  if(TokenChars.isAscii(c))
        return !(ControlChar.isControlChar(c)||ReservedChars.isReserved(c));
      else
        return false;
	}
} //end of class
