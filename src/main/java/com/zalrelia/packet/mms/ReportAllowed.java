/*
 * Report-allowed flag coded as a single byte. parse maps 128 to true and 129 to false, and write
 * maps them back, so a parsed value round-trips unchanged.
 */
package com.zalrelia.packet.mms;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReportAllowed implements Header {
	@Override
	public int getCode() {
		return Header.REPORT_ALLOWED;
	}

	private boolean reportAllowed; 

	public boolean isReportAllowed() {
		return reportAllowed;
	}

	public void setReportAllowed(boolean reportAllowed) {
		this.reportAllowed = reportAllowed;
	}

	// 128 means yes, 129 means no
	public void parse(InputStream in) throws IOException {
		// Reads one byte; any other value, including -1 at end of stream, throws an IOException.
		switch (in.read()) {
		case 128:
			reportAllowed = true;
			break;
		case 129:
			reportAllowed = false;
			break;
		default:
			throw new IOException("unrecognizable boolean type("+reportAllowed+")");
		}
	}

	public void write(OutputStream out) throws IOException {
		// A new instance is false, so it writes 129 until set.
		out.write(reportAllowed ? 128 : 129);
	}
}
