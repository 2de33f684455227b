/*
 * Converts between generic SimplePacket objects and SMPP packet classes. wrap requires an
 * SmppResponsePacket, logs it, runs beforeWrite and copies it. It calls prepareWrite on the copy
 * before positioning it at 0, then logs the copy and runs its beforeWrite. unwrap copies received
 * data into an SmppResponsePacket and runs afterRead. It then builds the class chosen by the
 * command code in the version field, runs afterRead and normalize on the result, and logs it.
 * Every failure leaves as ConnectionException keeping only the message.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.HeaderOnlyResponse;
import com.zalrelia.packet.smpp.BindReceiverPacket;
import com.zalrelia.packet.smpp.BindReceiverResponsePacket;
import com.zalrelia.packet.smpp.BindTransceiverPacket;
import com.zalrelia.packet.smpp.BindTransceiverResponsePacket;
import com.zalrelia.packet.smpp.BindTransmitterPacket;
import com.zalrelia.packet.smpp.BindTransmitterResponsePacket;
import com.zalrelia.packet.smpp.CancelSmPacket;
import com.zalrelia.packet.smpp.CancelSmResponsePacket;
import com.zalrelia.packet.smpp.DataSmPacket;
import com.zalrelia.packet.smpp.DataSmResponsePacket;
import com.zalrelia.packet.smpp.DeliverSmPacket;
import com.zalrelia.packet.smpp.DeliverSmResponsePacket;
import com.zalrelia.packet.smpp.SessionNoticePacket;
import com.zalrelia.packet.smpp.EnquireLinkResponsePacket;
import com.zalrelia.packet.smpp.GenericNackPacket;
import com.zalrelia.packet.smpp.QuerySmPacket;
import com.zalrelia.packet.smpp.QuerySmResponsePacket;
import com.zalrelia.packet.smpp.ReplaceSmPacket;
import com.zalrelia.packet.smpp.ReplaceSmResponsePacket;
import com.zalrelia.packet.smpp.UnbindResponsePacket;
import com.zalrelia.packet.smpp.SmppResponsePacket;
import com.zalrelia.packet.smpp.SubmitSmPacket;
import com.zalrelia.packet.smpp.SubmitSmResponsePacket;
import com.zalrelia.packet.smpp.SubmitMultiPacket;
import com.zalrelia.packet.smpp.SubmitMultiResponsePacket;
import com.zalrelia.packet.smpp.UnbindPacket;

public class SmppCodec extends ProtocolConnection {

	public SmppCodec() {
	}

	public SimplePacket wrap(SimplePacket packet) 
	throws ConnectionException {
		try {
			// log the sending packet
			SimpleLogger.logPacket(packet, 562949953421312L); 

			// do some thing before write
			packet.beforeWrite(); 
			
			// copy into a protocol packet
			SmppResponsePacket p = new SmppResponsePacket(
					(SmppResponsePacket)packet);
			// prepareWrite runs on the fresh copy before the seek to 0 and before the copy's
			// beforeWrite. A non-SmppResponsePacket argument fails the cast above and is rewrapped
			// by the catch.
			p.prepareWrite();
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
			SmppResponsePacket p = new SmppResponsePacket(packet);
			// do some thing after reading data
			p.afterRead();

			// log received packet
			SimpleLogger.logPacket(p, 1125899906842624L);
	
			// create the result packet base on request packet
			SimplePacket out = packet;

			// switch on packet type
			switch(p.version) {
			// Each listed code replaces out with a new object built from p, so the initial value
			// of out never reaches the return. For example, 0x00000004 gives SubmitSmPacket and
			// 0x80000004 gives SubmitSmResponsePacket.
			case 0x80000000:
				out = new GenericNackPacket(p); break;
			case 0x00000001:
				out = new BindReceiverPacket(p); break;
			case 0x80000001:
				out = new BindReceiverResponsePacket(p); break;
			case 0x00000002:
				out = new BindTransmitterPacket(p); break;
			case 0x80000002:
				out = new BindTransmitterResponsePacket(p); break;
			case 0x00000003:
				out = new QuerySmPacket(p); break;
			case 0x80000003:
				out = new QuerySmResponsePacket(p); break;
			case 0x00000004:
				out = new SubmitSmPacket(p); break;
			case 0x80000004:
				out = new SubmitSmResponsePacket(p); break;
			case 0x00000005:
				out = new DeliverSmPacket(p); break;
			case 0x80000005:
				out = new DeliverSmResponsePacket(p); break;
			case 0x00000006:
				out = new UnbindPacket(p); break;
			case 0x00000007:
				out = new ReplaceSmPacket(p); break;
			case 0x00000008:
				out = new CancelSmPacket(p); break;
			case 0x80000008:
				out = new CancelSmResponsePacket(p); break;
			case 0x00000009:
				out = new BindTransceiverPacket(p); break;
			case 0x80000009:
				out = new BindTransceiverResponsePacket(p);break;
			// Code 0x0000000b gets no specific class. Instead, p's position is moved to
			// p.getSize() and a plain SmppResponsePacket is built from p.
			case 0x0000000b:
				// keep the received packet
				p.seek(true, p.getSize());
				out = new SmppResponsePacket(p); break;
			case 0x00000021:
				out = new SubmitMultiPacket(p); break;
			case 0x80000021:
				out = new SubmitMultiResponsePacket(p); break;
			case 0x80000015:
				out = new EnquireLinkResponsePacket(p); break;
			case 0x80000006:
				out = new UnbindResponsePacket(p); break;
			case 0x80000007:
				out = new ReplaceSmResponsePacket(p); break;
			case 0x80000102:
				out = new HeaderOnlyResponse(p); break;
			case 0x80000103:
				out = new DataSmResponsePacket(p); break;
			case 0x00000015:
				out = new SessionNoticePacket(p); break;
			case 0x00000103:
				out = new DataSmPacket(p); break;
			default:
				throw new ConnectionException(
				"invalid SMPP command(0x"+
				HexUtil.toHex(p.version)+")");
			}
			
			// No null check guards this step. The cast below requires every class built above to
			// be an SmppResponsePacket; otherwise the ClassCastException is rewrapped by the
			// catch. normalize runs after afterRead, and the result is logged only after
			// normalize.
			out.afterRead(); 
			((SmppResponsePacket)out).normalize();
			// log the result packet 
			SimpleLogger.logPacket(out, 562949953421312L);

			return out;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

}
