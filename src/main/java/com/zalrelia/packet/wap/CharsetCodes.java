/*
 * Maps numeric charset codes to display labels and Java charset names, and maps names back to
 * codes. isKnownCharset fixes the accepted set of fourteen codes, and getCharsetName,
 * getCharsetCode and decodeText each switch over that same set, so a new code must be added in all
 * four places. CharsetValue and EncodedString call isKnownCharset before decoding or writing a
 * charset.
 */
package com.zalrelia.packet.wap;

import java.io.UnsupportedEncodingException;

public class CharsetCodes
{
	/**
	 * Returns true for exactly the fourteen listed codes; any other value, including 0 and
	 * negatives, is unknown.
	 */
	public static boolean isKnownCharset(int charset)
	{
		switch (charset)
		{
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 17:
			case 106:
			case 1000:
			case 2026:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Returns a display label; an unknown code yields the placeholder "reserve" rather than null.
	 */
	public static String getCharsetName(int charset)
	{
		switch (charset)
		{
			case 1000:
				return "Unicode";
			case 17:
				return "SJIS";
			case 2026:
				return "BIG5";
			case 3:
				return "ASCII";
			case 4:
				return "8859_1";
			case 5:
				return "ISO8859_2";
			case 6:
				return "ISO8859_3";
			case 7:
				return "ISO8859_4";
			case 8:
				return "ISO8859_5";
			case 9:
				return "ISO8859_6";
			case 10:
				return "ISO8859_7";
			case 11:
				return "ISO8859_8";
			case 12:
				return "ISO8859_9";
			case 106:
				return "UTF8";
			default:
				return "reserve";
		}
	}
	
	/**
	 * Case-insensitive reverse lookup. An unrecognised name returns 0, which isKnownCharset
	 * rejects, so callers can test the result with it. A null name throws NullPointerException at
	 * the first comparison.
	 */
	public static int getCharsetCode(String name)
	{
		if (name.equalsIgnoreCase("BIG5"))
		{
			return 2026;
		}
		else if (name.equalsIgnoreCase("Unicode"))
		{
			return 1000;
		}
		else if (name.equalsIgnoreCase("8859_1"))
		{
			return 4;
		}
		else if (name.equalsIgnoreCase("8859_2"))
		{
			return 5;
		}
		else if (name.equalsIgnoreCase("8859_3"))
		{
			return 6;
		}
		else if (name.equalsIgnoreCase("8859_4"))
		{
			return 7;
		}
		else if (name.equalsIgnoreCase("8859_5"))
		{
			return 8;
		}
		else if (name.equalsIgnoreCase("8859_6"))
		{
			return 9;
		}
		else if (name.equalsIgnoreCase("8859_7"))
		{
			return 10;
		}
		else if (name.equalsIgnoreCase("8859_8"))
		{
			return 11;
		}
		else if (name.equalsIgnoreCase("8859_9"))
		{
			return 12;
		}
		else if (name.equalsIgnoreCase("SJIS"))
		{
			return 17;
		}
		else if (name.equalsIgnoreCase("ASCII"))
		{
			return 3;
		}
		else if (name.equalsIgnoreCase("UTF8"))
		{
			return 106;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Decodes with the Java charset name chosen per code. An unknown code returns null rather than
	 * throwing, while a name the JVM does not support throws UnsupportedEncodingException.
	 */
	public static String decodeText(int charset, byte[] bytes) throws UnsupportedEncodingException
	{
		switch (charset)
		{
			case 1000:
				return new String(bytes, "Unicode");
			case 17:
				return new String(bytes, "SJIS");
			case 2026:
				return new String(bytes, "BIG5");
			case 3:
				return new String(bytes, "ASCII");
			case 4:
				return new String(bytes, "8859_1");
			case 5:
				return new String(bytes, "ISO8859-2");
			case 6:
				return new String(bytes, "ISO8859-3");
			case 7:
				return new String(bytes, "ISO8859-4");
			case 8:
				return new String(bytes, "ISO8859-5");
			case 9:
				return new String(bytes, "ISO8859-6");
			case 10:
				return new String(bytes, "ISO8859-7");
			case 11:
				return new String(bytes, "ISO8859-8");
			case 12:
				return new String(bytes, "ISO8859-9");
			case 106:
				return new String(bytes, "UTF8");
			default:
				return null;
		}
	}
}
