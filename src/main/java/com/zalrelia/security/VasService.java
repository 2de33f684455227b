/*
 * Adds a service code and a vas id to a path. fillProperties writes them under "service code" and
 * "vas id" when non-empty; only setters exist for both.
 */
package com.zalrelia.security;

import java.util.Properties;

public class VasService extends PathInfo {
	private String serviceCode;
	private String vasId;

	public void finalize() {
		super.finalize();

		serviceCode = null;
		vasId = null;
	}

	public void setServiceCode(String serviceCode) {this.serviceCode = serviceCode;}
	public void setVasId(String vasId) {this.vasId = vasId;}

	public void fillProperties(Properties props) {
		super.fillProperties(props);
		if ((serviceCode != null) && (serviceCode.length() > 0)) {
			props.put("service code", serviceCode);
		}
		if ((vasId != null) && (vasId.length() > 0)) {
			props.put("vas id", vasId);
		}
	}
}
