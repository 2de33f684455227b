/*
 * Tags an inherited content-type value with the CONTENT_LOCATION header code; all encoding is
 * inherited.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.ContentTypeValue;

public class ContentLocation extends ContentTypeValue implements Header {
	@Override
	public int getCode() {
		return Header.CONTENT_LOCATION;
	}
}
