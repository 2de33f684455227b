/*
 * Builds the HTML confirmation page that HttpServerSession sends as the response body. The page
 * has a fixed header, a fixed bilingual explanation, a one-row table of result, description and
 * message id, and a fixed footer. Header and footer are rebuilt from string literals on every
 * call.
 */
package com.zalrelia.session.http.console;

import com.zalrelia.HexUtil;

public class ResultPage {
	public static String getHeader() {
		// The header declares gb2312 in its meta tag and opens the body that the footer closes, so
		// edits to one must stay in step with the other.
		return "<html>\r\n" + "\r\n" + "<head>\r\n"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\r\n"
				+ "<title>示例软件集团</title>\r\n" + "<link rel=\"stylesheet\" href=\"style.css\" type=\"text/css\">\r\n"
				+ "</head>\r\n" + "\r\n" + "<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n" + "\r\n" + "<div align=\"center\">\r\n"
				+ "<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>示例软件集团</b></font><font size=\"2\"><br>\r\n"
				+ "</font><b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">Sample Widgets Inc.</font></b>"
				+ "<font size=\"2\"><font color=\"#FF0000\"></font>\r\n" + "</div>\r\n" + "<hr>\r\n";
	}

	public static String getFooter() {
		return "<hr>\r\n" + "</font><font size=\"2\">如果需要我们的帮助，请按照下面的联系方式联系我们：<br>\r\n"
				+ "If we are needed, please contact us as followings :<br>\r\n" + "<br>\r\n" + "示例软件集团<br>\r\n"
				+ "地址：示例市样板区虚构路1号 样板大厦 101房间<br>\r\n" + "邮编：000000<br>\r\n" + "电话：000-00000000<br>\r\n"
				+ "传真：000-00000000<br>\r\n" + "电邮：support@company.example</font>\r\n" + "<p><font size=\"2\">Sample Widgets Inc.<br>\r\n"
				+ "Address :<br>\r\n" + "&nbsp;&nbsp;&nbsp; Room 101#<br>\r\n" + "&nbsp;&nbsp;&nbsp; Sample Building<br>\r\n"
				+ "&nbsp;&nbsp;&nbsp; Fictional Road No.1<br>\r\n" + "&nbsp;&nbsp;&nbsp; Sample District<br>\r\n" + "&nbsp;&nbsp;&nbsp; Sample City<br>\r\n"
				+ "&nbsp;&nbsp;&nbsp; China<br>\r\n" + "Zip Code : 000000<br>\r\n" + "Telephone : 00-000-00000000<br>\r\n"
				+ "Fax : 00-000-00000000<br>\r\n" + "e-Mail : support@company.example</font></p>\r\n" + "\r\n" + "</body>\r\n" + "\r\n" + "</html>\r\n";
	}

	/**
	 * The result is printed as a decimal int and the description verbatim, with a null description
	 * replaced by &nbsp; so the cell is not empty.
	 */
	public static String buildResultPage(int result, String description, long messageId) {
		StringBuffer buffer = new StringBuffer(getHeader());

		buffer.append("<p>当您的信息被系统的HTTP接口处理以后，您将得到这个确认页面。<br>\r\n");
		buffer.append("This web page is sent when your message was handled by HTTP interface.<br>\r\n");
		buffer.append("那时您将接收到HTTP接口所返回的相关信息，这些信息包括结果，描述和消息ID。<br>\r\n");
		buffer.append("At that time, you will receive related confirmations about transmitted message.<br>\r\n");
		buffer.append("当且仅当结果为0的时候，才表示相关信息被系统接纳，此时的消息ID才有效。<br>\r\n");
		buffer.append("Only when result equals 0, message is accepted by system and message id is valid.<br>\r\n");

		buffer.append("<hr>\r\n");
		buffer.append("<table border=\"1\" width=\"100%\"><tr><td><font size=\"2\">结果</font></td>");
		buffer.append("<td><font size=\"2\">描述</font></td><td><font size=\"2\">消息ID</font></td></tr>");
		buffer.append("<tr><td><font size=\"2\">").append(result).append("</font></td>");
		buffer.append("<td><font size=\"2\">").append((description == null) ? "&nbsp;" : description).append("</font></td>");
		// The id is shown as 0x followed by HexUtil.toHex(messageId). HttpServerSession passes -1
		// here for rejected messages, and the page text states that the id counts only when the
		// result is 0.
		buffer.append("<td><font size=\"2\">0x").append(HexUtil.toHex(messageId)).append("</font></td></tr>");
		buffer.append("</table>");

		// The footer is appended last because it closes the body and html elements opened by the
		// header.
		buffer.append(getFooter());
		return buffer.toString();
	}
}
