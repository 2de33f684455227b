/*
 * Message type header stored as a single byte; parse and write both accept only 128 to 134 and
 * throw an IOException for any other value.
 */
package com.zalrelia.packet.mms;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageType implements Header {
	@Override
	public int getCode() {
		return MESSAGE_TYPE;
	}
	
	/**
	 * Starts at 0, so write throws until parse or setMessageType supplies a value in range.
	 */
	private int messageType;

	public int getMessageType() {
		return messageType;
	}

	/**
	 * Accepts any int; the range is checked only when write runs.
	 */
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	// accepted message type codes are 128 to 134
	public void parse(InputStream in) throws IOException {
		// End of stream yields -1, which falls into the default case and throws.
		int messageType = in.read();
		switch (messageType) {
		case 128:
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
		case 134:
			this.messageType = messageType;
			break;
		default:
			throw new IOException("unrecognizable type("+messageType+") of message");
		}
	}

	public void write(OutputStream out) throws IOException {
		switch (messageType) {
		case 128:
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
		case 134:
			out.write(messageType);
			break;
		default:
			throw new IOException("unrecognizable type("+messageType+") of message");
		}
	}
	
	
}
