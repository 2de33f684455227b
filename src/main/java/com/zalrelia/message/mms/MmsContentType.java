/*
 * Extends PeerAddress so that an address can carry a type suffix. assignAddress cuts the address
 * at the last '/' and takes the type from the text after the last '='; for example "a/TYPE=b"
 * gives address "a" and type "b". getAddressText rebuilds that form only when AddressType
 * recognizes the type.
 */
package com.zalrelia.message.mms;

import com.zalrelia.message.PeerAddress;

public class MmsContentType extends PeerAddress {
	public MmsContentType( ) {
	}

	public String getAddressText( ) {
		int contentCode = (getType() != null) ? AddressType.parseAddressType(getType()) : 0;
		boolean knownType = AddressType.isValidAddressType(contentCode);
		if (knownType) {
			return new StringBuffer(String.valueOf(getAddress()))
				.append("/TYPE=")
				.append(AddressType.formatAddressType(contentCode))
				.toString();
		} else {
			return getAddress();
		}
	}
	public void assignAddress(String addr) {
		int slashAt = addr.lastIndexOf('/');
		// A slash at index 0 is not taken as a split point, so "/x" is stored whole as the
		// address.
		if (slashAt > 0) {
			setAddress(addr.substring(0, slashAt));

			int eqAt = addr.lastIndexOf('=');
			if (eqAt > 0) {
				setType(addr.substring(eqAt+1));
			}
		} else {
			setAddress(addr);
		}
	}

}
