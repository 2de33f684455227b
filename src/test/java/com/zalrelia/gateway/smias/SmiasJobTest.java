/*
 * Tests the smias.standard gateways with one submit. A server Receiver and a client Receiver are
 * started on a free loopback port. After the client logs in, a SmiasSubmitPacket wrapped in a
 * Message3 goes on the client's transmit queue, and the server waits for it. The content and
 * destination it arrives with are checked. The received message then goes to
 * Centers.reportAndDeliverComeBack, which checks the report and the deliver coming back to the
 * client.
 */
package com.zalrelia.gateway.smias;

import static org.junit.Assert.*;

import com.zalrelia.HexUtil;
import com.zalrelia.gateway.Centers;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.smias.SmiasSubmitPacket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SMIAS: a submit put on the transmit queue of a client SingleCenter (smias.standard) reaches the server SingleCenter, whose report of it and deliver (MO) come back. */
public class SmiasJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	@Test(timeout = 20000)
	public void clientSubmitReachesServer() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("smiass", "smias.standard", "accepter.socket", Centers.local(port)));
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("smiasc", "smias.standard", "connecter.socket", Centers.remote(port)));
		try
		{
			// The client must be logged in before it sends.
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			SmiasSubmitPacket submit = new SmiasSubmitPacket(0); // as SingleCenter.sendCmppSubmit builds its CMPP submit
			submit.messageMode = 1; // report wanted
			submit.sourceAddress = "6666";
			submit.destinationAddresses = new String[] {"13900000000"};
			// The count must agree with the destination array, which has one number.
			submit.countOfDestination = 1;
			submit.shortMessage = "Hello World !".getBytes();
			// The length is the content's byte count: "Hello World !" is 13 bytes.
			submit.smLength = submit.shortMessage.length;
			Message3 message = new Message3();
			message.getSmsContent().setContent(submit);
			// The current time in milliseconds, in hex, gives the message its id.
			message.setMessageId(HexUtil.toHex(System.currentTimeMillis()));
			client.sendMessage(message);
			// Waits up to 8000 ms while the maintenance of both centers runs.
			Message3 received = server.await(8000, server, client);
			assertNotNull("server received the submit", received);
			assertEquals("Hello World !", new String(received.getSmsContent().getData()));
			assertEquals(1, received.getDestinationCount());
			assertEquals("13900000000", received.getDestinationPeerName(0));
			// The server's received message is passed on, so its report matches this submit.
			Centers.reportAndDeliverComeBack(server, client, received);
		}
		finally
		{
			// Client first, then server, in finally so both stop even after a failed assertion.
			client.shutdown();
			server.shutdown();
		}
	}
}
