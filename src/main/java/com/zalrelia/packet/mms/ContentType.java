/*
 * Tags an inherited WAP content type with the CONTENT_TYPE header code; encoding is inherited
 * unchanged.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.WapContentType;

public class ContentType extends WapContentType implements Header {
	@Override
	public int getCode() {
		return Header.CONTENT_TYPE;
	}

}
