/*
 * Binds an HTTP session to a SOAP gateway and gives the parent class its own new HttpProtocol
 * connection for each session.
 */
package com.zalrelia.session.http.packet;

import com.zalrelia.connection.HttpProtocol;
import com.zalrelia.gateway.http.packet.SoapGateway;
import com.zalrelia.session.packet.HTTPSession;

public class HttpSession 
extends HTTPSession {

	public HttpSession(
			int sessionId,
			int serviceType, 
			SoapGateway gateway) {
		super(
				sessionId, 
				serviceType, 
				gateway, 
				new HttpProtocol());
	}

	
}
