/*
 * Cc header holding an encoded string; setText stores the text's bytes in the platform default
 * charset.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.EncodedString;

public class Cc extends EncodedString implements Header {
	@Override
	public int getCode() {
		return Header.CC;
	}

	public void setText(String text1) {
		setBytes(text1.getBytes());
	}
}
