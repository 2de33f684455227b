/*
 * Response status header stored as one byte. parse and write accept only 128 to 136 and throw an
 * IOException for anything else, so a value read in always writes back unchanged.
 */
package com.zalrelia.packet.mms;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResponseStatus implements Header {
	@Override
	public int getCode() {
		return Header.RESPONSE_STATUS;
	}

	/**
	 * Starts at 0, which is out of range, so write throws until a status is parsed or set.
	 */
	private int responseStatus;
	
	public int getResponseStatus() {
		return responseStatus;
	}

	/**
	 * Takes any int unchecked; only write enforces the 128 to 136 range.
	 */
	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	// accepted status codes are 128 to 136
	public void parse(InputStream in) throws IOException {
		// End of stream gives -1, which lands in the default case and throws.
		int status = in.read();
		switch (status) {
		case 128:
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
		case 134:
		case 135:
		case 136:
			this.responseStatus = status;
			break;
		default:
			throw new IOException("unrecognizable status("+status+") of response");
		}
	}

	public void write(OutputStream out) throws IOException {
		switch (responseStatus) {
		case 128:
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
		case 134:
		case 135:
		case 136:
			out.write(responseStatus);
			break;
		default:
			throw new IOException("unrecognizable status("+responseStatus+") of response");
		}
	}
	
	

}
