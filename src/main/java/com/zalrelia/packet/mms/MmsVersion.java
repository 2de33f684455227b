/*
 * Version header encoded as an inherited short integer, under code MMS_VERSION; the int
 * constructor passes its value through.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.ShortInteger;

public class MmsVersion extends ShortInteger implements Header {
	public MmsVersion() {
	}
	
	public MmsVersion(int val) {
		super(val);
	}

	@Override
	public int getCode() {
		return Header.MMS_VERSION;
	}

}
