/*
 * Frames IDMP messages for PacketProtocol. wrap prepares an outgoing IdmpPacket, copies it into a
 * new IdmpPacket rewound to offset 0 and prepares the copy. unwrap parses the raw frame as an
 * IdmpPacket and builds the class chosen by its version field. needsReset lets the base class mark
 * one direction terminated after an unbind or its response.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.idmp.IdmpService;
import com.zalrelia.packet.idmp.IdmpCancelService;
import com.zalrelia.packet.idmp.ActiveTestResponse;
import com.zalrelia.packet.idmp.IdmpCancelServiceResponse;
import com.zalrelia.packet.idmp.IdmpPacket;
import com.zalrelia.packet.idmp.IdmpServiceConfirm;
import com.zalrelia.packet.idmp.IdmpUnbind;
import com.zalrelia.packet.idmp.IdmpUnbindResponse;
import com.zalrelia.packet.idmp.IdmpUserCancel;
import com.zalrelia.packet.idmp.IdmpUserServiceResponse;
import com.zalrelia.packet.idmp.IdmpActiveTest;
import com.zalrelia.packet.idmp.IdmpBind;
import com.zalrelia.packet.idmp.IdmpUserService;
import com.zalrelia.packet.idmp.IdmpServiceConfirmResponse;
import com.zalrelia.packet.idmp.IdmpServiceResponse;
import com.zalrelia.packet.idmp.IdmpBindResponse;
import com.zalrelia.packet.idmp.IdmpUserCancelResponse;

public class IdmpProtocol extends PacketProtocol {
	protected boolean needsReset(SimplePacket packet) {
		// True for 2 (IdmpUnbind) and -2147483646 (IdmpUnbindResponse). readPacket then calls
		// setInputTerminated, and writePacket calls setOutputTerminated.
		return (packet.version == 2
				|| packet.version == -2147483646) ? true
				: false;
	}

	public SimplePacket wrap(SimplePacket packet) throws ConnectionException {
		try {
			SimpleLogger.logPacket(packet, 562949953421312L);
			packet.beforeWrite();
			// The cast requires an IdmpPacket; any other type raises ClassCastException, which the
			// catch rethrows as a ConnectionException.
			IdmpPacket response = new IdmpPacket((IdmpPacket) packet);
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
			IdmpPacket response = new IdmpPacket(packet);
			response.afterRead();
			SimpleLogger.logPacket(response, 1125899906842624L);
			SimplePacket message = null;
			// Each negative case is Integer.MIN_VALUE plus a request code, for example 3 for
			// IdmpService and -2147483645 for IdmpServiceResponse. Code 6 and -2147483642 have no
			// entry, so they reach default like any unlisted value. -2147483639 builds the idmp
			// package's ActiveTestResponse.
			switch (response.version) {
			case 1: {
				message = new IdmpBind(response);
			}
				break;
			case 2: {
				message = new IdmpUnbind(response);
			}
				break;
			case 3: {
				message = new IdmpService(response);
			}
				break;
			case 4: {
				message = new IdmpCancelService(response);
			}
				break;
			case 5: {
				message = new IdmpServiceConfirm(response);
			}
				break;
			case 7: {
				message = new IdmpUserService(response);
			}
				break;
			case 8: {
				message = new IdmpUserCancel(response);
			}
				break;
			case 9: {
				message = new IdmpActiveTest(response);
			}
				break;
			case -2147483647: {
				message = new IdmpBindResponse(response);
			}
				break;
			case -2147483646: {
				message = new IdmpUnbindResponse(response);
			}
				break;
			case -2147483645: {
				message = new IdmpServiceResponse(response);
			}
				break;
			case -2147483644: {
				message = new IdmpCancelServiceResponse(response);
			}
				break;
			case -2147483643: {
				message = new IdmpServiceConfirmResponse(response);
			}
				break;
			case -2147483641: {
				message = new IdmpUserServiceResponse(response);
			}
				break;
			case -2147483640: {
				message = new IdmpUserCancelResponse(response);
			}
				break;
			case -2147483639: {
				message = new ActiveTestResponse(response);
			}
				break;
			default:
				// Caught by the catch below and rethrown as a new ConnectionException with the
				// same message.
				throw new ConnectionException("invalid IDMP command(0x"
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
