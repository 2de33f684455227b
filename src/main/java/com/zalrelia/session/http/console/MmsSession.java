/*
 * Base for the MMS sessions; it differs from HttpSession only in using an HttpResponseConnection.
 */
package com.zalrelia.session.http.console;

import com.zalrelia.connection.HttpResponseConnection;
import com.zalrelia.gateway.http.console.MMSGateway;

public class MmsSession extends HttpSession {
	public MmsSession(int id, int index, MMSGateway server) {
		super(id, index, server, new HttpResponseConnection());
	}
}
