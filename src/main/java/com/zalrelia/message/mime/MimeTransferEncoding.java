package com.zalrelia.message.mime;

import com.zalrelia.message.MessageEncoding;

/**
 * Content-Transfer-Encoding of MIME (RFC 2045) : 7bit, 8bit, binary, quoted-printable, base64
 */
public class MimeTransferEncoding
	extends MessageEncoding
{
	public static final String SEVEN_BIT = "7bit";
	public static final String EIGHT_BIT = "8bit";
	public static final String BINARY = "binary";
	public static final String QUOTED_PRINTABLE = "quoted-printable";
	public static final String BASE64 = "base64";
public MimeTransferEncoding()
{
}
//=================================================================
// over load from MessageEncoding
//=================================================================
// the value of the header field is case-insensitive : keep it
// trimmed and in lower case, without a trailing comment
//-----------------------------------------------------------------
public void setEncoding(String strEncoding)
{
	if (strEncoding != null)
	{
		// A parenthesized comment may follow the token and is cut off. For example, "Base64 (x)"
		// is stored as "base64".
		int nComment = strEncoding.indexOf('(');
		if (nComment >= 0)
			strEncoding = strEncoding.substring(0, nComment);
		strEncoding = strEncoding.trim().toLowerCase();
	}
	// A null encoding is passed on unchanged.
	super.setEncoding(strEncoding);
}
//-----------------------------------------------------------------
// true if the content is written as it is (7bit, 8bit, binary or none)
//-----------------------------------------------------------------
public static boolean isIdentity(String strEncoding)
{
	// A missing or empty encoding counts as identity, so the content is not transformed.
	return (strEncoding == null) ||
		(strEncoding.length() <= 0) ||
		strEncoding.equalsIgnoreCase(SEVEN_BIT) ||
		strEncoding.equalsIgnoreCase(EIGHT_BIT) ||
		strEncoding.equalsIgnoreCase(BINARY);
}
//-----------------------------------------------------------------
// true if the name is one of the encodings of RFC 2045
//-----------------------------------------------------------------
public static boolean isKnown(String strEncoding)
{
	// isIdentity returns true for null first, so the calls below never see null.
	return isIdentity(strEncoding) ||
		strEncoding.equalsIgnoreCase(QUOTED_PRINTABLE) ||
		strEncoding.equalsIgnoreCase(BASE64);
}
}
