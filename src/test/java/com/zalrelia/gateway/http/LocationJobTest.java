package com.zalrelia.gateway.http;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Location, provision and MM7: a server SingleCenter answers each request of an outside platform with its own answer, never the previous one. */
public class LocationJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** the body of the answer to a POST of xml (or a GET when xml is null) to path on port, as curl would send it */
	private static String request(int port, String path, String xml) throws Exception
	{
		// A GET unless there is a body. Writing to the output stream makes HttpURLConnection send
		// a POST.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		if (xml != null)
		{
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml");
			try (OutputStream out = connection.getOutputStream()) { out.write(xml.getBytes("UTF-8")); }
		}
		// Anything but 200 fails here with a clear message, before the body is read.
		assertEquals(200, connection.getResponseCode());
		return new String(connection.getInputStream().readAllBytes(), "UTF-8");
	}

	/** starts a server gateway of type, sends first (which has an answer of its own) and second (which has none) */
	private String secondAnswer(String type, String first, String secondPath, String second) throws Exception
	{
		int port = Centers.freePort();
		SingleCenter server = Centers.start(new SingleCenter(), serverDir.getRoot(),
			Centers.gateway("soaps", type, "accepter.socket", Centers.local(port)));
		try
		{
			// The first request must get a non-empty answer. The second is then sent to the same
			// running server, and its answer is returned as it is.
			assertNotEquals("", request(port, "/", first));
			return request(port, secondPath, second);
		}
		finally
		{
			server.shutdown();
		}
	}

	/** the report that a server gateway of type, matching no reports, makes of a POST of xml */
	private Message3 received(String type, String xml) throws Exception
	{
		int port = Centers.freePort();
		// With do_not_match_report the server matches no reports, so the report made of the POST
		// reaches the queue that await reads.
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("soaps", type, "accepter.socket", Centers.local(port))
				.replace("</gateway>", "<miscellaneas><do_not_match_report/></miscellaneas></gateway>"));
		try
		{
			// The answer body does not matter here; only the queued message is checked.
			request(port, "/", xml);
			return server.await(8000, server);
		}
		finally
		{
			server.shutdown();
		}
	}

	@Test(timeout = 20000)
	public void locationSvcResultKeepsBothCornersOfItsBox() throws Exception
	{
		// Corners (1,2) and (3,4) give "BOX;1.0;2.0;3.0;4.0;": each coordinate as a decimal
		// followed by ";", first corner first.
		assertEquals("BOX;1.0;2.0;3.0;4.0;", received("soap.location", "<svc_result ver=\"1.0.0\"><slirep ver=\"1.0.0\"><req_id>1</req_id>"
			+ "<pos><msid>13900000000</msid><pd><shape><Box><coord><X>1</X><Y>2</Y></coord><coord><X>3</X><Y>4</Y></coord></Box></shape></pd></pos>"
			+ "</slirep></svc_result>").getDeliveryCode());
	}

	@Test(timeout = 20000)
	public void locationSvcResultGetsNoStaleEmeLia() throws Exception
	{
		// The second request has no answer of its own. An empty body shows the eme_lia of the
		// first request was not sent again.
		assertEquals("", secondAnswer("soap.location", "<svc_init ver=\"1.0.0\"><hdr ver=\"1.0.0\"/><eme_lir ver=\"1.0.0\"/></svc_init>",
			"/", "<svc_result ver=\"1.0.0\"><slirep ver=\"1.0.0\"><req_id>1</req_id><pos><msid>13900000000</msid></pos></slirep></svc_result>"));
	}

	@Test(timeout = 20000)
	public void locationSvcInitWithDoctypeIsAnswered() throws Exception
	{
		// MLP documents start with a document type whose internal subset holds '>'
		assertEquals("", secondAnswer("soap.location", "<?xml version=\"1.0\"?><!DOCTYPE svc_init SYSTEM \"MLP_SVC_INIT_310.DTD\" "
			+ "[<!ENTITY % extension SYSTEM \"PIF_EXTENSION_100.DTD\"> %extension;]><svc_init ver=\"1.0.0\"><hdr ver=\"1.0.0\"/><eme_lir ver=\"1.0.0\"/></svc_init>",
			"/", "<svc_result ver=\"1.0.0\"><slirep ver=\"1.0.0\"><req_id>1</req_id><pos><msid>13900000000</msid></pos></slirep></svc_result>"));
	}

	@Test(timeout = 20000)
	public void l1ReportGetsNoStaleLta() throws Exception
	{
		assertEquals("", secondAnswer("soap.l1", "<REQ><LTR><MSIDS><MSID>13900000000</MSID></MSIDS></LTR></REQ>",
			"/", "<REPORT><LTRR><REQ_ID>1</REQ_ID></LTRR></REPORT>"));
	}

	@Test(timeout = 20000)
	public void provisionSsoGetGetsNoStaleUnSubscribeServiceResp() throws Exception
	{
		// The second request is a GET (no body) whose fields all ride in the query string of /sso.
		assertEquals("", secondAnswer("soap.provision", "<Envelope><Header><TransactionID>t1</TransactionID></Header>"
			+ "<Body><UnSubscribeServiceReq><MsgType>UnSubscribeServiceReq</MsgType></UnSubscribeServiceReq></Body></Envelope>",
			"/sso?SeqNo=1&ICPCode=901234&ICPServID=1234&FeeMSISDN=13900000001&DestMSISDN=13900000002&LinkID=L1&ItemID=I1", null));
	}

	@Test(timeout = 20000)
	public void mm7DeliveryReportGetsNoStaleSubmitRsp() throws Exception
	{
		assertEquals("", secondAnswer("soap.mm7", "<Envelope><Header><TransactionID>t1</TransactionID></Header><Body><SubmitReq/></Body></Envelope>",
			"/", "<Envelope><Header><TransactionID>t2</TransactionID></Header><Body><DeliveryReportReq/></Body></Envelope>"));
	}
}
