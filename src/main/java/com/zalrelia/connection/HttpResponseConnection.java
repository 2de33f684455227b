package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpMmsRequest;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.MmsResponse;

/**
 * customized protocol connection
 */
public class HttpResponseConnection extends HttpConnection {
	/**
	 * unpack the input packet into standard packet
	 *
	 * @param p the serialized protocol packet, SHOULD be preprocessed, and before deserialized
	 * @return the standard packet
	 * @throws ConnectionException if the output packet is invalid or error happens
	 */
	public SimplePacket unwrap(SimplePacket p) throws ConnectionException {
		try {
			SimplePacket q = null;
			// Replaces the parent's mapping: only these two values are accepted, so the value the
			// parent maps to a GET request is rejected here.
			switch (p.version) {
			case 3:
				q = new HttpMmsRequest((HttpPacket) p);
				break;
			case -2147483648:
				q = new MmsResponse((HttpPacket) p);
				break;
			default:
				throw new ConnectionException("invalid HTTP command(0x" + HexUtil.toHex(p.version) + ")");
			}
			q.afterRead();

			SimpleLogger.logPacket(q, 562949953421312L);
			return q;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}
}
