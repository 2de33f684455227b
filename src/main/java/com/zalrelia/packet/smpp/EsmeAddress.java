/*
 * Address parameter whose only check caps the address at 64 characters; a null address passes.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.SimpleLogger;

public class EsmeAddress extends Parameter
{
	public EsmeAddress() {
		super();
	}

	public boolean isValid()
	{
		if( address != null && address.length() > 64 ) {
			SimpleLogger.log("SMPPESMEAddress.isValid : invalid address !",
				281749854617600L);
			return false;
		}
		return true;
	}
}
