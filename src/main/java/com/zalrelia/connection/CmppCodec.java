/*
 * Converts between generic SimplePacket objects and CMPP packet classes. wrap logs the outgoing
 * packet, runs its beforeWrite hook and copies it into a CmppResponse positioned at 0. It then
 * logs that copy, runs its beforeWrite and returns it. unwrap copies received data into a
 * CmppResponse and runs afterRead. It then builds the concrete class chosen by the command code in
 * the version field, runs afterRead on it and logs it. Every failure, an unknown code included,
 * leaves as a ConnectionException that keeps only the message.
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

public class CmppCodec extends ProtocolConnection {

	public CmppCodec() {
	}

	public SimplePacket wrap(SimplePacket packet) 
	throws ConnectionException {
		try {
			// log the sending packet
			SimpleLogger.logPacket(packet, 562949953421312L); 

			// do some thing before write
			packet.beforeWrite(); 
			
			// copy into a protocol packet
			CmppResponse p = new CmppResponse(packet);
			p.seek(true, 0); 

			// The copy is logged with the second numeric tag. unwrap uses the same pair the other
			// way round: this tag for the raw copy and the first tag for the built result.
			SimpleLogger.logPacket(p, 1125899906842624L);

			// do some thing before write
			p.beforeWrite();

			return p;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		} 
	}

	public SimplePacket unwrap(SimplePacket packet) 
	throws ConnectionException {
		try {
			// make a copy of the received data
			CmppResponse p = new CmppResponse(packet);
			// do some thing after reading data
			p.afterRead();

			// log received packet
			SimpleLogger.logPacket(p, 1125899906842624L);
	
			// create the result packet base on request packet
			SimplePacket out = null;

			// switch on packet type
			switch(p.version) {
			// Each listed code builds exactly one class from the parsed copy p; for example,
			// 0x00000004 yields a CmppSubmit and 0x80000004 a CmppSubmitResponse.
			case 0x00000001:
				out = new CmppConnect(p); break;
			case 0x00000004:
				out = new CmppSubmit(p); break;
			case 0x00000008:
				out = new CmppActiveTest(p); break;
			case 0x00000005:
				out = new CmppDeliver(p); break;
			case 0x00000006:
				out = new CmppQuery(p); break;
			case 0x00000009:
				out = new CmppForward(p); break;
			case 0x00000007:
				out = new CmppCancel(p); break;
			case 0x00000002:
				out = new CmppTerminate(p); break;
			case 0x80000001:
				out = new CmppStatusPacket(p); break;
			case 0x80000004:
				out = new CmppSubmitResponse(p); break;
			case 0x80000005:
				out = new CmppDeliverResponse(p); break;
			case 0x80000006:
				out = new CmppQueryResponse(p); break;
			case 0x80000009:
				out = new CmppForwardResponse(p); break;
			case 0x80000008:
				out = new ActiveTestResponse(p); break;
			case 0x80000007:
				out = new CmppCancelResponse(p); break;
			case 0x80000002:
				out = new TerminateResponse(p); break;
			case 0x80000000:
				out = new NackResponse(p); break;
			// Unlisted codes throw inside the try, so the catch below rewraps this exception with
			// the same message.
			default:
				throw new ConnectionException(
				"invalid CMPP command(0x"+
				HexUtil.toHex(p.version)+")");
			}
			
			// Every case assigns out and the default throws, so this branch runs for each packet
			// that is returned.
			if (out != null) {
				out.afterRead(); 
				// log the result packet 
				SimpleLogger.logPacket(out, 562949953421312L);
			}

			return out;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

}
