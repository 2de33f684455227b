/*
 * Adds a type string and a one-byte version to an account.
 */
package com.zalrelia.security;

import java.util.Properties;

public class TypedAccount extends Account {
	private String type;
	private byte version;

	public void finalize() {
		super.finalize();

		type = null;
	}

	public String getType() {return (type);}
	public void setType(String type) {this.type = type;}
	public byte getVersion() {return ((byte)version);}
	public void setVersion(byte version) {this.version = version;}

	public void fillProperties(Properties props) {
		super.fillProperties(props);
		if ((type != null) && (type.length() > 0)) {
			props.put("type", type);
		}
		// The version is always written as a decimal string, because a byte has no empty state; an
		// unset version appears as "0".
		props.put("version", Byte.toString(version));
	}
}
