/*
 * Frames RMI messages for PacketProtocol. wrap prepares and copies a message into an RmiPacket
 * rewound to offset 0, and unwrap builds the class chosen by the RmiPacket's version field. Packet
 * logging is skipped for codes 6 (RmiCall) and -2147483642 (RmiCallResponse). readPacket and
 * writePacket repeat the base steps but never log the raw buffer. needsReset ends a direction
 * after an RmiTerminate or its response.
 */
package com.zalrelia.connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.rmi.RmiActiveTest;
import com.zalrelia.packet.rmi.RmiActiveTestResponse;
import com.zalrelia.packet.rmi.RmiCall;
import com.zalrelia.packet.rmi.RmiCallResponse;
import com.zalrelia.packet.rmi.RmiConnect;
import com.zalrelia.packet.rmi.RmiConnectResponse;
import com.zalrelia.packet.rmi.RmiMessage;
import com.zalrelia.packet.rmi.RmiMessageResponse;
import com.zalrelia.packet.rmi.RmiPacket;
import com.zalrelia.packet.rmi.RmiReport;
import com.zalrelia.packet.rmi.RmiReportResponse;
import com.zalrelia.packet.rmi.RmiTerminate;
import com.zalrelia.packet.rmi.RmiTerminateResponse;

public class RmiProtocol extends PacketProtocol {
	protected boolean needsReset(SimplePacket packet) {
		// True for 2 (RmiTerminate) and -2147483646 (RmiTerminateResponse). On write it is tested
		// on the RmiPacket that wrap returns, and on read on the decoded message.
		return (packet.version == 2
				|| packet.version == -2147483646) ? true
				: false;
	}

	public SimplePacket wrap(SimplePacket packet) throws ConnectionException {
		try {
			// The skip test uses the outgoing message's version. Both log calls depend on it, but
			// beforeWrite and the copy always run.
			if (packet.version != 6
					&& packet.version != -2147483642) {
				SimpleLogger.logPacket(packet, 562949953421312L);
			}
			packet.beforeWrite();
			RmiPacket ctPacket = new RmiPacket(packet);
			ctPacket.seek(true, 0);
			if (packet.version != 6
					&& packet.version != -2147483642) {
				SimpleLogger.logPacket(ctPacket, 1125899906842624L);
			}
			ctPacket.beforeWrite();
			return ctPacket;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	public SimplePacket unwrap(SimplePacket packet) throws ConnectionException {
		try {
			RmiPacket ctPacket = new RmiPacket(packet);
			ctPacket.afterRead();
			// The skip test here uses the parsed envelope's version. The logging after the switch
			// tests the same value, so calls and their responses are never logged on read.
			if (ctPacket.version != 6
					&& ctPacket.version != -2147483642) {
				SimpleLogger.logPacket(ctPacket, 1125899906842624L);
			}
			SimplePacket message = null;
			// Each negative case is Integer.MIN_VALUE plus a request code, for example 4 for
			// RmiMessage and -2147483644 for RmiMessageResponse. Any unlisted value reaches
			// default.
			switch (ctPacket.version) {
			case 1: {
				message = new RmiConnect(ctPacket);
			}
				break;
			case 2: {
				message = new RmiTerminate(ctPacket);
			}
				break;
			case 3: {
				message = new RmiActiveTest(ctPacket);
			}
				break;
			case 4: {
				message = new RmiMessage(ctPacket);
			}
				break;
			case 5: {
				message = new RmiReport(ctPacket);
			}
				break;
			case 6: {
				message = new RmiCall(ctPacket);
			}
				break;
			case -2147483647: {
				message = new RmiConnectResponse(ctPacket);
			}
				break;
			case -2147483646: {
				message = new RmiTerminateResponse(ctPacket);
			}
				break;
			case -2147483645: {
				message = new RmiActiveTestResponse(ctPacket);
			}
				break;
			case -2147483644: {
				message = new RmiMessageResponse(ctPacket);
			}
				break;
			case -2147483643: {
				message = new RmiReportResponse(ctPacket);
			}
				break;
			case -2147483642: {
				message = new RmiCallResponse(ctPacket);
			}
				break;
			default:
				// Caught below and rethrown as a new ConnectionException with the same text.
				throw new ConnectionException("invalid RMI command(0x"
						+ HexUtil.toHex(ctPacket.version) + ")");
			}
			if (message != null) {
				message.afterRead();
				if (ctPacket.version != 6
						&& ctPacket.version != -2147483642) {
					SimpleLogger.logPacket(message,
							562949953421312L);
				}
			}
			return message;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	/**
	 * Follows PacketProtocol.readPacket step for step except that the raw buffer is not logged. A
	 * packet failing unwrap or verify leaves input unterminated.
	 */
	public SimplePacket readPacket() throws ConnectionException {
		try {
			SimplePacket rawData = new SimplePacket();
			DataInputStream dataInput = getDataInput();
			rawData.readFrom(dataInput);
			SimplePacket message = unwrap(rawData);
			if (message == null) {
				throw new ConnectionException("fail to unwrap packet");
			}
			if (!verify(message)) {
				throw new ConnectionException("fail to postprocess packet");
			}
			if (needsReset(message)) {
				setInputTerminated();
			}
			return message;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	/**
	 * Follows PacketProtocol.writePacket except that the raw buffer is not logged. The terminate
	 * check uses the RmiPacket that wrap returns.
	 */
	public void writePacket(SimplePacket packet) throws ConnectionException {
		try {
			if (!canPreprocess(packet)) {
				throw new ConnectionException("fail to preprocess packet");
			}
			SimplePacket rawData = wrap(packet);
			if (rawData == null) {
				throw new ConnectionException("fail to wrap packet");
			}
			DataOutputStream dataOutput = getDataOutput();
			rawData.writeTo(dataOutput);
			if (needsReset(rawData)) {
				setOutputTerminated();
			}
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}
}
