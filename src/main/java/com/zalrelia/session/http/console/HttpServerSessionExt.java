/*
 * Variant of HttpServerSession whose constructor takes an HttpXmlGateway; its behaviour is
 * otherwise unchanged.
 */
package com.zalrelia.session.http.console;

import com.zalrelia.gateway.http.console.HttpXmlGateway;

public class HttpServerSessionExt extends HttpServerSession {
	public HttpServerSessionExt(int id, int index, HttpXmlGateway server) {
		super(id, index, server);
	}
}
