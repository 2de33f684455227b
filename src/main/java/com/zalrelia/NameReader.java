/*
 * Classifies characters that may start or continue an XML-style name, and reads the longest run of
 * name characters from a stream, pushing back the character that ends it.
 */
package com.zalrelia;

import java.io.IOException;
import java.io.InputStream;

public class NameReader {
	
	public static boolean isNameStart(int data) {
		if (Character.isLetter(data)) return true;
		if (data == '_' || data == ':')
			return true;
		return false;
	}
	
	public static boolean isNameChar(int data) {
		if (isNameStart(data)) return true;
		if (NumberUtil.isDigit(data)) return true;			
		if (XmlDigit.isXmlDigit(data)) return true;
		if (XmlExtender.isExtender(data)) return true;
		if (data == '-' || data == '_' || data == '.' || data == ':')
			return true;
		return false;
	}
	
	public static String readName(InputStream in) throws IOException {
		StringBuffer buffer = new StringBuffer();
		while (true) {
			// The stream must support mark, since reset returns the terminator; end of stream
			// before one throws.
			in.mark(1);
			int data = in.read();
			if (data == -1) {
				throw new IOException("unexpected end of stream");
			} else if (NameReader.isNameChar(data)) {
				buffer.append((char)data);
			} else {
				in.reset();
				return buffer.toString();
			}
		}				
	}
}
