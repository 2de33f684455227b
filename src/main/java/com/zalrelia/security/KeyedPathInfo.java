package com.zalrelia.security;

/** define parameters to represent keyed path of some service */
public class KeyedPathInfo extends PathInfo {
    /**
     * Inherits fillProperties from PathInfo, so key is never written.
     */
    private String key;

	public void finalize() {
		super.finalize();

		key = null;
	}

    public String getKey() {return (key);}
    public void setKey(String key) {this.key = key;}
}
