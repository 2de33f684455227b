package com.zalrelia;

/**
 * Static helpers that turn strings into two bytes per char, high byte first, turn such bytes back
 * into strings, and re-read bytes under named charsets.
 */
public class CharsetUtil
{
	/**
	 * Convert string to Unicode bytes.
	 *
	 * @param s string to be converted.
	 *
	 * @return Unicode bytes of the string[.]
	 */
	public static byte[] toUnicodeBytes(String s)
	{
		// A null string gives an empty array, not null.
		int charCount = (s == null) ? 0 : s.length();
		byte[] bytes = new byte[charCount * 2];

		for (int i = 0; i < charCount; ++i)
		{
			char c = s.charAt(i);

			// High byte first: 'A' (0x0041) becomes 0x00, 0x41. Each UTF-16 code unit is written
			// separately, so a character outside the BMP takes two pairs.
			bytes[i * 2] = (byte) ((c >> 8) & 0xff);
			bytes[i * 2 + 1] = (byte) (c & 0xff);
		}

		return bytes;
	}

	/**
	 * Convert Unicode bytes to a (Unicode) string.
	 *
	 * @param bytes Unicode bytes to be converted.
	 * @param offset offset of first byte.
	 * @param length count of bytes.
	 *
	 * @return string of the bytes, empty when bytes is null.
	 */
	public static String fromUnicodeBytes(byte[] bytes, int offset, int length)
	{
		// An odd length drops the last byte: length 5 gives 2 chars. A null array gives an empty
		// string. The caller must keep offset + length inside the array.
		int charCount = (bytes == null) ? 0 : (length / 2);
		StringBuffer s = new StringBuffer();

		for (int i = 0; i < charCount; ++i)
		{
			// Masking with 0xff stops sign extension. Without it, a byte of 0x80 would read as
			// -128 and set every upper bit of c.
			int c = ((bytes[offset + (i * 2)] & 0xff) << 8)
					| (bytes[offset + (i * 2 + 1)] & 0xff);

			s.append((char) c);
		}

		return s.toString();
	}

	/**
	 * Convert Unicode bytes to a (Unicode) string.
	 * The whole bytes array is considered to be Unicode bytes.
	 *
	 * @param bytes Unicode bytes to be converted.
	 *
	 * @return string of the bytes, null when bytes is null or empty.
	 */
	public static String bytesToUnicodeString(byte[] bytes)
	{
		// Unlike fromUnicodeBytes, a null or empty array gives null here.
		if (bytes != null && bytes.length > 0)
		{
			return fromUnicodeBytes(bytes, 0, bytes.length);
		}
		else
			return null;
	}

	/**
	 * Convert GB2312 bytes to Unicode.
	 *
	 * @param bytes GB2312 bytes to be converted.
	 *
	 * @return Unicode of the bytes, null when bytes is null or empty.
	 */
	public static byte[] gb2312ToUnicode(byte[] bytes)
	{
		if (bytes != null && bytes.length > 0)
		{
			try
			{
				String s;

				// Decoded and then re-emitted as two bytes per char. Any exception is printed and
				// the method returns null.
				s = new String(bytes,
						"GB2312");

				return toUnicodeBytes(s);
			}
			catch (Exception e)
			{
				System.out.println("CharsetConverter.gb2312ForUnicode : " + e.getMessage());
				System.out.println("CharsetConverter.gb2312ForUnicode : unexpected exit !");
			}
		}
		return null;
	}

	/**
	 * Convert BIG5 bytes to Unicode.
	 *
	 * @param bytes BIG5 bytes to be converted.
	 *
	 * @return Unicode of the bytes, null when bytes is null or empty.
	 */
	public static byte[] big5ToUnicode(byte[] bytes)
	{
		if (bytes != null && bytes.length > 0)
		{
			try
			{
				String s;

				s = new String(bytes,
						"BIG5");

				return toUnicodeBytes(s);
			}
			catch (Exception e)
			{
				System.out.println("CharsetConverter.big5ToUnicode : " + e.getMessage());
				System.out.println("CharsetConverter.big5ToUnicode : unexpected exit !");
			}
		}
		return null;
	}

	/**
	 * Convert Unicode to GB2312.
	 *
	 * @param bytes Unicode to be converted.
	 *
	 * @return GB2312 encoding of the unicode, null when bytes is null or empty.
	 */
	public static byte[] unicodeToGb2312(byte[] bytes)
	{
		if (bytes != null && bytes.length > 0)
		{
			try
			{
				// bytesToUnicodeString cannot return null here, because bytes is already known to
				// be non-empty.
				return bytesToUnicodeString(bytes).getBytes("GB2312");
			}
			catch (Exception e)
			{
				System.out.println("CharsetConverter.unicodeToGB2312 : " + e.getMessage());
				System.out.println("CharsetConverter.unicodeToGB2312 : unexpected exit !");
			}
		}
		return null;
	}

