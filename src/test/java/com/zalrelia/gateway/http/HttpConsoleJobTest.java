/*
 * Tests the HTTP console gateways end to end on loopback. Each test starts a Centers.Receiver
 * server on a port from Centers.freePort. It then sends to it either through a SingleCenter client
 * of the same gateway type or through a plain HttpURLConnection GET, and checks the message
 * server.await returns within 8000 ms. The gateway helper gives both sides the path /sms and
 * function submit, which the GET tests also put in their URLs. Every started centre is shut down
 * in a finally block, so a failed assertion still stops it.
 */
package com.zalrelia.gateway.http;

import static org.junit.Assert.*;

import com.zalrelia.TimeStamp2;
import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The HTTP console gateways (http.standard, http.xml, http.mms): a message posted to the server reaches its receive queue. */
public class HttpConsoleJobTest
{
	/**
	 * The server and the client centres started by post each work in a folder of their own.
	 */
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** the Centers gateway with the peer's path and function of the HTTP gateways */
	static String gateway(String name, String type, String assistant, String socket)
	{
		// Adds the path and function just before the closing peer tag; String.replace changes
		// every occurrence of "</peer>" in the Centers configuration.
		return Centers.gateway(name, type, assistant, socket)
			.replace("</peer>", "<path>/sms</path><function>submit</function></peer>");
	}

	/** a client of type posts a message to a server of type; returns what the server received */
	private Message3 post(String type, Message3 message) throws Exception
	{
		// The server listens on this port through Centers.local and the client connects to the
		// same port through Centers.remote.
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			gateway("https", type, "accepter.socket", Centers.local(port)));
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(),
			gateway("httpc", type, "connecter.socket", Centers.remote(port)));
		try
		{
			client.sendMessage(message);
			// await is handed both centres and waits up to 8000 ms; a null result means nothing
			// arrived, which the standard and MMS tests catch with assertNotNull.
			return server.await(8000, server, client);
		}
		finally
		{
			// The client stops before the server, and both stop even when sendMessage or await
			// throws.
			client.shutdown();
			server.shutdown();
		}
	}

	/**
	 * The id, source and single destination set here are the values the standard test checks on
	 * arrival.
	 */
	private static Message3 sms()
	{
		Message3 message = new Message3();
		message.setMessageId("000000000000abcd");
		message.setSourcePeerName("1234");
		message.setDestinationPeers("13900000000");
		return message;
	}

	@Test(timeout = 20000)
	public void standardClientPostReachesServer() throws Exception
	{
		Message3 received = post("http.standard", sms());
		assertNotNull("server received the post", received);
		assertEquals("000000000000abcd", received.getMessageId());
		assertEquals("1234", received.getSourcePeerName());
		assertEquals("13900000000", received.getDestinationPeerName(0));
	}

	@Test(timeout = 20000)
	public void userGetReachesStandardServer() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			gateway("https", "http.standard", "accepter.socket", Centers.local(port)));
		try
		{
			// The query string carries the message: account and password beside messageID,
			// sourcePeer and destinationPeers, whose values are checked on the received message
			// below.
			HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:" + port
				+ "/sms/submit?account=901234&password=pw&messageID=u1&sourcePeer=5678&destinationPeers=13900000001").openConnection();
			get.setReadTimeout(5000);
			// getResponseCode sends the GET and waits for the status; the 5000 ms read timeout
			// bounds that wait.
			assertEquals(200, get.getResponseCode());
			get.disconnect();
			// Only the server is passed to await because no client centre runs in this test.
			Message3 received = server.await(8000, server);
			assertNotNull("server received the get", received);
			assertEquals("u1", received.getMessageId());
			assertEquals("5678", received.getSourcePeerName());
			assertEquals("13900000001", received.getDestinationPeerName(0));

			// without a messageID the message keeps the id the answer page shows
			get = (HttpURLConnection) new URL("http://127.0.0.1:" + port
				+ "/sms/submit?account=901234&password=pw&destinationPeers=13900000001").openConnection();
			// The second GET has no messageID. The answer page is decoded as GB2312 and searched
			// for 0x, then lowercase hex digits, up to a '<'. Group 1 holds those digits without
			// the 0x and must equal the id of the next message the server receives.
			Matcher answered = Pattern.compile("0x([0-9a-f]+)<").matcher(new String(get.getInputStream().readAllBytes(), "GB2312"));
			get.disconnect();
			assertTrue("the answer page shows an id", answered.find());
			assertEquals(answered.group(1), server.await(8000, server).getMessageId());
		}
		finally
		{
			server.shutdown();
		}
	}

	@Test(timeout = 20000)
	public void userGetWithASlashInAValueReachesStandardServer() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			gateway("https", "http.standard", "accepter.socket", Centers.local(port)));
		try
		{
			// The destination value holds both '/' and '='; the assertion expects the whole string
			// back as a single destination.
			HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:" + port
				+ "/sms/submit?account=901234&password=pw&destinationPeers=13900000001/TYPE=PLMN").openConnection();
			get.setReadTimeout(5000);
			assertEquals(200, get.getResponseCode());
			get.disconnect();
			Message3 received = server.await(8000, server);
			assertNotNull("server received the get", received);
			assertEquals("13900000001/TYPE=PLMN", received.getDestinationPeerName(0));
		}
		finally
		{
			server.shutdown();
		}
	}

	@Test(timeout = 20000)
	public void xmlClientPostReachesServer() throws Exception
	{
		// Centers.fieldsMessage builds the message and Centers.assertFields checks it on arrival,
		// with the id checked here as well.
		Message3 received = post("http.xml", Centers.fieldsMessage());
		Centers.assertFields(received);
		assertEquals("000000000000abcd", received.getMessageId());
	}

	@Test(timeout = 20000)
	public void mmsClientPostReachesServer() throws Exception
	{
		Message3 message = MmsJobTest.mms();
		// The date and subject are added to the message from MmsJobTest.mms, whose single text
		// part is checked on arrival.
		message.setDate(new TimeStamp2(1796940395000L));
		message.setSubject("hello mms");

		Message3 received = post("http.mms", message);
		assertNotNull("server received the MMS", received);
		assertEquals("hello mms", received.getSubject());
		// The destination set by MmsJobTest.mms, /TYPE=PLMN suffix included, must arrive
		// unchanged.
		assertEquals("+8613900000002/TYPE=PLMN", received.getDestinationPeerName(0));
		assertEquals(1, received.getMmsContent().getPartCount());
		assertEquals("Hello MMS !", new String(received.getMmsContent().getPart(0).getData()));
	}
}
