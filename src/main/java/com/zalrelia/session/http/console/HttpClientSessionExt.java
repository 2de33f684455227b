/*
 * Variant of HttpClientSession whose constructor takes an HttpXmlGateway; its behaviour is
 * otherwise unchanged.
 */
package com.zalrelia.session.http.console;

import com.zalrelia.gateway.http.console.HttpXmlGateway;

public class HttpClientSessionExt extends HttpClientSession {
	public HttpClientSessionExt(int id, int index, HttpXmlGateway server) {
		super(id, index, server);
	}
}
