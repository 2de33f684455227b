/*
 * Transaction id header stored as inherited text; setText stores the string's bytes in the
 * platform default charset.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.TextString;

public class TransactionId extends TextString implements Header {
	@Override
	public int getCode() {
		return Header.TRANSACTION_ID;
	}

	public TransactionId() {
	}
	
	public TransactionId(byte[] b) {
		super(b);
	}

	public void setText(String text) {
		setBytes(text.getBytes());
	}
}
