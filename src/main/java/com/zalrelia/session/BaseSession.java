/*
 * Abstract session that only forwards family, role, gateway and connection to BaseSession2.
 */
package com.zalrelia.session;

import com.zalrelia.connection.Connection2;
import com.zalrelia.gateway.SimpleGateway;

public abstract class BaseSession extends BaseSession2 {
    protected BaseSession(int family, int role, SimpleGateway gateway, Connection2 connection) {
        super(family, role, gateway, connection);
    }
}
