/*
 * Converts SMPP packets to and from their wire form. wrap logs the outgoing packet and finalizes
 * it, then copies it into a generic SmppResponsePacket that is prepared, positioned and finalized
 * again before it is returned. unwrap does the reverse: it rebuilds the input as a generic packet,
 * reads it, picks a concrete packet class from its command id, and then reads and normalizes the
 * result. needsReset reports the two unbind ids, and send forwards to the inherited writePacket.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.BindReceiverPacket;
import com.zalrelia.packet.smpp.BindReceiverResponsePacket;
import com.zalrelia.packet.smpp.BindTransceiverPacket;
import com.zalrelia.packet.smpp.BindTransceiverResponsePacket;
import com.zalrelia.packet.smpp.BindTransmitterPacket;
import com.zalrelia.packet.smpp.BindTransmitterResponsePacket;
import com.zalrelia.packet.smpp.CancelSmPacket;
import com.zalrelia.packet.smpp.CancelSmResponsePacket;
import com.zalrelia.packet.smpp.DataSmResponsePacket;
import com.zalrelia.packet.smpp.DeliverSmPacket;
import com.zalrelia.packet.smpp.DeliverSmResponsePacket;
import com.zalrelia.packet.smpp.EnquireLinkResponsePacket;
import com.zalrelia.packet.smpp.GenericNackPacket;
import com.zalrelia.packet.smpp.HeaderOnlyResponse;
import com.zalrelia.packet.smpp.QuerySmPacket;
import com.zalrelia.packet.smpp.QuerySmResponsePacket;
import com.zalrelia.packet.smpp.ReplaceSmPacket;
import com.zalrelia.packet.smpp.ReplaceSmResponsePacket;
import com.zalrelia.packet.smpp.SessionNoticePacket;
import com.zalrelia.packet.smpp.SmppResponsePacket;
import com.zalrelia.packet.smpp.SubmitMultiPacket;
import com.zalrelia.packet.smpp.SubmitMultiResponsePacket;
import com.zalrelia.packet.smpp.SubmitSmPacket;
import com.zalrelia.packet.smpp.SubmitSmResponsePacket;
import com.zalrelia.packet.smpp.DataSmPacket;
import com.zalrelia.packet.smpp.UnbindPacket;
import com.zalrelia.packet.smpp.UnbindResponsePacket;

/**
 * smpp protocol connection
 */
public class SmppConnection extends PacketProtocol {
	/**
	 * pack the input packet into protocol packet
	 *
	 * @param p the deserialized standard protocol packet, SHOULD be preprocessed, and ready for transmission
	 * @return the protocol packet
	 * @throws ConnectionException if the output packet is invalid or error happens
	 */
	public SimplePacket wrap(SimplePacket p) throws ConnectionException {
		// Any failure is rethrown as ConnectionException with only the message kept. This includes
		// a packet that is not an SmppResponsePacket.
		try {
			SimpleLogger.logPacket(p, 562949953421312L);
			// The caller's packet is finalized before the copy is built from it. The copy then
			// goes through prepareWrite, seek(true, 0) and its own beforeWrite.
			p.beforeWrite();

			SmppResponsePacket r = new SmppResponsePacket((SmppResponsePacket) p);
			r.prepareWrite();
			r.seek(true, 0);

			SimpleLogger.logPacket(r, 1125899906842624L);
			r.beforeWrite();
			// Callers get the copy, not the packet they passed in.
			return r;
		} catch (Exception e) {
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
			// The incoming packet is rebuilt as a generic SmppResponsePacket and read first, so
			// the switch below can use its version field as the command id.
			SmppResponsePacket r = new SmppResponsePacket(p);
			r.afterRead();

			SimpleLogger.logPacket(r, 1125899906842624L);
			// Parameter p is reused to hold the typed result, and each case builds its concrete
			// class from the generic r. An id with no case throws with the id shown in hex.
			switch (r.version) {
			case -2147483647:
				p = new BindReceiverResponsePacket(r);
				break;
			case -2147483646:
				p = new BindTransmitterResponsePacket(r);
				break;
			case -2147483639:
				p = new BindTransceiverResponsePacket(r);
				break;
			case -2147483642:
				p = new UnbindResponsePacket(r);
				break;
			case -2147483648:
				p = new GenericNackPacket(r);
				break;
			case 1:
				p = new BindReceiverPacket(r);
				break;
			case 2:
				p = new BindTransmitterPacket(r);
				break;
			case 9:
				p = new BindTransceiverPacket(r);
				break;
			case -2147483645:
				p = new QuerySmResponsePacket(r);
				break;
			case -2147483644:
				p = new SubmitSmResponsePacket(r);
				break;
			case -2147483643:
				p = new DeliverSmResponsePacket(r);
				break;
			case -2147483641:
				p = new ReplaceSmResponsePacket(r);
				break;
			case -2147483640:
				p = new CancelSmResponsePacket(r);
				break;
			case 3:
				p = new QuerySmPacket(r);
				break;
			case 4:
				p = new SubmitSmPacket(r);
				break;
			case 5:
				p = new DeliverSmPacket(r);
				break;
			case 6:
				p = new UnbindPacket(r);
				break;
			case 7:
				p = new ReplaceSmPacket(r);
				break;
			case 8:
				p = new CancelSmPacket(r);
				break;
			case 11:
				// keep the packet as a generic SMPP packet
				r.seek(true, r.getSize());
				// Only this id seeks r to its own size before copying it; every other case builds
				// from r without a seek.
				p = new SmppResponsePacket(r);
				break;
			case -2147483627:
				p = new EnquireLinkResponsePacket(r);
				break;
			case 33:
				p = new SubmitMultiPacket(r);
				break;
			case -2147483615:
				p = new SubmitMultiResponsePacket(r);
				break;
			case -2147483390:
				p = new HeaderOnlyResponse(r);
				break;
			case 21:
				p = new SessionNoticePacket(r);
				break;
			case 259:
				p = new DataSmPacket(r);
				break;
			case -2147483389:
				p = new DataSmResponsePacket(r);
				break;

			default:
				throw new ConnectionException("invalid SMPP command(0x" + HexUtil.toHex(r.version) + ")");
			}
			// The typed packet is read first, then cast to SmppResponsePacket for normalize, and
			// only then logged.
			p.afterRead();
			((SmppResponsePacket) p).normalize();
			SimpleLogger.logPacket(p, 562949953421312L);
			return p;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	// need reset the connection state or not
	protected boolean needsReset(SimplePacket p) {
		// True for ids 6 and -2147483642, which unwrap turns into UnbindPacket and
		// UnbindResponsePacket; any other id gives false.
		if ((p.version == 6) || (p.version == -2147483642)) {
			return true;
		}
		return false;
	}

	/**
	 * write the packet to the connection
	 */
	public void send(SimplePacket p) throws ConnectionException {
		// Adds nothing of its own and only forwards to the inherited writePacket.
		writePacket(p);
	}
}
