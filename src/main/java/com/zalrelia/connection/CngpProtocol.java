/*
 * Frames CNGP messages for PacketProtocol. wrap needs a CngpPacket: it copies it into a new
 * CngpPacket, encodes the fields and rewinds it. unwrap parses the raw frame as a CngpPacket,
 * picks the concrete class by version, then runs afterRead and decodeFields on that class.
 * needsReset marks a direction terminated for 6 (CngpExit) and -2147483642 (CngpExitResponse).
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cngp.CngpLoginResponse;
import com.zalrelia.packet.cngp.CngpSubmit;
import com.zalrelia.packet.cngp.CngpDeliver;
import com.zalrelia.packet.cngp.CngpActiveTest;
import com.zalrelia.packet.cngp.CngpExit;
import com.zalrelia.packet.cngp.CngpSubmitResponse;
import com.zalrelia.packet.cngp.CngpDeliverResponse;
import com.zalrelia.packet.cngp.CngpActiveTestResponse;
import com.zalrelia.packet.cngp.CngpExitResponse;
import com.zalrelia.packet.cngp.CngpLogin;
import com.zalrelia.packet.cngp.CngpPacket;

public class CngpProtocol extends PacketProtocol {
	protected boolean needsReset(SimplePacket packet) {
		return (packet.version == 6
				|| packet.version == -2147483642) ? true
				: false;
	}

	protected SimplePacket wrap(SimplePacket packet) throws ConnectionException {
		try {
			SimpleLogger.logPacket(packet, 562949953421312L);
			packet.beforeWrite();
			// Any packet that is not a CngpPacket fails this cast, and the catch turns the
			// ClassCastException into a ConnectionException.
			CngpPacket response = new CngpPacket((CngpPacket) packet);
			// encodeFields runs on the copy before the rewind and the final beforeWrite.
			response.encodeFields();
			response.seek(true, 0);
			SimpleLogger.logPacket(response, 1125899906842624L);
			response.beforeWrite();
			return response;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	protected SimplePacket unwrap(SimplePacket packet) throws ConnectionException {
		try {
			CngpPacket response = new CngpPacket(packet);
			response.afterRead();
			SimpleLogger.logPacket(response, 1125899906842624L);
			SimplePacket actual = null;
			// Response codes are Integer.MIN_VALUE plus the request code, for example 2 for
			// CngpSubmit and -2147483646 for CngpSubmitResponse. Code 5 has no entry and falls to
			// default.
			switch (response.version) {
			case 1: {
				actual = new CngpLogin(response);
			}
				break;
			case 2: {
				actual = new CngpSubmit(response);
			}
				break;
			case 3: {
				actual = new CngpDeliver(response);
			}
				break;
			case 4: {
				actual = new CngpActiveTest(response);
			}
				break;
			case 6: {
				actual = new CngpExit(response);
			}
				break;
			case -2147483647: {
				actual = new CngpLoginResponse(response);
			}
				break;
			case -2147483646: {
				actual = new CngpSubmitResponse(response);
			}
				break;
			case -2147483645: {
				actual = new CngpDeliverResponse(response);
			}
				break;
			case -2147483642: {
				actual = new CngpExitResponse(response);
			}
				break;
			case -2147483644: {
				actual = new CngpActiveTestResponse(response);
			}
				break;
			default:
				throw new ConnectionException("invalid CNGP command(0x"
						+ HexUtil.toHex(response.version) + ")");
			}
			// actual is never null here, because every case assigns it and default throws. The
			// cast below requires every mapped class to be a CngpPacket.
			actual.afterRead();
			((CngpPacket) actual).decodeFields();
			SimpleLogger.logPacket(actual, 562949953421312L);
			return actual;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}
}
