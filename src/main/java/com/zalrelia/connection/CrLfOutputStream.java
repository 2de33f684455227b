/*
 * Normalizes line endings on output: every carriage return is dropped and every line feed is
 * written as CR followed by LF, so both CRLF and bare LF come out as CRLF.
 */
package com.zalrelia.connection;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CrLfOutputStream extends FilterOutputStream {

	public CrLfOutputStream(OutputStream in) {
		super(in);
	}

	public void write(int b) throws IOException {
		if (b == '\r') return;
		if (b == '\n') out.write('\r');
		out.write(b);
	}

	public void write(byte buf[], int off, int len)
	throws IOException {
		for(int i = 0; i < len; i++) {
			write(buf[off+i]&0xff);
		}
	}

}
