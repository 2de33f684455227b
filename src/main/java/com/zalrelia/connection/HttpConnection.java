package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpGetRequest;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpPostRequest;
import com.zalrelia.packet.http.HttpResponse;

/**
 * http protocol connection
 */
public class HttpConnection extends PacketProtocol {
	/**
	 * pack the input packet into protocol packet
	 *
	 * @param p the deserialized standard protocol packet, SHOULD be preprocessed, and ready for transmission
	 * @return the protocol packet
	 * @throws ConnectionException if the output packet is invalid or error happens
	 */
	public SimplePacket wrap(SimplePacket p) throws ConnectionException {
		try {
			// beforeWrite runs before logging, and the same packet object is returned as the
			// protocol packet.
			p.beforeWrite();

			SimpleLogger.logPacket(p, 562949953421312L);
			return p;
		} catch (Exception e) {
			// Every failure, including a ConnectionException, is rethrown as a new
			// ConnectionException that keeps only the message.
			throw new ConnectionException(e.getMessage());
		}
	}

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
			// version holds the HTTP command; only these three values are accepted.
			switch (p.version) {
			case 1:
				q = new HttpGetRequest((HttpPacket) p);
				break;
			case 3:
				q = new HttpPostRequest((HttpPacket) p);
				break;
			case -2147483648:
				q = new HttpResponse((HttpPacket) p);
				break;
			default:
				throw new ConnectionException("invalid HTTP command(0x" + HexUtil.toHex(p.version) + ")");
			}
			// afterRead runs on the typed packet, not on the raw one.
			q.afterRead();

			SimpleLogger.logPacket(q, 562949953421312L);
			return q;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	// need reset the connection state or not
	protected boolean needsReset(SimplePacket p) {
		// HTTP packets never cause the input side to be terminated.
		return false;
	}

	/**
	 * read a packet from socket
	 *
	 * @return parsed and processed packet
	 * @throws ConnectionException if the output packet is invalid or error happens
	 */
	public SimplePacket readPacket() throws ConnectionException {
		try {
			HttpPacket p = new HttpPacket();
			p.readFrom(getDataInput());

			SimpleLogger.logBuffer(p, 2251799813685248L);
			// The cast expects unwrap to return an HttpPacket subtype.
			p = (HttpPacket) unwrap(p);
			if (p != null) {
				if (verify(p)) {
					if (needsReset(p)) {
						setInputTerminated();
					}
				} else {
					throw new ConnectionException("fail to postprocess packet");
				}
			} else {
				throw new ConnectionException("fail to unwrap packet");
			}
			return p;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

}
