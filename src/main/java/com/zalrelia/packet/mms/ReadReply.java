/*
 * Read-reply flag coded as a single byte: parse maps 128 to true and 129 to false, and write maps
 * back the same way.
 */
package com.zalrelia.packet.mms;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReadReply implements Header {
	@Override
	public int getCode() {
		return Header.READ_REPLY;
	}

	private boolean readReply; 

	public boolean isReadReply() {
		return readReply;
	}

	public void setReadReply(boolean readReply) {
		this.readReply = readReply;
	}

	// 128 means yes, 129 means no
	public void parse(InputStream in) throws IOException {
		// Consumes exactly one byte; any other value, including -1 at end of stream, throws.
		switch (in.read()) {
		case 128:
			readReply = true;
			break;
		case 129:
			readReply = false;
			break;
		default:
			throw new IOException("unrecognizable boolean type("+readReply+")");
		}
	}

	public void write(OutputStream out) throws IOException {
		// A new instance is false and writes 129.
		out.write(readReply ? 128 : 129);
	}
}
