package com.zalrelia;

import java.io.IOException;
import java.io.InputStream;

public class XmlWhitespace
{
	/**
	 * Check whether a character is skippable as a delimiter.
	 *
	 * @param c  a character.
	 *
	 * @return true if the character can be skipped.
	 */
	public static boolean isSkippable(int c)
	{
		// Space, carriage return, newline or tab.
		return (SpaceChecker.isSpace(c) || NumericCheck.isCarriageReturn(c) || NewlineChecker.isNewline(c) || TabCheck.isTab(c)) ? true : false;
	}

	/**
	 * Check whether all characters in a string are skippable delimiters.
	 *
	 * @param s the string to be checked.
	 *
	 * @return true if all characters are skippable in the string
	 */
	public static boolean allSkippable(String s)
	{
		// An empty string counts as all skippable.
		for (int i = 0; i < s.length(); ++i)
		{
			if (!isSkippable(s.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Skip preceding whitespaces.
	 *
	 * @param is  input stream starts with whitespaces.
	 *
	 * @exception java.io.IOException on read error.
	 */
	public static void skipWhitespace(InputStream is) throws java.io.IOException
	{
		int c = -1;

		do
		{
			// mark(1) before every read lets reset put back the first byte that is not skippable.
			// The stream must support mark, as the BufferedInputStream in XmlLoader does.
			is.mark(1);
			c = is.read();
			if (c == -1)
			{
				// A stream holding only whitespace is an error, not an empty result.
				throw new IOException("unexpected end of stream");
			}
		}
		while (XmlWhitespace.isSkippable(c));

		// back one byte;
		is.reset();
	}

}
