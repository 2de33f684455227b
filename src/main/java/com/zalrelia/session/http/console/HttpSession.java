/*
 * Base for the HTTP and MMS console sessions: it holds the current request and the message-id
 * sequence taken from the gateway at construction.
 */
package com.zalrelia.session.http.console;

import com.zalrelia.SequenceId;
import com.zalrelia.connection.HttpConnection;
import com.zalrelia.gateway.http.console.HTTPGateway;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.session.stream.StreamSession;

public class HttpSession extends StreamSession {
	private SequenceId sequence;
	private HttpRequest request;

	public HttpSession(int id, int index, HTTPGateway server) {
		// The public constructor supplies a plain HttpConnection; subclasses that need another
		// connection type use the protected one.
		super(id, index, server, new HttpConnection());
		this.sequence = server.getSequenceId();
	}

	protected HttpSession(int id, int index, HTTPGateway server, HttpConnection connection) {
		super(id, index, server, connection);
		this.sequence = server.getSequenceId();
	}

	public void finalize() {
		super.finalize();
		// Clears both references after the parent's cleanup has run.
		this.sequence = null;
		this.request = null;
	}

	public long getSequenceId() {
		// Each call advances the SequenceId obtained from the gateway by calling nextId.
		return this.sequence.nextId();
	}

	public HttpRequest getRequest() {
		return this.request;
	}

	public void setRequest(HttpRequest request) {
		this.request = request;
	}
}
