/*
 * Server side of the HTTP console session. accept reads one request from the connection, checks it
 * against the PathInfo authentication and stores it, and performProcess answers it. The stored
 * request's version picks the response type. The gateway's receiveMessage result picks the status
 * code and an HTML page from ResultPage, and the response is written back on the same connection.
 * Message ids come from the sequence held by HttpSession.
 */
package com.zalrelia.session.http.console;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.HttpConnection;
import com.zalrelia.gateway.http.console.HTTPGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpDataResponse;
import com.zalrelia.packet.http.HttpPostResponse;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.security.PathInfo;

public class HttpServerSession extends HttpSession {
	public HttpServerSession(int id, int index, HTTPGateway server) {
		super(id, index, server);
	}

	protected boolean performProcess() {
		try {
			SimplePacket request = getRequest();

			HttpResponse response;
			// The version field selects the command: 1 answers with HttpPostResponse and 3 with
			// HttpDataResponse, both echoing the request's sequence. Any other version is logged
			// and nothing is written back.
			int command = request.version;
			switch (command) {
			case 1:
				response = new HttpPostResponse(request.sequence);
				break;
			case 3:
				response = new HttpDataResponse(request.sequence);
				break;
			default:
				SimpleLogger.log("HTTPServer(" + this.getName2() + ").process : " + "command not supported !", -9223372028264841216L);
				return false;
			}

			// The id is drawn before the gateway call, so a rejected message still consumes one;
			// the page shows it only for result 0 and passes -1 otherwise.
			long messageId = getSequenceId();
			int result = ((HTTPGateway) getGateway()).receiveMessage(request, messageId);
			// Result mapping: 1 gives 406 and -1 gives 500. 0 gives 200 with the fresh id, so
			// result 0 with id 26 yields a table row of 0, O.K! and 0x followed by HexUtil's hex
			// of 26.
			if (result == 1) {
				response.statusCode = 406;
				response.setContent(ResultPage.buildResultPage(result, "队列满,无法接纳!", -1));
			} else if (result == -1) {
				response.statusCode = 500;
				response.setContent(ResultPage.buildResultPage(result, "内部错误，接纳失败!", -1));
			} else if (result == 0) {
				response.statusCode = 200;
				response.setContent(ResultPage.buildResultPage(result, "O.K!", messageId));
			} else {
				SimpleLogger.log("HTTPServer(" + this.getName2() + ").process : " + "invalid result !", -9223372028264841216L);
			}

			HttpConnection connection = (HttpConnection) getConnection();
			connection.writePacket(response);
		} catch (Exception e) {
			SimpleLogger.log("HTTPServer(" + this.getName2() + ").process : " + e.getMessage(), -9223372028264841216L);
			SimpleLogger.log("HTTPServer(" + this.getName2() + ").process : " + "unexpected exit !", -9223372028264841216L);
		}
		// Returns false on every path, both after writing the response and after an exception.
		return false;
	}

	public boolean accept() {
		// 得到认证信息
		PathInfo info = (PathInfo) getAuthentication();
		if (info == null) {
			SimpleLogger.log("HTTPServer(" + this.getName2() + ").accept : " + "fail to get authenticate !", -9223372028264841216L);
			return false;
		}

		try {
			HttpConnection connection = (HttpConnection) getConnection();
			// Exactly one packet is read; a null result or any exception rejects the session.
			HttpRequest request = (HttpRequest) connection.readPacket();
			if (request == null) {
				SimpleLogger.log("HTTPServer(" + this.getName2() + ").accept : " + "fail to read request !", -9223372028264841216L);
				return false;
			}

			// 检测路径
			String path = info.getPath();
			// Each check applies only when the configured value is non-empty, so a null or empty
			// path, function, account or password accepts any value. For example, a configured
			// path /send with request path /other fails here, while an empty configured path lets
			// /other through.
			if ((path != null) && (path.length() > 0) && (!path.equals(request.getPath()))) {
				SimpleLogger.log("HTTPServer(" + this.getName2() + ").accept : " + "invalid path !", -9223372028264841216L);
				return false;
			}
			// 检测功能
			String function = info.getFunction();
			if ((function != null) && (function.length() > 0) && (!function.equals(request.getFunction()))) {
				SimpleLogger.log("HTTPServer(" + this.getName2() + ").accept : " + "invalid function !", -9223372028264841216L);
				return false;
			}

			// 检测帐号和密码
			String account = info.getAccount();
			// Account and password are compared with the request parameters of those names, as set
			// by HttpClientSession.login.
			if ((account != null) && (account.length() > 0) && (!account.equals(request.getParameter("account")))) {
				SimpleLogger.log("HTTPServer(" + this.getName2() + ").accept : " + "invalid account !", -9223372028264841216L);
				return false;
			}
			String password = info.getPassword();
			if ((password != null) && (password.length() > 0) && (!password.equals(request.getParameter("password")))) {
				SimpleLogger.log("HTTPServer(" + this.getName2() + ").accept : " + "invalid password !", -9223372028264841216L);
				return false;
			}

			// Stored for performProcess, which reads it back through getRequest.
			setRequest(request);

			setAuthenticated(true);
			return true;
		} catch (Exception e) {
			SimpleLogger.log("HTTPServer(" + this.getName2() + ").accept : " + e.getMessage(), -9223372028264841216L);
			SimpleLogger.log("HTTPServer(" + this.getName2() + ").accept : " + "unexpected exit !", -9223372028264841216L);
			return false;
		}
	}
}
