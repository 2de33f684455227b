/*
 * Input filter that drops a carriage return and returns the byte after it, so "\r\n" reads as
 * "\n". It skips one '\r' per byte read, so "\r\r" yields one '\r'.
 */
package com.zalrelia.connection;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CrlfFilterInputStream extends FilterInputStream {
	public CrlfFilterInputStream(InputStream input) {
		super(input);
	}

	public int read() throws IOException {
		int c = in.read();
		if (c == -1)
			return -1;
		if (c == '\r') {
			c = in.read();
			if (c == -1)
				return -1;
		}
		return c;
	}

	public int read(byte[] buffer, int offset, int len) throws IOException {
		int i;
		for (i = 0; i < len; ++i) {
			int c = read();
			if (c == -1)
				break;
			buffer[offset + i] = (byte) c;
		}
		if (i == 0 && len > 0)
			return -1;
		return i;
	}
}
