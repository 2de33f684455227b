/*
 * Tests the smgp.standard gateways over a TCP socket and over UDP datagrams with the same
 * exchange. crossBothWays starts a server Receiver and then a client Receiver, waits for the
 * client to log in, and builds an SMGP Submit wrapped in a Message3. The client sends it and the
 * server waits for it. The test then checks the type, content, destination and source of the
 * message the server received. Centers.reportAndDeliverComeBack is given that message and checks
 * that the report and a deliver travel back to the client.
 */
package com.zalrelia.gateway.smgp;

import static org.junit.Assert.*;

import com.zalrelia.HexUtil;
import com.zalrelia.gateway.Centers;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.smgp.Submit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SMGP gateways (smgp.standard): a client SingleCenter (an SP) submits to a server SingleCenter (the ISMG), which sends back the report and a deliver (MO). */
public class SmgpJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	@Test(timeout = 30000)
	public void smgpClientSubmitReachesServer() throws Exception
	{
		// TCP needs only the server's port; the client connects to it.
		int port = Centers.freePort();
		crossBothWays(Centers.gateway("smgps", "smgp.standard", "accepter.socket", Centers.local(port)),
			Centers.gateway("smgpc", "smgp.standard", "connecter.socket", Centers.remote(port)));
	}

	@Test(timeout = 30000)
	public void smgpCrossesOverUdp() throws Exception
	{
		// Over UDP each side binds its own local port and names the other's port as remote, so two
		// free ports are needed.
		int port = Centers.freePort(), clientPort = Centers.freePort();
		crossBothWays(Centers.datagram(Centers.gateway("smgps", "smgp.standard", "accepter.datagram", Centers.local(port) + Centers.remote(clientPort))),
			Centers.datagram(Centers.gateway("smgpc", "smgp.standard", "connecter.datagram", Centers.local(clientPort) + Centers.remote(port))));
	}

	/** the client's submit reaches the server; the server's report of it and its deliver (MO) reach the client */
	private void crossBothWays(String serverConfig, String clientConfig) throws Exception
	{
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(), serverConfig);
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(), clientConfig);
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			// Both the login and the connection must hold before the submit is sent.
			assertTrue(client.isGatewayConnected());
			Submit submit = new Submit(0); // an SMGP submit, built and handed on as SingleCenter.sendCmppSubmit does
			submit.needReport = 1;
			submit.srcTermId = "1181234";
			submit.destTermIds = new String[] {"13900000000"};
			// The count is a byte and must match the array length, here 1.
			submit.destTermCount = (byte) submit.destTermIds.length;
			submit.msgContent = "Hello SMGP !".getBytes();
			// The length is the byte count of the content: "Hello SMGP !" is 12 bytes.
			submit.msgLength = submit.msgContent.length;
			Message3 message = new Message3();
			message.getSmsContent().setContent(submit);
			// The message id is the current time in milliseconds, written in hex.
			message.setMessageId(HexUtil.toHex(System.currentTimeMillis()));
			client.sendMessage(message);
			// await is given both centers, whose maintenance it runs while it waits up to 8000 ms.
			Message3 received = server.await(8000, server, client);
			assertNotNull("server received the submit", received);
			assertEquals("SMGP", received.getMessageType());
			assertEquals("Hello SMGP !", new String(received.getSmsContent().getData()));
			assertEquals(1, received.getDestinationCount());
			assertEquals("13900000000", received.getDestinationPeerName(0));
			// The source number set as srcTermId comes through unchanged.
			assertEquals("1181234", received.getSourcePeerName());
			// The message the server received is passed on, so the report refers to this submit.
			Centers.reportAndDeliverComeBack(server, client, received);
		}
		finally
		{
			// In finally so both centers stop even when an assertion fails.
			client.shutdown();
			server.shutdown();
		}
	}
}
