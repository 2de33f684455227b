/*
 * Turns an HttpPacket received through HttpConnection into a typed request or response chosen by
 * its version field. The result is parsed with afterRead and logged, and every failure is rethrown
 * as a ConnectionException.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpGetRequest;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpPacket2;
import com.zalrelia.packet.http.HttpXmlPostResponse;

public class HttpProtocol extends HttpConnection {
	public SimplePacket unwrap(SimplePacket packet) throws ConnectionException {
		try {
			SimplePacket response = null;
			// Codes 0 and 3 both build an HttpPacket2. Each cast needs the incoming packet to be
			// an HttpPacket; otherwise the ClassCastException is rethrown as a
			// ConnectionException.
			switch (packet.version) {
			case 1: {
				response = new HttpGetRequest((HttpPacket) packet);
			}
				break;
			case 0: {
				response = new HttpPacket2((HttpPacket) packet);
			}
				break;
			case 3: {
				response = new HttpPacket2((HttpPacket) packet);
			}
				break;
			case -2147483648: {
				response = new HttpXmlPostResponse((HttpPacket) packet);
			}
				break;
			default:
				throw new ConnectionException("invalid HTTP command(0x"
						+ HexUtil.toHex(packet.version) + ")");
			}
			response.afterRead();
			SimpleLogger.logPacket(response, 562949953421312L);
			return response;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}
}
