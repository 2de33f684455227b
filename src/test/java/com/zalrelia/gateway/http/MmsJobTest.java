package com.zalrelia.gateway.http;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.mms.MmsContentType;
import com.zalrelia.message.mms.MmsMultipartBody;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MMS: the soap.mm1 and soap.wapdm.mms clients send to their servers; http.mms gives each posted MMS its own id. */
public class MmsJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** an m-send-req to +8613900000002 with the subject Greeting and one text part */
	static Message3 mms()
	{
		Message3 message = new Message3();
		message.setType("m-send-req");
		message.setTransactionId("T0001");
		message.setVersion("16");
		MmsContentType to = new MmsContentType();
		to.assignAddress("+8613900000002/TYPE=PLMN");
		message.addDestinationPeer(to);
		message.setSubject("Greeting");
		MmsMultipartBody body = message.getMmsContent();
		body.setContentType("application/vnd.wap.multipart.mixed");
		Multipart part = body.createPart();
		part.setContentType("text/plain");
		part.setData("Hello MMS !".getBytes());
		body.addPart(part);
		body.setEntryCount(1);
		return message;
	}

	/** posts body with contentType to port, as curl would; returns the status */
	private static int post(int port, String contentType, byte[] body) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/mms/send").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = connection.getOutputStream()) { out.write(body); }
		int status = connection.getResponseCode();
		connection.disconnect();
		return status;
	}

	/** a client gateway of type (peer with path and function) sends message to server on port; returns what the server received */
	private Message3 clientSends(String type, Message3 message, Centers.Receiver server, int port) throws Exception
	{
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(), Centers.gateway("mmsc", type, "connecter.socket", Centers.remote(port))
			.replace("</peer>", "<path>/mms</path><function>send</function></peer>").replace("\"transceiver\"", "\"transmitter\""));
		try
		{
			client.sendMessage(message);
			return server.await(8000, server, client);
		}
		finally
		{
			client.shutdown();
		}
	}

	/** a server gateway of type on port (peer with path and function) taking two connections at once */
	private static Centers.Receiver server(TemporaryFolder dir, String type, int port) throws Exception
	{
		return Centers.start(new Centers.Receiver(), dir.getRoot(), Centers.gateway("mmss", type, "accepter.socket", Centers.local(port))
			.replace("</peer>", "<path>/mms</path><function>send</function></peer>").replace("count=\"1\"", "count=\"2\""));
	}

	@Test(timeout = 20000)
	public void mm1ClientPostsThePdu() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = server(serverDir, "soap.mm1", port);
		try
		{
			Message3 received = clientSends("soap.mm1", mms(), server, port);
			assertNotNull("server received the m-send-req", received);
			assertEquals("Greeting", received.getSubject());
			assertEquals("Hello MMS !", new String(received.getMmsContent().getPart(0).getData()));
		}
		finally
		{
			server.shutdown();
		}
	}

	@Test(timeout = 20000)
	public void wapdmClientSendsTitleAndContent() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = server(serverDir, "soap.wapdm.mms", port);
		try
		{
			// an outside platform's MmbppSendMessage; the message it makes is routed into a client of the same server
			assertEquals(200, post(port, "text/xml", ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<MmbppSendMessage xmlns=\"http://wapdm.com/MmbpHttpAgent/\"><bstrDesMsisdn>13900000002</bstrDesMsisdn><mmbppMessage><Title>Greeting</Title>"
				+ "<mmbppMmsSlides><IMmbppMmsSlide><mmbppMmsContents><IMmbppMmsContent><MainType>TEXT</MainType><SubType>TXT</SubType><Content>Hello MMS &amp; &#x4F60;&#x597D; !</Content>"
				+ "</IMmbppMmsContent></mmbppMmsContents></IMmbppMmsSlide></mmbppMmsSlides></mmbppMessage></MmbppSendMessage></soap:Body></soap:Envelope>").getBytes()));
			Message3 message = server.await(8000, server);
			assertNotNull(message);
			String text = new String("Hello MMS & \u4F60\u597D !".getBytes()); // as the platform's charset stores it
			assertEquals(text, new String(message.getMmsContent().getPart(0).getData()));
			Message3 received = clientSends("soap.wapdm.mms", message, server, port);
			assertNotNull("server received the client's MmbppSendMessage", received);
			assertEquals("Greeting", received.getSubject());
			assertEquals(text, new String(received.getMmsContent().getPart(0).getData()));
		}
		finally
		{
			server.shutdown();
		}
	}

	@Test(timeout = 20000)
	public void httpMmsGivesEachPostItsOwnId() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = server(serverDir, "http.mms", port);
		try
		{
			ByteArrayOutputStream pdu = new ByteArrayOutputStream();
			mms().getMmsContent().writeTo(pdu);
			// the other post's handset names BIG5 (2026) as a long integer: its length 2, then 0x07 0xEA
			String written = new String(pdu.toByteArray(), StandardCharsets.ISO_8859_1);
			String big5 = written.replace("\u0096\n\u00eaGreeting\0", "\u0096\f\u0002\u0007\u00eaGreeting\0");
			assertNotEquals(written, big5);
			// two posts at once, each on a connection (and session) of its own
			FutureTask<Integer> other = new FutureTask<>(() -> post(port, "application/vnd.wap.mms-message", big5.getBytes(StandardCharsets.ISO_8859_1)));
			new Thread(other).start();
			assertEquals(204, post(port, "application/vnd.wap.mms-message", pdu.toByteArray()));
			assertEquals(204, (int) other.get());
			Message3 first = server.await(8000, server), second = server.await(8000, server);
			assertNotNull(second);
			assertNotEquals(first.getMessageId(), second.getMessageId());
			assertEquals("Greeting", first.getSubject());
			assertEquals("Greeting", second.getSubject());
		}
		finally
		{
			server.shutdown();
		}
	}
}
