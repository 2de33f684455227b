/*
 * Runs CNGP between two SingleCenters in one JVM, a server on an accepter and a client on a
 * connecter. The client always has to log in before the test sends a submit. A CngpSubmit packet
 * is built by hand, wrapped as the content of a Message3 and given to the client's sendMessage.
 * The server's Receiver then shows what arrived. The first test follows the submit to the server
 * and then uses Centers.reportAndDeliverComeBack to check that both the report and an MO deliver
 * come back to the client. The second test runs once over TCP and once over UDP, giving the
 * client's peer a route prefix, and checks that the prefix is removed from both the destination
 * and the charged number.
 */
package com.zalrelia.gateway.cngp;

import static org.junit.Assert.*;

import com.zalrelia.HexUtil;
import com.zalrelia.gateway.Centers;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.cngp.CngpSubmit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** CNGP: a submit put on the transmit queue of a client SingleCenter (cngp.standard) reaches the server SingleCenter, whose report of it and deliver (MO) come back. */
public class CngpJobTest
{
	/**
	 * The second test calls newFolder on these rules, so each of its two runs gets fresh work
	 * folders.
	 */
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	/**
	 * Saves the static state of ProcessManager and restores it around each test.
	 */
	@Rule public Centers centers = new Centers();

	@Test(timeout = 20000)
	public void clientSubmitReachesServer() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("cngps", "cngp.standard", "accepter.socket", Centers.local(port)));
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("cngpc", "cngp.standard", "connecter.socket", Centers.remote(port)));
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			// The packet's fields are set by hand: report wanted, source 6666, one destination,
			// and the message length taken from the content bytes.
			CngpSubmit submit = new CngpSubmit(0); // as SingleCenter.sendCmppSubmit builds its CMPP submit
			submit.needReport = 1;
			submit.srcTermId = "6666";
			submit.destTermIds = new String[] {"13900000000"};
			submit.destTermIdCount = 1;
			submit.msgContent = "Hello World !".getBytes();
			submit.msgLength = submit.msgContent.length;
			Message3 message = new Message3();
			message.getSmsContent().setContent(submit);
			// The id is built from the current clock in hex, so each submit gets a new id that the
			// report can later be matched against.
			message.setMessageId(HexUtil.toHex(System.currentTimeMillis()));
			client.sendMessage(message);
			Message3 received = server.await(8000, server, client);
			assertNotNull("server received the submit", received);
			assertEquals("Hello World !", new String(received.getSmsContent().getData()));
			assertEquals(1, received.getDestinationCount());
			assertEquals("13900000000", received.getDestinationPeerName(0));
			// The server returns this message as a DELIVRD report and then sends an MO from
			// 13900000000 to the SP number; the client must read both, and the deliver's source
			// must be 13900000000.
			Centers.reportAndDeliverComeBack(server, client, received);
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}

	/** a client peer with a route prefix: the number charged (the first destination) loses the prefix as the destinations do, over TCP and UDP */
	@Test(timeout = 30000)
	public void chargedNumberLosesRoutePrefix() throws Exception
	{
		// The UDP run needs the client's local port as well, because each datagram side names its
		// own local port and the remote port of the other side.
		int port = Centers.freePort(), clientPort = Centers.freePort();
		// The first run is over TCP, with a listening server and a connecting client.
		chargedNumberLosesRoutePrefix(Centers.gateway("cngps", "cngp.standard", "accepter.socket", Centers.local(port)),
			Centers.gateway("cngpc", "cngp.standard", "connecter.socket", Centers.remote(port)));
		// Centers.datagram changes stream="true" to stream="false". The server's socket binds port
		// and sends to clientPort, and the client's socket does the reverse.
		chargedNumberLosesRoutePrefix(Centers.datagram(Centers.gateway("cngps", "cngp.standard", "accepter.datagram", Centers.local(port) + Centers.remote(clientPort))),
			Centers.datagram(Centers.gateway("cngpc", "cngp.standard", "connecter.datagram", Centers.local(clientPort) + Centers.remote(port))));
	}

	private void chargedNumberLosesRoutePrefix(String serverConfig, String clientConfig) throws Exception
	{
		// newFolder gives each run fresh work folders, so the second run's config.xml does not go
		// into the folders of the first.
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.newFolder(), serverConfig);
		// Only the client's peer gets the 86 prefix; the server's config stays as Centers.gateway
		// builds it.
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.newFolder(), clientConfig.replace("</peer>", "<prefix>86</prefix></peer>"));
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			CngpSubmit submit = new CngpSubmit(0);
			// The destination carries the prefix, and chargeTermId is never set, so anything the
			// server receives in it was filled in by the gateway.
			submit.destTermIds = new String[] {"8613900000000"};
			submit.destTermIdCount = 1;
			submit.msgContent = "Hello World !".getBytes();
			submit.msgLength = submit.msgContent.length;
			Message3 message = new Message3();
			message.getSmsContent().setContent(submit);
			message.setMessageId(HexUtil.toHex(System.currentTimeMillis()));
			client.sendMessage(message);
			Message3 received = server.await(8000, server, client);
			assertNotNull("server received the submit", received);
			CngpSubmit arrived = new CngpSubmit(0);
			// The received content is decoded again into a CngpSubmit so that its raw fields can
			// be checked.
			received.getSmsContent().getPacket(arrived);
			assertEquals("13900000000", arrived.destTermIds[0]);
			// With the prefix gone, the charged number has to equal the stripped first
			// destination, 8613900000000 becoming 13900000000.
			assertEquals("13900000000", arrived.chargeTermId);
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}
}
