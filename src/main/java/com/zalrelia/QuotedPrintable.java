package com.zalrelia;

public class QuotedPrintable {

	/**
	 * Longest encoded line, soft line break included (RFC 2045).
	 */
	private static final int LINE_LENGTH = 76;

	/**
	 * Encode a string of bytes (one char for each byte, e.g. ISO8859-1) as quoted-printable.
	 *
	 * @param s string to be encoded.
	 * @return quoted-printable text, with soft line breaks.
	 */
	public static String encodeQuotedPrintable(String s) {
		StringBuffer buf = new StringBuffer();
		int column = 0;
		for (int i = 0; i < s.length(); i++) {
			// Only the low byte is kept, so chars above 0xFF lose their high bits.
			int c = s.charAt(i) & 0xff;
			String code;
			// Space or tab stays literal except as the last char, where it is encoded, e.g. a
			// trailing space becomes "=20".
			if ((c >= 33 && c <= 126 && c != '=')
					|| ((c == ' ' || c == '\t') && i < s.length() - 1))
				code = String.valueOf((char)c);
			else
				code = "=" + HexUtil.toHex((byte)c).toUpperCase();
			// Breaks once a code would pass column 75, so the '=' of the soft break still fits in
			// 76.
			if (column + code.length() > LINE_LENGTH - 1) {
				buf.append("=\r\n");
				column = 0;
			}
			buf.append(code);
			column += code.length();
		}
		return buf.toString();
	}

	/**
	 * Decode quoted-printable text into a string of bytes (one char for each byte, e.g. ISO8859-1).
	 *
	 * @param s quoted-printable text.
	 * @return decoded string.
	 */
	public static String decodeQuotedPrintable(String s) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '=') {
				buf.append(c);
			} else if (i + 1 >= s.length()) {
				// soft line break at the end
			} else if (s.charAt(i + 1) == '\r' || s.charAt(i + 1) == '\n') {
				// soft line break
				i++;
				// CRLF, a lone CR and a lone LF each count as one soft line break.
				if (s.charAt(i) == '\r' && i + 1 < s.length() && s.charAt(i + 1) == '\n')
					i++;
			} else if (i + 2 < s.length()
					&& Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				buf.append((char)(HexUtil.parseByte(s.substring(i + 1, i + 3)) & 0xff));
				i += 2;
			} else {
				// An '=' not followed by two hex digits, e.g. "=G1" or "=4" at the end, is kept as
				// a literal '='.
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
