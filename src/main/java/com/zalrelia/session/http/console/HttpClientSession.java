/*
 * Client side of the HTTP console session. The constructor installs a default POST request, and
 * login copies path, function, account and password from the PathInfo authentication onto it.
 * performProcess then hands that same request to the gateway. When the gateway returns 0, the
 * session sends the request over its own connection, reads one response, logs the outcome and
 * closes the connection.
 */
package com.zalrelia.session.http.console;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.HttpConnection;
import com.zalrelia.gateway.http.console.HTTPGateway;
import com.zalrelia.packet.http.HttpPostRequest;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.HttpStatus;
import com.zalrelia.security.PathInfo;

public class HttpClientSession extends HttpSession {
	public HttpClientSession(int id, int index, HTTPGateway server) {
		super(id, index, server);

		// 设定缺省请求
		setRequest(new HttpPostRequest(0));
	}

	protected boolean processRequest(HttpConnection connection, HttpRequest request) {
		// 如果会话尚未激活
		if ((!connection.isActive()) && (!open())) {
			SimpleLogger.log("HTTPClient(" + this.getName2() + ").process : " + "fail to open session !",
					-9223372028264841216L);
			return false;
		}
		try {
			// 传送匹配的请求
			connection.writePacket(request);

			// 读取匹配的响应
			HttpResponse response = (HttpResponse) connection.readPacket();
			// A null or non-200 response is only logged: the method still closes the connection
			// and returns true below, so only an exception yields false.
			if (response == null) {
				SimpleLogger.log("HTTPClient(" + this.getName2() + ").process : " + "fail to read response !",
						-9223372028264841216L);
			} else {
				if (response.statusCode != 200) {
					SimpleLogger.log("HTTPClient(" + this.getName2() + ").process : " + "fail to transmit message due to \""
							+ HttpStatus.getDescription(response.statusCode) + "\" !", -9223372028264841216L);
				} else {
					SimpleLogger.log("HTTPClient(" + this.getName2() + ").process : " + "message was transmitted !",
							-9223372028264841216L);
				}
			}
			connection.close();
			return true;
		} catch (Exception e) {
			SimpleLogger.log("HTTPClient(" + this.getName2() + ").process : " + e.getMessage(), -9223372028264841216L);
			SimpleLogger.log("HTTPClient(" + this.getName2() + ").process : " + "invalid result !", -9223372028264841216L);
			return false;
		}
	}

	protected boolean performProcess() {
		// 传送消息
		int result = ((HTTPGateway) getGateway()).transmitMessage(this.getRequest());
		// Gateway result codes: 1 and a successful 0 both return isBuildWhenDataAvailable(), while
		// -1, a failed processRequest and any other value log and return false.
		if (result == 1) {
			return isBuildWhenDataAvailable();
		} else if (result == -1) {
			SimpleLogger.log("HTTPClient(" + this.getName2() + ").process : " + "fail to transmit message !", -9223372028264841216L);
		} else if (result == 0) {
			// On result 0 the session sends the request itself, over its own connection.
			if (processRequest((HttpConnection) getConnection(), getRequest()))
				return isBuildWhenDataAvailable();
			else {
				SimpleLogger.log("HTTPClient(" + this.getName2() + ").process : " + "fail to process request !", -9223372028264841216L);
			}
		} else {
			SimpleLogger.log("HTTPClient(" + this.getName2() + ").process : " + "invalid result !", -9223372028264841216L);
		}
		return false;
	}

	public boolean login() {
		// 得到认证信息
		PathInfo info = (PathInfo) getAuthentication();
		if (info == null) {
			SimpleLogger.log("HTTPClient(" + this.getName2() + ").login : " + "fail to get authenticate !", -9223372028264841216L);
			return false;
		}

		// 设定地址
		HttpRequest request = this.getRequest();
		// The constructor installs a default request, so this catches only a later
		// setRequest(null).
		if (request == null) {
			SimpleLogger.log("HTTPClient(" + this.getName2() + ").login : " + "fail to get request !", -9223372028264841216L);
			return false;
		}
		request.setPath(info.getPath());
		request.setFunction(info.getFunction());
		// Credentials go in as request parameters named account and password, the same names
		// HttpServerSession.accept reads back.
		request.addParameter("account", info.getAccount());
		request.addParameter("password", info.getPassword());

		// No network exchange happens here; login only prepares the request that performProcess
		// sends later.
		setAuthenticated(true);
		return true;
	}
}
