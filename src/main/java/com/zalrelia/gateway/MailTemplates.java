/*
 * Produces complete HTML documents as Strings, either notification mails about a named gateway or
 * data exchange center, or 24-hour flux reports. Each method chains appends on a new StringBuffer.
 * The result is a fixed header with a red banner on a dark background, then a Chinese paragraph
 * and an English paragraph. It ends with either a fixed contact footer or, for the reports, the
 * text returned by the passed object's getReport. The methods are static, keep no state and can be
 * called in any order.
 */
package com.zalrelia.gateway;

/**
 * Builds the HTML bodies of the notification mails.
 */
public class MailTemplates {

	/**
	 * Returns the start-up notice, with name inserted as given in four places across the Chinese
	 * and English sentences. A name of gw1 shows as gateway(name="gw1") in each sentence. A null
	 * name does not throw, because StringBuffer appends it as the four letters null.
	 */
	public static String gatewayStartMail(final String name) {
		// The meta tags declare gb2312 content in zh-cn. A mail client that honours them decodes
		// the sent bytes as gb2312, so the sender's encoding of this String decides whether the
		// Chinese text displays correctly.
		return 
				new StringBuffer()
				.append("<html>\r\n\r\n" +
						"<head>\r\n" +
						"<meta http-equiv=\"Content-Language\" content=\"zh-cn\">\r\n" +
						"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\r\n" +
						"<title>示例软件工作室</title>\r\n" +
						"</head>\r\n" +
						"\r\n" +
						"<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n" +
						"\r\n" +
						"<div align=\"center\">\r\n" +
						"<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>示例软件工作室</b></font><br>\r\n" +
						"<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">Sample Software Studio</font></b><font size=\"2\"><font color=\"#FF0000\"></font>\r\n" +
						"</div>\r\n" +
						"<hr>\r\n" +
						"<p>当网关(name=\"")
				.append(name)
				.append("\")已经成功启动后，就会发送该信件。网关(name=\"")
				.append(name)
				.append("\")启动过程中，会陆续建立其下的所有连接。<br>\r\n")
				.append("This mail is sent when gateway(name=\"")
				.append(name)
				.append("\") is starting up. When started, gateway(name=\"")
				.append(name)
				.append("\") will build all its connections.<br>\r\n")
				.append("<hr>\r\n" +
						"如果需要我们的帮助，请按照下面的联系方式联系我们：<br>\r\n" +
						"If we are needed, please contact us as followings :<br>\r\n" +
						"<br>\r\n" +
						"示例软件工作室<br>\r\n" +
						"地址：示例市示例区示例路1号 示例大厦 100房间<br>\r\n" +
						"邮编：000000<br>\r\n" +
						"电话：000-00000000<br>\r\n" +
						"传真：000-00000000<br>\r\n" +
						"电邮：support@mail.example</p>\r\n" +
						"<p><font size=\"2\">Sample Software Studio<br>\r\n" +
						"Address :<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Room 100#<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample Building<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample Road No.1<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample District<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample City<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample Country<br>\r\n" +
						"Zip Code : 000000<br>\r\n" +
						"Telephone : 00-000-00000000<br>\r\n" +
						"Fax : 00-000-00000000<br>\r\n" +
						"e-Mail : support@mail.example</font></p>\r\n" +
						"</font>\r\n" +
						"</body>\r\n" +
						"</html>\r\n")
				.toString();
	}

