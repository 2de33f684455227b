/*
 * Server side of the MMS console session. accept reads one request and stores it once a VasService
 * authentication exists, without comparing its contents, and performProcess answers it. Only
 * version 3 is handled. The gateway's receiveMessage result sets the status of an MmsResponse,
 * which is written back with no body set here.
 */
package com.zalrelia.session.http.console;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.HttpConnection;
import com.zalrelia.gateway.http.console.HTTPGateway;
import com.zalrelia.gateway.http.console.MMSGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.MmsResponse;
import com.zalrelia.security.VasService;

public class MmsServerSession extends MmsSession {
	public MmsServerSession(int id, int index, MMSGateway server) {
		super(id, index, server);
	}

	protected boolean performProcess() {
		try {
			SimplePacket request = getRequest();

			int command = request.version;
			switch (command) {
			// Version 3 is the only command handled, and the response echoes the request's
			// sequence.
			case 3:
				HttpResponse response = new MmsResponse(request.sequence);

				// The id is only passed to the gateway; unlike the HTTP server, this session does
				// not send it back to the peer.
				long messageId = getSequenceId();
				int result = ((HTTPGateway) getGateway()).receiveMessage(request, messageId);
				// Results 1 and -1 both map to 400, and 0 maps to 204, the code that
				// MmsClientSession treats as success.
				if (result == 1) {
					response.statusCode = 400;
				} else if (result == -1) {
					response.statusCode = 400;
				} else if (result == 0) {
					response.statusCode = 204;
				} else {
					SimpleLogger.log("MMSServer(" + this.getName2() + ").process : " + "invalid result !", -9223372028264841216L);
				}

				HttpConnection connection = (HttpConnection) getConnection();
				connection.writePacket(response);
				break;
			default:
				SimpleLogger.log("MMSServer(" + this.getName2() + ").process : " + "command not supported !", -9223372028264841216L);
				return false;
			}
		} catch (Exception e) {
			SimpleLogger.log("MMSServer(" + this.getName2() + ").process : " + e.getMessage(), -9223372028264841216L);
			SimpleLogger.log("MMSServer(" + this.getName2() + ").process : " + "unexpected exit !", -9223372028264841216L);
		}
		// Returns false on every path.
		return false;
	}

	public boolean accept() {
		VasService service = (VasService) getAuthentication();
		if (service == null) {
			SimpleLogger.log("MMSServer(" + this.getName2() + ").accept : " + "fail to get authenticate !", -9223372028264841216L);
			return false;
		}

		try {
			HttpConnection connection = (HttpConnection) getConnection();
			HttpRequest request = (HttpRequest) connection.readPacket();
			if (request == null) {
				SimpleLogger.log("MMSServer(" + this.getName2() + ").accept : " + "fail to read request !", -9223372028264841216L);
				return false;
			}
			// Stored unchecked for performProcess; the request's path and parameters are not
			// compared with the VasService.
			setRequest(request);
			setAuthenticated(true);
			return true;
		} catch (Exception e) {
			SimpleLogger.log("MMSServer(" + this.getName2() + ").accept : " + e.getMessage(), -9223372028264841216L);
			SimpleLogger.log("MMSServer(" + this.getName2() + ").accept : " + "unexpected exit !", -9223372028264841216L);
			return false;
		}
	}
}
