/*
 * Frames CMPP messages for PacketProtocol's readPacket and writePacket. wrap prepares an outgoing
 * message and copies it into a CmppResponse envelope rewound to offset 0. unwrap reverses this: it
 * parses the envelope and then builds the message class chosen by the envelope's version field.
 * needsReset tells the base class to mark one direction terminated once a terminate request or its
 * response passes.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.ActiveTestResponse;
import com.zalrelia.packet.cmpp.CmppCancel;
import com.zalrelia.packet.cmpp.CmppCancelResponse;
import com.zalrelia.packet.cmpp.CmppConnect;
import com.zalrelia.packet.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppDeliverResponse;
import com.zalrelia.packet.cmpp.CmppForward;
import com.zalrelia.packet.cmpp.CmppForwardResponse;
import com.zalrelia.packet.cmpp.CmppQuery;
import com.zalrelia.packet.cmpp.CmppQueryResponse;
import com.zalrelia.packet.cmpp.CmppActiveTest;
import com.zalrelia.packet.cmpp.CmppResponse;
import com.zalrelia.packet.cmpp.CmppStatusPacket;
import com.zalrelia.packet.cmpp.CmppSubmit;
import com.zalrelia.packet.cmpp.CmppSubmitResponse;
import com.zalrelia.packet.cmpp.CmppTerminate;
import com.zalrelia.packet.cmpp.NackResponse;
import com.zalrelia.packet.cmpp.TerminateResponse;

public class CmppProtocol extends PacketProtocol {
	protected boolean needsReset(SimplePacket packet) {
		// True for 2 (CmppTerminate) and -2147483646 (TerminateResponse). writePacket tests the
		// envelope that wrap returns, so that envelope's version decides. readPacket tests the
		// decoded message.
		return (packet.version == 2
				|| packet.version == -2147483646) ? true
				: false;
	}

	public SimplePacket wrap(SimplePacket packet) throws ConnectionException {
		try {
			// The order matters here. The message runs beforeWrite before it is copied. The
			// envelope is rewound with seek(true, 0) before it is logged and runs its own
			// beforeWrite, and writePacket then writes that envelope.
			SimpleLogger.logPacket(packet, 562949953421312L);
			packet.beforeWrite();
			CmppResponse response = new CmppResponse(packet);
			response.seek(true, 0);
			SimpleLogger.logPacket(response, 1125899906842624L);
			response.beforeWrite();
			return response;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	public SimplePacket unwrap(SimplePacket packet) throws ConnectionException {
		try {
			CmppResponse response = new CmppResponse(packet);
			response.afterRead();
			SimpleLogger.logPacket(response, 1125899906842624L);
			SimplePacket message = null;
			// Each negative case is Integer.MIN_VALUE plus a request code, for example 4 with
			// -2147483644 for submit. In this table -2147483647 yields a CmppStatusPacket, and 4
			// and 5 use the non-CMPP3 classes. Code 3, code -2147483645 and any unlisted value
			// reach default.
			switch (response.version) {
			case 1: {
				message = new CmppConnect(response);
			}
				break;
			case 2: {
				message = new CmppTerminate(response);
			}
				break;
			case 4: {
				message = new CmppSubmit(response);
			}
				break;
			case 5: {
				message = new CmppDeliver(response);
			}
				break;
			case 6: {
				message = new CmppQuery(response);
			}
				break;
			case 7: {
				message = new CmppCancel(response);
			}
				break;
			case 8: {
				message = new CmppActiveTest(response);
			}
				break;
			case 9: {
				message = new CmppForward(response);
			}
				break;
			case -2147483648: {
				message = new NackResponse(response);
			}
				break;
			case -2147483646: {
				message = new TerminateResponse(response);
			}
				break;
			case -2147483647: {
				message = new CmppStatusPacket(response);
			}
				break;
			case -2147483644: {
				message = new CmppSubmitResponse(response);
			}
				break;
			case -2147483643: {
				message = new CmppDeliverResponse(response);
			}
				break;
			case -2147483642: {
				message = new CmppQueryResponse(response);
			}
				break;
			case -2147483641: {
				message = new CmppCancelResponse(response);
			}
				break;
			case -2147483640: {
				message = new ActiveTestResponse(response);
			}
				break;
			case -2147483639: {
				message = new CmppForwardResponse(response);
			}
				break;
			default:
				// This exception is caught below and rethrown as a new ConnectionException with
				// the same message.
				throw new ConnectionException("invalid CMPP command(0x"
						+ HexUtil.toHex(response.version) + ")");
			}
			if (message != null) {
				message.afterRead();
				SimpleLogger.logPacket(message, 562949953421312L);
			}
			return message;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}
}
