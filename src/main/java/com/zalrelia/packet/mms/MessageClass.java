/*
 * Message class header stored either as a single token or as inherited text. decode peeks at one
 * byte: values 128 to 131 become the token, and anything else rewinds and is read as text. encode
 * writes the token when one of those values is held and the text otherwise.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.TextString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageClass extends TextString implements Header {
	@Override
	public int getCode() {
		return Header.MESSAGE_CLASS;
	}

	public MessageClass() {
	}
	
	public MessageClass(byte[] b) {
		super(b);
	}

	/**
	 * Starts at 0, so encode writes the text form until a token is set or decoded.
	 */
	private int messageClass;

	public int getMessageClass() {
		return messageClass;
	}

	public void setMessageClass(int messageClass) {
		this.messageClass = messageClass;
	}

	// a single token from 128 to 131, otherwise a text value
	@Override
	public void decode(InputStream in) throws IOException {
		// The stream must support mark and reset, or the reset for a text value throws.
		in.mark(1);
		int messageClass = in.read();
		switch (messageClass) {
		case 128:
		case 129:
		case 130:
		case 131:
			this.messageClass = messageClass;
			break;
		default:
			in.reset();
			super.decode(in);
			break;
		}
	}

	@Override
	public void encode(OutputStream out) throws IOException {
		switch (messageClass) {
		case 128:
		case 129:
		case 130:
		case 131:
			out.write(messageClass);
			break;
		default:
			super.encode(out);
			break;
		}
	}
}