	/**
	 * Mirrors the header and footer of gatewayStartMail but carries a shutdown message. The name
	 * is placed four times, and a null name becomes the text null.
	 */
	public static String gatewayStopMail(final String name) {
		// The header differs from the start mail only by a few blank lines, which HTML rendering
		// ignores, so both mails look the same above the rule.
		return 
				new StringBuffer()
				.append("<html>\r\n" +
						"<head>\r\n" +
						"<meta http-equiv=\"Content-Language\" content=\"zh-cn\">\r\n" +
						"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\r\n" +
						"<title>示例软件工作室</title>\r\n" +
						"</head>\r\n" +
						"<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n" +
						"<div align=\"center\">\r\n" +
						"<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>示例软件工作室</b></font><br>\r\n" +
						"<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">Sample Software Studio</font></b><font size=\"2\"><font color=\"#FF0000\"></font>\r\n" +
						"</div>\r\n" +
						"<hr>\r\n<p>当网关(name=\"")
				.append(name)
				.append(")已经成功停止后，就会发送该信件。网关(name=\"")
				.append(name)
				.append("\")停止过程中，会陆续安全中止其下的所有连接。<br>\r\n")
				.append("This mail is sent when gateway(name=\"")
				.append(name)
				.append("\") is stopped. When stopping, "
						+ "gateway(name=\"")
				.append(name).append(
						") will safely close all its connections.<br>\r\n")
				.append("<hr>\r\n" +
						"如果需要我们的帮助，请按照下面的联系方式联系我们：<br>\r\n" +
						"If we are needed, please contact us as followings :<br>\r\n" +
						"<br>\r\n" +
						"示例软件工作室<br>\r\n" +
						"地址：示例市示例区示例路1号 示例大厦 100房间<br>\r\n" +
						"邮编：000000<br>\r\n" +
						"电话：000-00000000<br>\r\n" +
						"传真：000-00000000<br>\r\n" +
						"电邮：support@mail.example</p>\r\n" +
						"<p><font size=\"2\">Sample Software Studio<br>\r\n" +
						"Address :<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Room 100#<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample Building<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample Road No.1<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample District<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample City<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample Country<br>\r\n" +
						"Zip Code : 000000<br>\r\n" +
						"Telephone : 00-000-00000000<br>\r\n" +
						"Fax : 00-000-00000000<br>\r\n" +
						"e-Mail : support@mail.example</font></p>\r\n" +
						"</font>\r\n" +
						"</body>\r\n" +
						"</html>\r\n")
				.toString();
	}

	/**
	 * Builds the mail about a data exchange center that has shown no traffic for a long time. The
	 * text says the system restarts itself, but this method only returns the HTML and triggers
	 * nothing.
	 */
	public static String dataExchangeIdleMail(final String name) {
		// Unlike the gateway mails, the name appears only twice, once per language. The Chinese
		// explanation is split over several appends with no separators, so it renders as one
		// unbroken paragraph ending in a line break.
		return
				new StringBuffer()
				.append("<html>\r\n" +
						"<head>\r\n" +
						"<meta http-equiv=\"Content-Language\" content=\"zh-cn\">\r\n" +
						"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\r\n" +
						"<title>示例软件工作室</title>\r\n" +
						"</head>\r\n" +
						"<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n" +
						"<div align=\"center\">\r\n" +
						"<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>示例软件工作室</b></font><br>\r\n" +
						"<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">Sample Software Studio</font></b><font size=\"2\"><font color=\"#FF0000\"></font>\r\n" +
						"</div>\r\n" +
						"<hr>\r\n" +
						"<p>当数据交换中心(name=\"")
				.append(name)
				.append("\")的较长时间无数据交换动作或出入流量以后，您将收到这封电子邮件。")
				.append("一般认为可能是“真正的无流量”或者是“系统本身的故障”。")
				.append("如果是“真正的无流量”，重新启动并不影响系统的运行。")
				.append("如果是“系统本身故障”，那么通过重启就可以消除这种极少见到的故障。")
				.append("为了从确保系统可靠性的角度起见，系统将通过自动重新启动来消除“系统本身故障”的可能性。<br>\r\n")
				.append("This mail is sent when data exchange center(name=\"")
				.append(name).append(
						") has no actions or throughputs for a long time."
				+ "Normally there are only two possibility : really no throughput or system fault."
				+ "If it is a really no throughput, this action would has no effects."
				+ "If it ia a system fault, this action would eliminate it."
				+ "For the robust of system, it it better to restart system.<br>\r\n")
				.append("<hr>\r\n" +
						"如果需要我们的帮助，请按照下面的联系方式联系我们：<br>\r\n" +
						"If we are needed, please contact us as followings :<br>\r\n" +
						"<br>\r\n" +
						"示例软件工作室<br>\r\n" +
						"地址：示例市示例区示例路1号 示例大厦 100房间<br>\r\n" +
						"邮编：000000<br>\r\n" +
						"电话：000-00000000<br>\r\n" +
						"传真：000-00000000<br>\r\n" +
						"电邮：support@mail.example</p>\r\n" +
						"<p><font size=\"2\">Sample Software Studio<br>\r\n" +
						"Address :<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Room 100#<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample Building<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample Road No.1<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample District<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample City<br>\r\n" +
						"&nbsp;&nbsp;&nbsp; Sample Country<br>\r\n" +
						"Zip Code : 000000<br>\r\n" +
						"Telephone : 00-000-00000000<br>\r\n" +
						"Fax : 00-000-00000000<br>\r\n" +
						"e-Mail : support@mail.example</font></p>\r\n" +
						"</font>\r\n" +
						"</body>\r\n" +
						"</html>\r\n")
				.toString();
	}

