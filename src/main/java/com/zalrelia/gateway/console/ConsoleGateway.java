/*
 * Stream gateway that only forwards its type code and name to StreamGateway.
 */
package com.zalrelia.gateway.console;

import com.zalrelia.gateway.stream.StreamGateway;

public class ConsoleGateway extends StreamGateway {

    public ConsoleGateway(int type, String name) {
        super(type, name);
    }
}
