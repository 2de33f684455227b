/*
 * Adds a Connection header to HTTP responses as they pass through preprocess. It picks Keep-Alive
 * while the mission is active and Close otherwise, then hands the packet to the parent.
 */
package com.zalrelia.session.http.packet;

import com.zalrelia.gateway.http.packet.Mm7HttpGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpResponse;

public class KeepAliveHttpSession 
extends HttpSession {

	public KeepAliveHttpSession(
			int sessionId,
			int serviceType, 
			Mm7HttpGateway gateway) {
		super(
				sessionId, 
				serviceType, 
				gateway);
	}

	public boolean preprocess(
			SimplePacket packet) {
		if ((packet.version == -2147483645) ||
				(packet.version == -2147483647)) {
			HttpPacket response = 
				(HttpResponse)packet;
			// A Connection header that is already on the response is kept as it is; only a missing
			// header is filled in before the parent's preprocess sees the packet.
			if (!response.containsHeader("Connection")) {
				response.addHeader(
						"Connection", 
						isMissionActive() ? 
								"Keep-Alive" : 
									"Close");
			}
		}
		return super.preprocess(
				packet);
	}

}
