package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.sgip.SGIPBindPacket;
import com.zalrelia.packet.sgip.SGIPBindRequest;
import com.zalrelia.packet.sgip.SGIPDeliverPacket;
import com.zalrelia.packet.sgip.SGIPReportPacket;
import com.zalrelia.packet.sgip.SGIPRequestPacket;
import com.zalrelia.packet.sgip.SGIPSubmitPacket;
import com.zalrelia.packet.sgip.SGIPUnbindPacket;
import com.zalrelia.packet.sgip.SGIPUserReportPacket;
import com.zalrelia.packet.sgip.SGIPNotifyPacket;
import com.zalrelia.packet.sgip.SgipSequence;
import com.zalrelia.packet.sgip.SgipSubmit;
import com.zalrelia.packet.sgip.SgipTrace;
import com.zalrelia.packet.sgip.SgipUnbind;
import com.zalrelia.packet.sgip.SgipUserReportRequest;
import com.zalrelia.packet.sgip.SGIPStatusPacket;

public class SgipCodec extends ProtocolConnection {

	public SgipCodec() {
	}

	public SimplePacket wrap(SimplePacket packet) 
	throws ConnectionException {
		try {
			// log the sending packet
			SimpleLogger.logPacket(packet, 562949953421312L); 

			// do some thing before write
			packet.beforeWrite(); 
			
			// copy into a protocol packet
			SGIPRequestPacket p = new SGIPRequestPacket(
					(SGIPRequestPacket)packet);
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
			SGIPRequestPacket p = new SGIPRequestPacket(packet);
			// do some thing after reading data
			p.afterRead();

			// log received packet
			SimpleLogger.logPacket(p, 1125899906842624L);
	
			// create the result packet base on request packet
			SimplePacket out = null;

			// switch on packet type
			switch(p.version) {
			case 0x80000001:
				out = new SGIPSubmitPacket(p); break;
			case 0x00000003:
				out = new SgipSubmit(p); break;
			case 0x00000004:
				out = new SGIPBindPacket(p); break;
			case 0x80000004:
				out = new SGIPDeliverPacket(p); break;
			case 0x00000011:
				out = new SgipUserReportRequest(p); break;
			case 0x80001000:
				out = new SGIPReportPacket(p); break;
			case 0x00000005:
				out = new SGIPBindRequest(p); break;
			case 0x80000003:
				out = new SGIPUserReportPacket(p);break;
			case 0x00001000:
				out = new SgipTrace(p); break;
			case 0x80000002:
				out = new SGIPUnbindPacket(p); break;
			case 0x80000011:
				out = new SGIPStatusPacket(p); break;
			case 0x00000001:
				out = new SgipSequence(p);break;
			case 0x00000002:
				out = new SgipUnbind(p); break;
			case 0x80000005:
				out = new SGIPNotifyPacket(p);
				break;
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
