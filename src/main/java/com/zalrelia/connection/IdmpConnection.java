package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.idmp.IdmpPacket;
import com.zalrelia.packet.idmp.IdmpBindResponse;
import com.zalrelia.packet.idmp.IdmpUnbindResponse;
import com.zalrelia.packet.idmp.IdmpServiceResponse;
import com.zalrelia.packet.idmp.IdmpCancelServiceResponse;
import com.zalrelia.packet.idmp.IdmpServiceConfirmResponse;
import com.zalrelia.packet.idmp.IdmpUserServiceResponse;
import com.zalrelia.packet.idmp.IdmpUserCancelResponse;
import com.zalrelia.packet.idmp.ActiveTestResponse;
import com.zalrelia.packet.idmp.IdmpBind;
import com.zalrelia.packet.idmp.IdmpUnbind;
import com.zalrelia.packet.idmp.IdmpService;
import com.zalrelia.packet.idmp.IdmpCancelService;
import com.zalrelia.packet.idmp.IdmpServiceConfirm;
import com.zalrelia.packet.idmp.IdmpUserService;
import com.zalrelia.packet.idmp.IdmpUserCancel;
import com.zalrelia.packet.idmp.IdmpActiveTest;

/**
 * idmp protocol connection
 */
public class IdmpConnection extends ProtocolConnection {
	/**
	 * pack the input packet into protocol packet
	 *
	 * @param p the deserialized standard protocol packet, SHOULD be preprocessed, and ready for transmission
	 * @return the protocol packet
	 * @throws ConnectionException if the output packet is invalid or error happens
	 */
	public SimplePacket wrap(SimplePacket p) throws ConnectionException {
		try {
			// Logged before beforeWrite, so the log shows the packet as it was handed in.
			SimpleLogger.logPacket(p, 562949953421312L);
			p.beforeWrite();

			// The typed packet is copied into a plain IdmpPacket, which is what gets sent; the
			// cast fails for packets that are not IDMP packets.
			IdmpPacket q = new IdmpPacket((IdmpPacket) p);
			q.seek(true, 0);

			SimpleLogger.logPacket(q, 1125899906842624L);
			q.beforeWrite();
			return q;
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
			// Decoding has two stages: the raw packet is first read as a generic IdmpPacket to
			// obtain its command, then rebuilt as the matching type. afterRead runs on both.
			IdmpPacket r = new IdmpPacket(p);
			r.afterRead();

			SimpleLogger.logPacket(r, 1125899906842624L);
			SimplePacket q = null;
			switch (r.version) {
			case 1:
				q = new IdmpBind(r);
				break;
			case 2:
				q = new IdmpUnbind(r);
				break;
			case 3:
				q = new IdmpService(r);
				break;
			case 4:
				q = new IdmpCancelService(r);
				break;
			case 5:
				q = new IdmpServiceConfirm(r);
				break;
			case 7:
				q = new IdmpUserService(r);
				break;
			case 8:
				q = new IdmpUserCancel(r);
				break;
			case 9:
				q = new IdmpActiveTest(r);
				break;

			// Response values follow the request values above; 6 and its response counterpart have
			// no mapping and are rejected.
			case -2147483647:
				q = new IdmpBindResponse(r);
				break;
			case -2147483646:
				q = new IdmpUnbindResponse(r);
				break;
			case -2147483645:
				q = new IdmpServiceResponse(r);
				break;
			case -2147483644:
				q = new IdmpCancelServiceResponse(r);
				break;
			case -2147483643:
				q = new IdmpServiceConfirmResponse(r);
				break;
			case -2147483641:
				q = new IdmpUserServiceResponse(r);
				break;
			case -2147483640:
				q = new IdmpUserCancelResponse(r);
				break;
			case -2147483639:
				q = new ActiveTestResponse(r);
				break;

			default:
				throw new ConnectionException("invalid IDMP command(0x" + HexUtil.toHex(r.version) + ")");
			}
			if (q != null) {
				q.afterRead();
				SimpleLogger.logPacket(q, 562949953421312L);
				return q;
			}
			return q;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

}
