/*
 * Two consecutive text strings, decoded and encoded in the same order: the inherited string first,
 * then the held extension string.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.TextString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Extension extends TextString {
	private TextString extension = new TextString();
	
	@Override
	public void decode(InputStream in) throws IOException {
		super.decode(in);
		extension.decode(in);
	}

	@Override
	public void encode(OutputStream out) throws IOException {
		super.encode(out);
		extension.encode(out);
	}

}
