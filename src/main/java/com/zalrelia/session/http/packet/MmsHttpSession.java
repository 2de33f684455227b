/*
 * Fills in default headers on version 3 HTTP requests before the parent session's preprocess runs:
 * an X-Online-Host taken from the bound MmsConfig and a WAP MMS content type.
 */
package com.zalrelia.session.http.packet;

import com.zalrelia.gateway.http.packet.MM1Gateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.security.MmsConfig;

public class MmsHttpSession extends 
HttpSession {
	
	public MmsHttpSession(
			int sessionId, 
			int type, 
			MM1Gateway gateway) {
		super(
				sessionId, 
				type, 
				gateway);
	}
	
	public boolean preprocess(
			SimplePacket packet) {
		if (packet.version == 3) {
			HttpPacket request = 
				(HttpRequest)packet;
			MmsConfig config = 
				(MmsConfig)getAuthentication();
			if (config != null) {
				String mmscHost = 
					config.getMmscHost();
				// A null or empty configured host falls back to a fixed default host.
				if ((mmscHost == null ) ||
						(mmscHost.length() <= 0)) {
					mmscHost = 
						"mmsc.monternet.com";
				}
				// Headers already on the request are left alone. When no MmsConfig is bound,
				// X-Online-Host is not added at all, but Content-Type below still is.
				if (!request.containsHeader("X-Online-Host")) {
					request.addHeader(
							"X-Online-Host", 
							mmscHost);
				}
			}
			if (!request.containsHeader("Content-Type")) {
				request.addHeader(
						"Content-Type", 
						"application/vnd.wap.mms-message");
			}
		}
		return super.preprocess(
				packet);
	}
	
}
