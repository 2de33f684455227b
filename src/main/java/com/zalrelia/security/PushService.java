/*
 * Extends PathInfo with an enterprise code and three push operation strings, for submit, cancel
 * and query. fillProperties adds them after the path and account keys, each only when non-null and
 * non-empty, under keys that contain spaces.
 */
package com.zalrelia.security;

import java.util.Properties;

public class PushService extends PathInfo {
	private String enterpriseCode;
	private String pushSubmit;
    private String pushCancel;

    private String pushQuery;

	/**
	 * Calls the superclass first, so the path, function and account fields are cleared as well.
	 */
	public void finalize() {
		super.finalize();

		enterpriseCode = null;
		pushSubmit = null;
		pushCancel = null;
		pushQuery = null;
	}

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getPushSubmit() {
        return pushSubmit;
    }

    public void setPushSubmit(String pushSubmit) {
        this.pushSubmit = pushSubmit;
    }

    public String getPushCancel() {
        return pushCancel;
    }

    public void setPushCancel(String pushCancel) {
        this.pushCancel = pushCancel;
    }

    public String getPushQuery() {
        return pushQuery;
    }

    public void setPushQuery(String pushQuery) {
        this.pushQuery = pushQuery;
    }

	/**
	 * Nothing is removed from props, so if the same object is reused, keys skipped here keep
	 * whatever value an earlier fill put there.
	 */
	public void fillProperties(Properties props) {
		super.fillProperties(props);
		if ((enterpriseCode != null) && (enterpriseCode.length() > 0)) {
			props.put("enterprise code", enterpriseCode);
		}
		if ((pushSubmit != null) && (pushSubmit.length() > 0)) {
			props.put("push submit", pushSubmit);
		}
		if ((pushCancel != null) && (pushCancel.length() > 0)) {
			props.put("push cancel", pushCancel);
		}

		if ((pushQuery != null) && (pushQuery.length() > 0)) {
			props.put("push query", pushQuery);
		}
	}
}
