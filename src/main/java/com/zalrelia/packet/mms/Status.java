/*
 * Status header stored as one byte. parse and write validate it with
 * MessageStatusValue.isValidState and throw an IOException when the check fails.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.MessageStatusValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Status implements Header {
	@Override
	public int getCode() {
		return Header.STATUS;
	}

	/**
	 * Starts at 0 and is written only if the validity check accepts it.
	 */
	private int status;

	public int getStatus() {
		return status;
	}
	/**
	 * Takes any int unchecked; the check runs only in write.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void parse(InputStream in) throws IOException {
		int status = in.read();
		if (MessageStatusValue.isValidState(status))
			this.status = status;
		else throw new IOException("unrecognizable type("+status+") of status");
	}

	public void write(OutputStream out) throws IOException {
		if (MessageStatusValue.isValidState(status))
			out.write(status);
		else throw new IOException("unrecognizable type("+status+") of status");
	}
	
	

}
