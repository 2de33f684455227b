package com.zalrelia.gateway.http;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.PeerAddress;
import com.zalrelia.message.mm7.MM7MultipartBody;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MM7: a soap.mm7 client SingleCenter submits to a server one; pop3.mm7 and smtp.mm7 carry an MM7 message as a mail. */
public class Mm7JobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** an MM7 message from 13900000001 to 13900000002 with one text part */
	private static Message3 mm7Message()
	{
		Message3 message = new Message3();
		message.setMessageId("00000001"); // as the gateway it came from named it: the SubmitReq's TransactionID
		message.setSourcePeer(new PeerAddress("13900000001"));
		message.addDestinationPeer(new PeerAddress("13900000002"));
		message.setSubject("Greeting");
		MM7MultipartBody content = message.getMm7Content();
		content.setContentType("multipart/related");
		Multipart text = content.createPart();
		text.setContentType("text/plain");
		text.setContentId("text1");
		text.setData("Hello MM7 !".getBytes());
		content.addPart(text);
		return message;
	}

	@Test(timeout = 20000)
	public void soapClientSubmitIsAcceptedAndAnsweredWithMessageId() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("mm7s", "soap.mm7", "accepter.socket", Centers.local(port)));
		// A transmitter client only sends. The replace relies on the gateway text holding
		// `"transceiver"`.
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(),
			Centers.gateway("mm7c", "soap.mm7", "connecter.socket", Centers.remote(port)).replace("\"transceiver\"", "\"transmitter\""));
		try
		{
			Message3 message = mm7Message();
			message.setReportNeeded(true); // the client waits for its report under the MessageID of the SubmitRsp
			client.sendMessage(message);
			Message3 received = server.await(8000, server, client);
			assertNotNull("server accepted the SubmitReq (one boundary in header and body)", received);
			assertEquals("MM7SubmitReq", received.getMessageType());
			assertEquals("Greeting", received.getSubject());
			assertEquals("13900000002", received.getRecipient(0));
			PacketGateway gateway = (PacketGateway) client.getGateway();
			// The SubmitRsp can arrive after the server has already queued the message, so
			// maintenance is driven for up to 5 s until the client registers its wait.
			for (long end = System.currentTimeMillis() + 5000; gateway.getReceiver().getWaitCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(30))
				client.maintenance();
			assertEquals("client waits for the report of the submitted message", 1, gateway.getReceiver().getWaitCount());
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}

	/** sends a mail from 13900000001 to 13900000002 with one text part to an SMTP server on port, as an outside mail client (no display names) */
	private static void sendMail(int port) throws Exception
	{
		try (Socket socket = new Socket("127.0.0.1", port))
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			OutputStream out = socket.getOutputStream();
			// The server's greeting has to be read before HELO is sent.
			assertTrue(in.readLine().startsWith("220"));
			// The body ends in "\r\n." and the loop appends "\r\n", which completes the
			// "\r\n.\r\n" that ends DATA.
			for (String line : new String[] {"HELO 127.0.0.1", "MAIL FROM:<13900000001@messaging.example>", "RCPT TO:<13900000002@messaging.example>", "DATA",
				"From: 13900000001@messaging.example\r\nTo: 13900000002@messaging.example\r\nSubject: Greeting\r\n"
				+ "Content-Type: multipart/related; boundary=\"b1\"\r\n\r\n--b1\r\nContent-Type: text/plain\r\n\r\nHello MM7 !\r\n--b1--\r\n.", "QUIT"})
			{
				out.write((line + "\r\n").getBytes());
				// Every reply must start with 2 or 3, for example 354 after DATA and 250 after the
				// body. One reply line is read for each line sent.
				assertTrue(line, in.readLine().matches("[23].*"));
			}
		}
	}

	/** checks the numbers and the one text part of a message carried by mail */
	private static void assertNumbersAndOnePart(Message3 message)
	{
		assertNotNull("the mail was carried", message);
		assertEquals("13900000001", message.getSourcePeer().getAddress());
		assertEquals(1, message.getDestinationCount());
		assertEquals("13900000002", message.getDestinationPeer(0).getAddress());
		assertEquals("each part once", 1, message.getMimeContent().getPartCount());
		// trim drops line breaks the mail body may leave around the text.
		assertEquals("Hello MM7 !", new String(message.getMimeContent().getPart(0).getData()).trim());
	}

	@Test(timeout = 20000)
	public void smtpMm7KeepsNumbersAndPartsOfAMail() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("smtps", "smtp.mm7", "accepter.socket", Centers.local(port)));
		// The client starts only after the first mail has arrived, so finally must allow for it
		// never having been started.
		SingleCenter client = null;
		try
		{
			sendMail(port);
			Message3 message = server.await(8000, server);
			assertNumbersAndOnePart(message);
			// the message came in by mail: its MIME body stands beside its MM7 body; sent on by a client, each part goes once
			client = Centers.start(new SingleCenter(), clientDir.getRoot(),
				Centers.gateway("smtpc", "smtp.mm7", "connecter.socket", Centers.remote(port)));
			// Sent on as it came in, with both its MIME body and its MM7 body.
			client.sendMessage(message);
			assertNumbersAndOnePart(server.await(8000, server, client));
		}
		finally
		{
			server.shutdown(); // first: the client's logout then reads the closed link, not a reply its running session may take
			if (client != null) client.shutdown();
		}
	}

	@Test(timeout = 20000)
	public void pop3Mm7SendsEachPartOnce() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("pops", "pop3.mm7", "accepter.socket", Centers.local(port)));
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("popc", "pop3.mm7", "connecter.socket", Centers.remote(port)));
		try
		{
			// Waits for the client to log in before the server offers anything for it to fetch.
			assertTrue("server session logged in", Centers.loggedIn(server, 8000));
			Message3 message = mm7Message();
			// as a message that came in by mail: its MIME body stands beside its MM7 body
			Multipart mail = message.getMimeContent().createPart();
			mail.setContentType("text/plain");
			mail.setData("Hello MM7 !".getBytes());
			message.getMimeContent().addPart(mail);
			server.sendMessage(message);
			// One MIME part means the MIME body and the MM7 body were not both sent.
			assertNumbersAndOnePart(client.await(8000, server, client));
		}
		finally
		{
			server.shutdown(); // first: the client's logout then reads the closed link, not a reply its running session may take
			client.shutdown();
		}
	}
}
