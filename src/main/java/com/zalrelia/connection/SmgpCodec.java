/*
 * Converts between generic SimplePacket objects and SMGP packet classes. wrap requires a Packet,
 * logs it and runs beforeWrite. It returns a copy positioned at 0 after logging the copy and
 * running its beforeWrite. unwrap copies received data into a Packet and runs afterRead. It then
 * builds the class chosen by the command code in the version field, runs afterRead on it and logs
 * it. Every failure leaves as ConnectionException with only its message.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smgp.ActiveTestRequest;
import com.zalrelia.packet.smgp.ActiveTestResponse;
import com.zalrelia.packet.smgp.Deliver;
import com.zalrelia.packet.smgp.DeliverResponse;
import com.zalrelia.packet.smgp.ExitRequest;
import com.zalrelia.packet.smgp.ExitResponse;
import com.zalrelia.packet.smgp.LoginRequest;
import com.zalrelia.packet.smgp.LoginResponse;
import com.zalrelia.packet.smgp.Packet;
import com.zalrelia.packet.smgp.QueryResponse;
import com.zalrelia.packet.smgp.Submit;
import com.zalrelia.packet.smgp.QueryRequest;
import com.zalrelia.packet.smgp.SubmitResponse;

public class SmgpCodec extends ProtocolConnection {

	public SmgpCodec() {
	}

	public SimplePacket wrap(SimplePacket packet) 
	throws ConnectionException {
		try {
			// log the sending packet
			SimpleLogger.logPacket(packet, 562949953421312L); 

			// do some thing before write
			packet.beforeWrite(); 
			
			// copy into a protocol packet
			Packet p = new Packet(
					(Packet)packet);
			// An argument that is not a Packet fails the cast above, and the ClassCastException is
			// rewrapped by the catch.
			p.seek(true, 0); 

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
			Packet p = new Packet(packet);
			// do some thing after reading data
			p.afterRead();

			// log received packet
			SimpleLogger.logPacket(p, 1125899906842624L);
	
			// create the result packet base on request packet
			SimplePacket out = null;

			// switch on packet type
			switch(p.version) {
			// In this table each request code and its matching response class differ only in the
			// top bit; for example, 0x00000006 gives ExitRequest and 0x80000006 gives
			// ExitResponse.
			case 0x00000001:
				out = new LoginRequest(p); break;
			case 0x80000001:
				out = new LoginResponse(p); break;
			case 0x00000002:
				out = new Submit(p); break;
			case 0x00000003:
				out = new Deliver(p); break;
			case 0x80000003:
				out = new DeliverResponse(p); break;
			case 0x00000004:
				out = new ActiveTestRequest(p); break;
			case 0x80000004:
				out = new ActiveTestResponse(p); break;
			case 0x00000006:
				out = new ExitRequest(p); break;
			case 0x80000006:
				out = new ExitResponse(p); break;
			case 0x80000002:
				out = new SubmitResponse(p); break;
			case 0x00000007:
				out = new QueryRequest(p); break;
			case 0x80000007:
				out = new QueryResponse(p); break;
			// Unlisted codes throw with the code in hex, and the catch rewraps the exception.
			default:
				throw new ConnectionException(
				"invalid SMGP command(0x"+
				HexUtil.toHex(p.version)+")");
			}
			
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
