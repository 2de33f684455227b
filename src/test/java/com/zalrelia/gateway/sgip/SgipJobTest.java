package com.zalrelia.gateway.sgip;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.HexUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.sgip.SgipSubmit;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SGIP gateways (sgip.standard): a client SingleCenter (an SP, bound as transmitter) submits to a server SingleCenter (the SMG). */
public class SgipJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** SGIP binds as sp#smg (transmitter) or smg#sp (receiver); it has no transceiver */
	private static String gateway(String name, String assistant, String socket)
	{
		return Centers.gateway(name, "sgip.standard", assistant, socket).replace("type=\"transceiver\"", "type=\"transmitter\"");
	}

	@Test(timeout = 20000)
	public void sgipClientSubmitReachesServer() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			gateway("sgips", "accepter.socket", Centers.local(port)));
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(),
			gateway("sgipc", "connecter.socket", Centers.remote(port)));
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			SgipSubmit submit = new SgipSubmit(0); // an SGIP submit, handed on as SingleCenter.sendCmppSubmit does (as a routed SGIP message is)
			submit.spNumber = "1234";
			submit.userNumbers = new String[] {"13900000000"};
			submit.userCount = submit.userNumbers.length;
			submit.messageContent = "Hello World !".getBytes();
			submit.messageLength = submit.messageContent.length;
			Message3 sent = new Message3();
			sent.getSmsContent().setContent(submit);
			sent.setMessageId(HexUtil.toHex(System.currentTimeMillis()));
			client.sendMessage(sent);
			Message3 message = server.await(8000, server, client);
			assertNotNull("server received the submit", message);
			assertEquals("SGIP", message.getMessageType());
			assertEquals("Hello World !", new String(message.getSmsContent().getData()));
			assertEquals(1, message.getDestinationCount());
			assertEquals("8613900000000", message.getDestinationPeerName(0)); // the SP session puts 86 before user numbers
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}
}
