/*
 * Welcome subclass with a fixed 220 greeting and a host name, which fillProperties exports only
 * when non-empty; finalize runs the parent cleanup before clearing host.
 */
package com.zalrelia.security;

import java.util.Properties;

public class MailServer extends Welcome {
    private String host;

    public MailServer() {
        super(true, "220 simple mail server [Written by dev@mail.example] is ready !");
    }

    public void finalize() {
        super.finalize();   
        host = null;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void fillProperties(Properties properties) {
        super.fillProperties(properties);
        if (host != null && host.length() > 0)
            properties.put("host", host);
    }
}
