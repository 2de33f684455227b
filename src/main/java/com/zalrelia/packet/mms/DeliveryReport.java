/*
 * Yes/no header coded as a single byte: parse maps 128 to true and 129 to false, and write does
 * the reverse, so a parsed value writes back unchanged.
 */
package com.zalrelia.packet.mms;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeliveryReport implements Header {
	@Override
	public int getCode() {
		return Header.DELIVERY_REPORT;
	}

	private boolean deliveryReport; 

	public boolean isDeliveryReport() {
		return deliveryReport;
	}

	public void setDeliveryReport(boolean deliveryReport) {
		this.deliveryReport = deliveryReport;
	}

	// 128 means yes, 129 means no
	public void parse(InputStream in) throws IOException {
		// Reads exactly one byte; any other value, including -1 at end of stream, throws an
		// IOException.
		switch (in.read()) {
		case 128:
			deliveryReport = true;
			break;
		case 129:
			deliveryReport = false;
			break;
		default:
			throw new IOException("unrecognizable boolean value("+deliveryReport+")");
		}
	}

	public void write(OutputStream out) throws IOException {
		// A new instance is false, so it writes 129 until set.
		out.write(deliveryReport ? 128 : 129);
	}
}
