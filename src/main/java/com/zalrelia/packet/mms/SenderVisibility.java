package com.zalrelia.packet.mms;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sender visibility flag coded as a single byte; write reverses parse, so a parsed value writes
 * back unchanged.
 */
public class SenderVisibility implements Header {
	@Override
	public int getCode() {
		return Header.SENDER_VISIBILITY;
	}

	/**
	 * A new instance is not visible, so it writes 128 until set.
	 */
	private boolean visible;
	
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	// 128 hides the sender, 129 shows it
	public void parse(InputStream in) throws IOException {
		// Any byte other than the two tokens, including -1 at end of stream, throws.
		switch (in.read()) {
		case 128:
			visible = false;
			break;
		case 129:
			visible = true;
			break;
		default:
			throw new IOException("unrecognizable type("+visible+") of visibility");
		}
	}

	public void write(OutputStream out) throws IOException {
		out.write(visible ? 129 : 128);
	}

}