	/**
	 * General converting of charsets.
	 *
	 * @param s string to be converted.
	 * @param fromCharset source charset of string.
	 * @param toCharset target charset, such as GB2312, BIG5, ISO8859-1.
	 *
	 * @return converted charset.
	 */
	public static String convertCharset(String s, String fromCharset, String toCharset)
	{
		try
		{
			byte[] bytes;

			// A null s throws here and ends in the catch. An empty result also falls through to
			// null.
			bytes = s.getBytes(fromCharset);

			if (bytes != null && bytes.length > 0)
			{
				// This reads the same bytes under another charset; it does not translate
				// characters. Decoding to ISO8859-1 gives exactly one char per byte.
				return new String(bytes, toCharset);
			}
		}
		catch (Exception e)
		{
			System.out.println("CharsetConverter.convert : " + e.getMessage());
			System.out.println("CharsetConverter.convert : unexpected exit !");
		}
		return null;
	}

	/**
	 * Convert string to ISO8859-1 in Chinese environment, to display in non-Chinese environment.
	 *
	 * @param s string to be converted.
	 *
	 * @return converted string, or s directly for non-Chinese environment.
	 */
	public static String toNativeString(String s)
	{
		String language = System.getProperty("user.language");
		// Any language value containing "zh" returns s untouched.
		if (language != null && language.indexOf("zh") >= 0)
		{
			return s; // directly in Chinese environment
		}

		String nativeCharset = System.getProperty("file.encoding");
		if (nativeCharset == null || nativeCharset.length() <= 0)
		{
			// Used only when file.encoding is missing or empty.
			nativeCharset = "GBK";   // assume
		}

		// convert to single-byte ISO8859-1
		return CharsetUtil.convertCharset(s, nativeCharset, "ISO8859-1");
	}

	/**
	 * Escape all non-ASCII characters.
	 *
	 * @param s string contains non-ASCII characters.
	 *
	 * @return escaped string.
	 */
	public static String escapeNonAscii(String s)
	{
		// s must not be null.
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < s.length(); ++i)
		{
			char c = s.charAt(i);

			if (!TokenChars.isAscii(c))
			{
				// Each non-ASCII char becomes a "&#x...;" reference, which unescapeXmlEntities
				// reads back.
				result.append("&#x" + HexUtil.toHex((short) c) + ";");
			}
			else
			{
				result.append(c);
			}
		}

		return result.toString();
	}

	/**
	 * Unescape all XML character entities.
	 *
	 * @param s string contains character entities.
	 *
	 * @return unescaped string.
	 */
	public static String unescapeXmlEntities(String s)
	{
		int startPos = 0;

		String newHeader = "";

		String escapeMark = "&#x";
		String escapeStop = ";";
		// Only hexadecimal "&#x" references are handled. Decimal "&#" references and named
		// entities pass through unchanged.
		int markPos = s.indexOf(escapeMark);
		if (markPos < 0)
		{
			return s;  // nothing is escaped
		}

		while (markPos >= 0)
		{
			if (markPos > startPos)
				newHeader += s.substring(startPos, markPos);

			int stopPos = s.indexOf(escapeStop, markPos);
			// A ";" can never sit at markPos, so this branch means no terminator follows. The rest
			// of s is copied as written.
			if (stopPos <= markPos)
			{
				// not found stop, no more escapes
				newHeader += s.substring(markPos);
				return newHeader;
			}

			String escValue = s.substring(markPos + escapeMark.length(), stopPos);
			// Pads on the left to a multiple of 4 hex digits so the parsed bytes split into whole
			// two-byte chars: "e9" becomes "00e9".
			while (escValue.length() % 4 != 0)
				escValue = "0" + escValue;
			byte[] escBytes = HexUtil.parseHexBytes(escValue);
			String escString = CharsetUtil.bytesToUnicodeString(escBytes);
			// When nothing decodes, the reference is kept as written, including its ";".
			if (escString == null)
				escString = s.substring(markPos, stopPos + escapeStop.length());

			newHeader += escString;

			// next escape
			startPos = stopPos + escapeStop.length();
			markPos = s.indexOf(escapeMark, startPos);
		}

		// keep text after the last escape
		if (startPos < s.length())
			newHeader += s.substring(startPos);

		return newHeader;
	}

}
