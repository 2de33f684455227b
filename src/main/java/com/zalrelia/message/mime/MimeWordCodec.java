package com.zalrelia.message.mime;

import com.zalrelia.Base64Codec;
import com.zalrelia.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Encoded words of RFC 2047 : =?charset?B?base64?= and =?charset?Q?quoted?=
 */
public class MimeWordCodec
{
	/**
	 * charset of the encoded words written by encode
	 */
	public static final String CHARSET = "UTF-8";
	/**
	 * characters of the text in one encoded word, so that it stays under 75 characters
	 */
	private static final int WORD_CHARS = 12;
	/**
	 * Set by decode; null after a null input or after a decode that threw.
	 */
	private String m_strDecoded;
public MimeWordCodec()
{
}
//---------------------------------------------
// decoded text
//---------------------------------------------
public String getDecoded(){ return m_strDecoded; }
//=================================================================
// decode : the encoded words of the text are decoded, the other
// text is kept, and the white space between two encoded words is
// dropped
//=================================================================
public void decode(String strText) throws MimeException
{
	m_strDecoded = null;
	if (strText == null)
		return;
	StringBuffer buffer = new StringBuffer();
	int nStart = 0;
	boolean bLastWord = false;
	while (nStart < strText.length())
	{
		int nWord = strText.indexOf("=?", nStart);
		if (nWord < 0)
		{
			buffer.append(strText.substring(nStart));
			break;
		}
		//--------------------------------------------
		// 1.text before the encoded word
		//--------------------------------------------
		String strGap = strText.substring(nStart, nWord);
		// A gap of only white space between two encoded words is dropped; any other gap is kept as
		// it is.
		if (!bLastWord || (strGap.trim().length() > 0))
			buffer.append(strGap);
		//--------------------------------------------
		// 2.=?charset?encoding?text?=
		//--------------------------------------------
		int nCharset = strText.indexOf('?', nWord + 2);
		if (nCharset < 0)
			throw new MimeException("fail to find the charset of word");
		int nEncoding = strText.indexOf('?', nCharset + 1);
		// The encoding must be exactly one character between the two '?'.
		if (nEncoding != nCharset + 2)
			throw new MimeException("invalid encoding of word");
		int nEnd = strText.indexOf("?=", nEncoding + 1);
		if (nEnd < 0)
			throw new MimeException("fail to find the end of word");
		String strCharset = strText.substring(nWord + 2, nCharset);
		// RFC 2231 : charset*language
		int nLanguage = strCharset.indexOf('*');
		if (nLanguage >= 0)
			strCharset = strCharset.substring(0, nLanguage);
		char cEncoding = Character.toUpperCase(strText.charAt(nCharset + 1));
		String strWord = strText.substring(nEncoding + 1, nEnd);
		byte[] data;
		// B text is trimmed before decoding; Q text is decoded as it stands.
		if (cEncoding == 'B')
			data = Base64Codec.decodeString(strWord.trim());
		else if (cEncoding == 'Q')
			data = decodeQ(strWord);
		else
			throw new MimeException("encoding(" + cEncoding + ") of word not supported");
		try
		{
			buffer.append(new String(data, strCharset));
		}
		catch (UnsupportedEncodingException uee)
		{
			// An unknown charset fails the whole decode instead of keeping the raw word.
			throw new MimeException("charset(" + strCharset + ") of word not supported");
		}
		nStart = nEnd + 2;
		bLastWord = true;
	}
	m_strDecoded = buffer.toString();
}
//-----------------------------------------------------------------
// Q encoding : '_' is a space, =XX is a byte
//-----------------------------------------------------------------
private static byte[] decodeQ(String strWord) throws MimeException
{
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	for (int i = 0; i < strWord.length(); i++)
	{
		char c = strWord.charAt(i);
		if (c == '_')
			bos.write(' ');
		else if (c == '=')
		{
			// '=' must be followed by two hex digits. For example, "=C3=A9" gives the bytes 0xC3
			// 0xA9.
			if ((i + 2 >= strWord.length()) ||
				(Character.digit(strWord.charAt(i + 1), 16) < 0) ||
				(Character.digit(strWord.charAt(i + 2), 16) < 0))
				throw new MimeException("invalid quoted byte of word");
			bos.write(HexUtil.parseByte(strWord.substring(i + 1, i + 3)));
			i += 2;
		}
		else
			bos.write(c);
	}
	return bos.toByteArray();
}
//=================================================================
// encode : a text of printable ASCII is kept, any other text is
// written as encoded words (B encoding of UTF-8)
//=================================================================
public static String encode(String strText)
{
	if (strText == null)
		return null;
	boolean bPlain = true;
	for (int i = 0; i < strText.length() && bPlain; i++)
	{
		char c = strText.charAt(i);
		if ((c < 0x20) || (c > 0x7e))
			bPlain = false;
	}
	// Printable ASCII is returned unchanged unless it contains "=?", which decode would read as an
	// encoded word.
	if (bPlain && (strText.indexOf("=?") < 0))
		return strText;
	//------------------------------------------------
	StringBuffer buffer = new StringBuffer();
	int nStart = 0;
	while (nStart < strText.length())
	{
		// 12 characters give at most 36 UTF-8 bytes, 48 base64 characters, and 60 with
		// "=?UTF-8?B?" and "?=". One extra surrogate still stays under 75.
		int nEnd = Math.min(nStart + WORD_CHARS, strText.length());
		// keep a surrogate pair in one word
		if ((nEnd < strText.length()) && Character.isHighSurrogate(strText.charAt(nEnd - 1)))
			nEnd ++;
		byte[] data;
		try
		{
			data = strText.substring(nStart, nEnd).getBytes(CHARSET);
		}
		catch (UnsupportedEncodingException uee)
		{
			data = strText.substring(nStart, nEnd).getBytes();
		}
		// Words are separated by a space, which decode drops again.
		if (buffer.length() > 0)
			buffer.append(' ');
		buffer.append("=?");
		buffer.append(CHARSET);
		buffer.append("?B?");
		buffer.append(Base64Codec.encodeToString(data));
		buffer.append("?=");
		nStart = nEnd;
	}
	return buffer.toString();
}
}
