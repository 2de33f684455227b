/*
 * Adds a connection type, a driver and a url to the Account data and exports them in
 * fillProperties. The type is always exported as its ConnectionType description, even when setType
 * was never called and type is still 0; driver and url appear only when non-empty.
 */
package com.zalrelia.security;

import com.zalrelia.connection.jdbc.ConnectionType;
import java.util.Properties;

public class JdbcConfig extends Account {
    private int type;
    private String driver;
    private String url;

    public void setType(int type) {
        this.type = type;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void fillProperties(Properties properties) {
        super.fillProperties(properties);
        properties.put("type", ConnectionType.toDescription(type));
        if (driver != null && driver.length() > 0)
            properties.put("driver", driver);
        if (url != null && url.length() > 0)
            properties.put("url", url);
    }
}
