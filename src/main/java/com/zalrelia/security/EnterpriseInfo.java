/*
 * Extends PathInfo with an enterprise code and a misc id; fillProperties first writes the path and
 * account keys through the superclass, then adds these two under "enterprise code" and "misc id"
 * when they are non-empty.
 */
package com.zalrelia.security;

import java.util.Properties;

public class EnterpriseInfo extends PathInfo {
	private String enterpriseCode;
	private String miscId;

	public void finalize() {
		super.finalize();

		enterpriseCode = null;
		miscId = null;
	}

	public String getEnterpriseCode() {return (enterpriseCode);}
	public void setEnterpriseCode(String enterpriseCode) {this.enterpriseCode = enterpriseCode;}
	public String getMiscId() {return (miscId);}
	public void setMiscId(String miscId) {this.miscId = miscId;}

	public void fillProperties(Properties props) {
		super.fillProperties(props);
		if ((enterpriseCode != null) && (enterpriseCode.length() > 0)) {
			props.put("enterprise code", enterpriseCode);
		}
		if ((miscId != null) && (miscId.length() > 0)) {
			props.put("misc id", miscId);
		}
	}
}