	/**
	 * Wraps the result of center.getReport() in the banner and an introduction to a 24-hour
	 * report. A null center throws NullPointerException at the getReport call, before any text is
	 * returned. Unlike the event mails, the head has no meta tags and there is no contact footer.
	 */
	public static String systemReportHtml(final MultiCenter center) {
		// The report text is placed after an opening center tag and a horizontal rule, so whatever
		// markup getReport returns is rendered centred below the introduction.
		final String s = 
				new StringBuffer().append(
					"<html>\r\n<head>\r\n<title>示例软件工作室</title>\r\n" +
					"</head>\r\n<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n" +
					"<div align=\"center\">\r\n" +
					"<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>示例软件工作室</b></font><br>\r\n" +
					"<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">Sample Software Studio</font></b><font size=\"2\">\r\n" +
					"</div>\r\n" +
					"<hr>\r\n<p>以下信息为，系统自动发送的24小时分时段统计报告。<br>\r\n" +
					"The follows are the statistic report of flux in recent 24 hours of system.</p>\r\n" +
					"</font><center><hr>\r\n"
				)
				.append(center.getReport())
				.toString()
				;
		// The closing tags go into a second buffer. The result is identical to appending them to
		// the first one.
		return new StringBuffer()
				.append(s)
				.append("</center></body></html>")
				.toString();
	}

	/**
	 * Wraps a single gateway's report exactly as systemReportHtml wraps the center's, differing
	 * only in the introductory sentences. A null gateway throws NullPointerException.
	 */
	public static String gatewayReportHtml(
			final SimpleGateway gateway) {
		// The header is the same as in systemReportHtml up to the two sentences that say the
		// statistics come from the gateway.
		final String s = 
				new StringBuffer().append(
					"<html>\r\n<head>\r\n<title>示例软件工作室</title>\r\n" +
					"</head>\r\n<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n" +
					"<div align=\"center\">\r\n" +
					"<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>示例软件工作室</b></font><br>\r\n" +
					"<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">Sample Software Studio</font></b><font size=\"2\">\r\n" +
					"</div>\r\n" +
					"<hr>\r\n<p>以下信息为网关自动发送的24小时分时段统计报告。<br>\r\n" +
					"The follows are the statistic report of flux in recent 24 hours of gateway.</p>\r\n" +
					"</font><center><hr>\r\n"
				)
				.append(gateway.getReport())
				.toString()
				;
		// Closes the center, body and html elements that the header opened, after the report text.
		return new StringBuffer()
		.append(s)
		.append("</center></body></html>")
		.toString();
	}

}
