/*
 * Prepares a request with POST's code 3 that carries an MMS body. beforeWrite adds the Host,
 * Content-Type, Content-Length and Accept defaults only when they are absent, then builds a
 * request line whose target is "/". Parsing is inherited from HttpRequest.
 */
package com.zalrelia.packet.http;

import com.zalrelia.packet.PacketFormatException;

public class HttpMmsRequest extends HttpRequest
{
	// constructor
	public HttpMmsRequest(int sequency) {
		super(3, sequency);
	}

	// constructor
	public HttpMmsRequest(HttpPacket packet) {
		super(packet);
	}

	@Override
	public void beforeWrite()
			throws PacketFormatException {
		String headerValue = null;

		if (!containsHeader("Host")) {
			headerValue = "localhost";
			addHeader("Host", headerValue);
		}

		if (!containsHeader("Content-Type")) {
			headerValue = "application/vnd.wap.mms-message";
			addHeader("Content-Type", headerValue);
		}

		if (!containsHeader("Content-Length")) {
			// The length comes from the body already present, so the body must be set before
			// beforeWrite runs.
			headerValue = Integer.toString(getDataLength());
			addHeader("Content-Length", headerValue);
		}

		if (!containsHeader("Accept")) {
			headerValue = "*/*";
			addHeader("Accept", headerValue);
		}

		operation = HttpMethods.methodName(version) + " ";
		operation += "/";

		operation += " HTTP/1.1";

		return;
	}
}
