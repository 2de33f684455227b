/*
 * Converts between generic SimplePacket objects and SGIP packet classes for a PacketProtocol, and
 * marks which commands require a reset. wrap requires an SgipPacket, logs it and runs beforeWrite.
 * It returns a copy positioned at 0 after logging the copy and running its beforeWrite. unwrap
 * copies received data into an SgipPacket and runs afterRead. It then builds the class selected by
 * the command code in the version field and runs afterRead on it before logging. Failures are
 * rethrown as ConnectionException keeping only the message.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.sgip.SgipDeliver;
import com.zalrelia.packet.sgip.SgipReport;
import com.zalrelia.packet.sgip.SgipDeliverResponse;
import com.zalrelia.packet.sgip.SgipTraceResponse;
import com.zalrelia.packet.sgip.SgipPacket;
import com.zalrelia.packet.sgip.SgipBindResponse;
import com.zalrelia.packet.sgip.SgipUnbindResponse;
import com.zalrelia.packet.sgip.SgipSubmitResponse;
import com.zalrelia.packet.sgip.SgipReportResponse;
import com.zalrelia.packet.sgip.SgipBind;
import com.zalrelia.packet.sgip.SgipSubmit;
import com.zalrelia.packet.sgip.SgipTrace;
import com.zalrelia.packet.sgip.SgipUnbind;
import com.zalrelia.packet.sgip.SgipUserReportRequest;
import com.zalrelia.packet.sgip.SgipUserReportResponse;

public class SgipProtocol extends PacketProtocol {

	public SgipProtocol() {
	}

	/**
	 * Answers true only for codes 0x00000002 and 0x80000002, which unwrap turns into SgipUnbind
	 * and SgipUnbindResponse. Bind, submit and every other code answer false.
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
			SgipPacket p = new SgipPacket(
					(SgipPacket)packet);
			// A non-SgipPacket argument fails the cast above and reaches the catch as a
			// ClassCastException. The copy is set to position 0 before it is logged.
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
			SgipPacket p = new SgipPacket(packet);
			// do some thing after reading data
			p.afterRead();

			// log received packet
			SimpleLogger.logPacket(p, 1125899906842624L);
	
			// create the result packet base on request packet
			SimplePacket out = null;

			// switch on packet type
			switch(p.version) {
			// Each code yields one class; for example, 0x00000011 gives SgipUserReportRequest and
			// 0x80000011 gives SgipUserReportResponse.
			case 0x80000001:
				out = new SgipBindResponse(p); break;
			case 0x00000003:
				out = new SgipSubmit(p); break;
			case 0x00000004:
				out = new SgipDeliver(p); break;
			case 0x80000004:
				out = new SgipDeliverResponse(p); break;
			case 0x00000011:
				out = new SgipUserReportRequest(p); break;
			case 0x80001000:
				out = new SgipTraceResponse(p); break;
			case 0x00000005:
				out = new SgipReport(p); break;
			case 0x80000003:
				out = new SgipSubmitResponse(p); break;
			case 0x00001000:
				out = new SgipTrace(p); break;
			case 0x80000002:
				out = new SgipUnbindResponse(p); break;
			case 0x80000011:
				out = new SgipUserReportResponse(p); break;
			case 0x00000001:
				out = new SgipBind(p);break;
			case 0x00000002:
				out = new SgipUnbind(p); break;
			case 0x80000005:
				out = new SgipReportResponse(p); break;
			// Unknown codes throw here and are rewrapped by the catch with the same message.
			default:
				throw new ConnectionException(
				"invalid SGIP command(0x"+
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
