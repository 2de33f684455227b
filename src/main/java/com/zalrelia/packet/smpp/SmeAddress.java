/*
 * An address parameter that is valid when its text is null or at most 20 characters; longer text
 * is logged and rejected.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.SimpleLogger;

public class SmeAddress extends Parameter {

	public boolean isValid() {
		if (address != null && address.length() > 20) {

			SimpleLogger.log("SMPPSMEAddress.isValid : invalid address !", 281749854617600L);

			return false;
		}
		return true;
	}
}
