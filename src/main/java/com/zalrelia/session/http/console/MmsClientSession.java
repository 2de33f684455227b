/*
 * Client side of the MMS console session, following the flow of HttpClientSession. A default
 * HttpMmsRequest is installed, and performProcess passes it to the gateway. On result 0 it sends
 * the request over the session's own connection and reads one response. Unlike the HTTP client,
 * success here is status 204, and login copies nothing from the VasService authentication; it only
 * checks that the authentication and the request exist.
 */
package com.zalrelia.session.http.console;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.HttpConnection;
import com.zalrelia.gateway.http.console.HTTPGateway;
import com.zalrelia.gateway.http.console.MMSGateway;
import com.zalrelia.packet.http.HttpMmsRequest;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.HttpStatus;
import com.zalrelia.security.VasService;

public class MmsClientSession extends MmsSession {
	public MmsClientSession(int id, int index, MMSGateway server) {
		super(id, index, server);

		// 设定缺省请求
		setRequest(new HttpMmsRequest(0));
	}

	protected boolean processRequest(HttpConnection connection, HttpRequest request) {
		// 如果会话尚未激活
		if ((!connection.isActive()) && (!open())) {
			SimpleLogger.log("MMSClient(" + this.getName2() + ").process : " + "fail to open session !", -9223372028264841216L);
			return false;
		}
		try {
			// 传送匹配的请求
			connection.writePacket(request);

			// 读取匹配的响应
			HttpResponse response = (HttpResponse) connection.readPacket();
			// A null or non-204 response is logged but the exchange still counts: the connection
			// is closed and true returned, and only an exception gives false.
			if (response == null) {
				SimpleLogger.log("MMSClient(" + this.getName2() + ").process : " + "fail to read response !", -9223372028264841216L);
			} else {
				if (response.statusCode != 204) {
					SimpleLogger.log("MMSClient(" + this.getName2() + ").process : " + "fail to transmit message due to \""
							+ HttpStatus.getDescription(response.statusCode) + "\" !", -9223372028264841216L);
				} else {
					SimpleLogger.log("MMSClient(" + this.getName2() + ").process : " + "message was transmitted !", -9223372028264841216L);
				}
			}
			connection.close();
			return true;
		} catch (Exception e) {
			SimpleLogger.log("MMSClient(" + this.getName2() + ").process : " + e.getMessage(), -9223372028264841216L);
			SimpleLogger.log("MMSClient(" + this.getName2() + ").process : " + "invalid result !", -9223372028264841216L);
			return false;
		}
	}

	protected boolean performProcess() {
		// 传送消息
		int result = ((HTTPGateway) getGateway()).transmitMessage(this.getRequest());
		// Results 1 and a successful 0 return isBuildWhenDataAvailable(); every other outcome logs
		// and returns false.
		if (result == 1) {
			return isBuildWhenDataAvailable();
		} else if (result == -1) {
			SimpleLogger.log("MMSClient(" + this.getName2() + ").process : " + "fail to transmit message !", -9223372028264841216L);
		} else if (result == 0) {
			if (processRequest((HttpConnection) getConnection(), getRequest()))
				return isBuildWhenDataAvailable();
			else {
				SimpleLogger.log("MMSClient(" + this.getName2() + ").process : " + "fail to process request !", -9223372028264841216L);
			}
		} else {
			SimpleLogger.log("MMSClient(" + this.getName2() + ").process : " + "invalid result !", -9223372028264841216L);
		}
		return false;
	}

	public boolean login() {
		// 得到认证信息
		VasService service = (VasService) getAuthentication();
		if (service == null) {
			SimpleLogger.log("MMSClient(" + this.getName2() + ").login : " + "fail to get authenticate !", -9223372028264841216L);
			return false;
		}

		// 得到请求
		HttpRequest request = this.getRequest();
		if (request == null) {
			SimpleLogger.log("MMSClient(" + this.getName2() + ").login : " + "fail to get request !", -9223372028264841216L);
			return false;
		}

		// No field is set on the request, so it is sent as the constructor built it or as a later
		// setRequest left it.
		setAuthenticated(true);
		return true;
	}
}
