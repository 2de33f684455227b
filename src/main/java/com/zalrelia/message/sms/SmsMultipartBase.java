/*
 * Base header for the SMS protocol bodies; its only addition is createEncoding, which returns a
 * new DataCoding on each call.
 */
package com.zalrelia.message.sms;

import com.zalrelia.message.Message3;
import com.zalrelia.message.MessageEncoding;
import com.zalrelia.message.MultipartHeader;

public class SmsMultipartBase extends MultipartHeader {

	public SmsMultipartBase(Message3 owner) {
		super(owner);
	}

	public MessageEncoding createEncoding() {
		return new DataCoding();
	}

} // end of class SmsMultipartBase
