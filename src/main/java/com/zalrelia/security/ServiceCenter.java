/*
 * Adds a service center address to an account; fillProperties writes it under "service center
 * address" after the account keys, only when it is non-empty.
 */
package com.zalrelia.security;

import java.util.Properties;

public class ServiceCenter extends Account {
	private String address;

	public void finalize() {
		super.finalize();

		address = null;
	}

	public String getAddress() {return (address);}
	public void setAddress(String address) {this.address = address;}

	public void fillProperties(Properties props) {
		super.fillProperties(props);
		if ((address != null) && (address.length() > 0)) {
			props.put("service center address", address);
		}
	}
}
