/*
 * Converts between generic SimplePacket objects and SMIAS packet classes for a PacketProtocol, and
 * marks the commands that require a reset. wrap requires a SmiasPacket, logs it and runs
 * beforeWrite. It returns a copy positioned at 0 after logging the copy and running its
 * beforeWrite. unwrap copies received data into a SmiasPacket and runs afterRead. It then builds
 * the class picked by the command code in the version field, runs afterRead on it and logs it.
 * Failures are rethrown as ConnectionException keeping only the message.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smias.SmiasBindPacket;
import com.zalrelia.packet.smias.SmiasBindResponsePacket;
import com.zalrelia.packet.smias.SmiasTerminatePacket;
import com.zalrelia.packet.smias.SmiasSubmitPacket;
import com.zalrelia.packet.smias.SmiasDeliverPacket;
import com.zalrelia.packet.smias.SmiasQueryPacket;
import com.zalrelia.packet.smias.SmiasCancelPacket;
import com.zalrelia.packet.smias.SmiasActiveTestPacket;
import com.zalrelia.packet.smias.SmiasNackResponsePacket;
import com.zalrelia.packet.smias.SmiasTerminateResponsePacket;
import com.zalrelia.packet.smias.SmiasSubmitResponsePacket;
import com.zalrelia.packet.smias.SmiasDeliverResponsePacket;
import com.zalrelia.packet.smias.SmiasQueryResponsePacket;
import com.zalrelia.packet.smias.SmiasCancelResponsePacket;
import com.zalrelia.packet.smias.SmiasActiveTestResponsePacket;
import com.zalrelia.packet.smias.SmiasPacket;

public class SmiasProtocol extends PacketProtocol {

	public SmiasProtocol() {
	}

	/**
	 * True only for 0x00000002 and 0x80000002, which unwrap builds as SmiasTerminatePacket and
	 * SmiasTerminateResponsePacket; every other code gives false.
	 */
	protected boolean needsReset(SimplePacket p) {
		switch(p.version) {
		case 0x00000002:
		case 0x80000002:
			return true;
		default:
			return false;
		}
	}
	
	public SimplePacket wrap(SimplePacket packet) 
	throws ConnectionException {
		try {
			// log the sending packet
			SimpleLogger.logPacket(packet, 562949953421312L); 

			// do some thing before write
			packet.beforeWrite(); 
			
			// copy into a protocol packet
			SmiasPacket p = new SmiasPacket(
					(SmiasPacket)packet);
			// Passing anything other than a SmiasPacket fails the cast above, and the exception is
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
			SmiasPacket p = new SmiasPacket(packet);
			// do some thing after reading data
			p.afterRead();

			// log received packet
			SimpleLogger.logPacket(p, 1125899906842624L);
	
			// create the result packet base on request packet
			SimplePacket out = null;

			// switch on packet type
			switch(p.version) {
			// Each code gives one class. 0x80000000 gives SmiasNackResponsePacket; otherwise a
			// request and its response class differ only in the top bit, for example 0x00000004
			// and 0x80000004 for submit.
			case 0x00000001:
				out = new SmiasBindPacket(p); break;
			case 0x80000001:
				out = new SmiasBindResponsePacket(p); break;
			case 0x00000002:
				out = new SmiasTerminatePacket(p); break;
			case 0x80000002:
				out = new SmiasTerminateResponsePacket(p); break;
			case 0x00000004:
				out = new SmiasSubmitPacket(p); break;
			case 0x00000005:
				out = new SmiasDeliverPacket(p); break;
			case 0x00000006:
				out = new SmiasQueryPacket(p); break;
			case 0x80000005:
				out = new SmiasDeliverResponsePacket(p); break;
			case 0x00000007:
				out = new SmiasCancelPacket(p); break;
			case 0x80000007:
				out = new SmiasCancelResponsePacket(p); break;
			case 0x00000008:
				out = new SmiasActiveTestPacket(p); break;
			case 0x80000008:
				out = new SmiasActiveTestResponsePacket(p); break;
			case 0x80000000:
				out = new SmiasNackResponsePacket(p); break;
			case 0x80000004:
				out = new SmiasSubmitResponsePacket(p); break;
			case 0x80000006:
				out = new SmiasQueryResponsePacket(p); break;
			// Unknown codes are reported in hex and rewrapped by the catch.
			default:
				throw new ConnectionException(
				"invalid SMIAS command(0x"+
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
