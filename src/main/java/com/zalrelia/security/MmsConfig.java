/*
 * Adds mmsCode and mmscHost to PathInfo and exports each in fillProperties only when non-empty,
 * after the PathInfo entries; finalize runs the parent cleanup first and then drops both strings.
 */
package com.zalrelia.security;

import java.util.Properties;

public class MmsConfig extends PathInfo {
    private String mmsCode;
    private String mmscHost;

    public void finalize() {
        super.finalize();
        mmsCode = null;
        mmscHost = null;
    }

    public void setMmsCode(String code) {
        mmsCode = code;
    }

    public String getMmscHost() {
        return mmscHost;
    }

    public void setMmscHost(String host) {
        mmscHost = host;
    }

    public void fillProperties(Properties properties) {
        super.fillProperties(properties);
        if (mmsCode != null && mmsCode.length() > 0)
            properties.put("mms code", mmsCode);
        if (mmscHost != null && mmscHost.length() > 0)
            properties.put("mmsc host", mmscHost);
    }
}
