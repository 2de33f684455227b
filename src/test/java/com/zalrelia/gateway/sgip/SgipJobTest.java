package com.zalrelia.gateway.sgip;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.HexUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.sgip.SgipSubmit;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SGIP gateways (sgip.standard): a client SingleCenter (the SP) submits to a server SingleCenter (the SMG), whose report of it
 * and deliver (MO) come back over the SP's receiver session.
 */
public class SgipJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** SGIP binds as sp#smg (transmitter: submits) or smg#sp (receiver: deliver and report); it has no transceiver */
	private static String gateway(String name, String assistant, String socket)
	{
		String config = Centers.gateway(name, "sgip.standard", assistant, socket);
		// Takes the text from the first "<session " up to "</assistant>". The config must contain
		// both, or substring throws.
		String session = config.substring(config.indexOf("<session "), config.indexOf("</assistant>"));
		// The transceiver session is replaced by two copies, a transmitter followed by a receiver.
		return config.replace(session, session.replace("transceiver", "transmitter") + session.replace("transceiver", "receiver"));
	}

	@Test(timeout = 30000)
	public void sgipClientSubmitReachesServer() throws Exception
	{
		int port = Centers.freePort();
		SgipSubmit submit = new SgipSubmit(0); // an SGIP submit, handed on as SingleCenter.sendCmppSubmit does (as a routed SGIP message is)
		submit.spNumber = "1234";
		submit.userNumbers = new String[] {"13900000000"};
		// userCount and messageLength are set by hand and must match their arrays.
		submit.userCount = submit.userNumbers.length;
		submit.messageContent = "Hello World !".getBytes();
		submit.messageLength = submit.messageContent.length;
		Message3 sent = new Message3();
		sent.getSmsContent().setContent(submit);
		// The current time in hex gives each run a message id of its own.
		sent.setMessageId(HexUtil.toHex(System.currentTimeMillis()));
		crossBothWays(gateway("sgips", "accepter.socket", Centers.local(port)), gateway("sgipc", "connecter.socket", Centers.remote(port)), sent);
	}

	@Test(timeout = 30000)
	public void plainMessageCrossesOverUdp() throws Exception
	{
		// Datagrams have no connection, so each side has a local port and names the other's as
		// remote.
		int port = Centers.freePort(), clientPort = Centers.freePort();
		Message3 sent = new Message3(); // a plain message, as the telnet console's send builds it
		sent.setDestinationCount(1);
		sent.setDestinationPeerAddress(0, "13900000000");
		sent.setReportNeeded(true);
		sent.getSmsContent().setContent("Hello World !".getBytes());
		crossBothWays(Centers.datagram(Centers.gateway("sgips", "sgip.standard", "accepter.datagram", Centers.local(port) + Centers.remote(clientPort))),
			Centers.datagram(Centers.gateway("sgipc", "sgip.standard", "connecter.datagram", Centers.local(clientPort) + Centers.remote(port))), sent);
	}

	@Test(timeout = 30000)
	public void spChargedMessageStaysSpCharged() throws Exception
	{
		int port = Centers.freePort();
		Message3 sent = new Message3();
		sent.setDestinationCount(1);
		sent.setDestinationPeerAddress(0, "13900000000");
		sent.setReportNeeded(true);
		sent.setFeeType("charge-by-itself");
		sent.getSmsContent().setContent("Hello World !".getBytes());
		Message3 received = crossBothWays(gateway("sgips", "accepter.socket", Centers.local(port)), gateway("sgipc", "connecter.socket", Centers.remote(port)), sent);
		// The fee type set on the client arrives at the server as the submit's service tag.
		assertEquals("charge-by-itself", received.getServiceTag());
	}

	/** the client's message reaches the server as a submit; the server's report of it and its deliver (MO) reach the client; returns the submit */
	private Message3 crossBothWays(String serverConfig, String clientConfig, Message3 sent) throws Exception
	{
		// The server starts first, so the client's connecter has something to reach.
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(), serverConfig);
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(), clientConfig);
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			client.sendMessage(sent);
			Message3 message = server.await(8000, server, client);
			assertNotNull("server received the submit", message);
			assertEquals("SGIP", message.getMessageType());
			assertEquals("Hello World !", new String(message.getSmsContent().getData()));
			assertEquals(1, message.getDestinationCount());
			assertEquals("8613900000000", message.getDestinationPeerName(0)); // the SP session puts 86 before user numbers
			Centers.reportAndDeliverComeBack(server, client, message);
			return message;
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}
}
