/*
 * Priority header stored as one byte. parse and write both validate that byte with
 * ResponseStatusValue.isResponseStatus and throw an IOException when the check fails.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.ResponseStatusValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Priority implements Header {
	@Override
	public int getCode() {
		return Header.PRIORITY;
	}

	private int priority;

	public Priority() {
		// A new instance holds 129 before any parse or setter call.
		priority = 129;
	}
	
	public int getPriority() {
		return priority;
	}

	/**
	 * No check is made here; a level the check rejects makes write throw instead.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void parse(InputStream in) throws IOException {
		int type = in.read();
		if (ResponseStatusValue.isResponseStatus(type))
			this.priority = type;
		else throw new IOException("unrecognizable level("+type+") of priority");
	}

	public void write(OutputStream out) throws IOException {
		if (ResponseStatusValue.isResponseStatus(this.priority))
			out.write(this.priority);
		else throw new IOException("unrecognizable level("+priority+") of priority");
	}
}
