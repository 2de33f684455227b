/*
 * Runs a CMPP server and client as two SingleCenters in one JVM, joined over loopback TCP on a
 * free port. In each test the client must log in before any traffic is sent, and every wait goes
 * through Centers.await or Centers.loggedIn, which keep calling maintenance() on the centers. One
 * test sends the console's submit to a cmpp.standard server and returns it as a DELIVRD report
 * that the client has to match. Another checks that a cmpp.asiainfo server, whose sessions are
 * transmitters, refuses a wrong password and accepts the right one. A third checks that a
 * cmpp.cmpp3.standard server receives a 132 destination unchanged from a cmpp.standard client.
 */
package com.zalrelia.gateway.cmpp;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 5's report path: the CMPP 2.0 server (cmpp.standard) reports the client's submit back as a deliver, and the client matches it. */
public class CmppReportTest
{
	/**
	 * Each center gets its own work folder because Centers.start writes config.xml into it;
	 * wrongDir holds the client that is meant to fail.
	 */
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();
	@Rule public TemporaryFolder wrongDir = new TemporaryFolder();

	/**
	 * Saves the global ProcessManager state before each test and restores it afterwards.
	 */
	@Rule public Centers centers = new Centers();

	@Test(timeout = 20000)
	public void reportOfSubmitComesBackToClient() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("cmpps", "cmpp.standard", "accepter.socket", Centers.local(port)));
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("cmppc", "cmpp.standard", "connecter.socket", Centers.remote(port)));
		// The console's submit is a private method, so it is called through reflection.
		Method cmppSubmit = SingleCenter.class.getDeclaredMethod("sendCmppSubmit"); // the console's cmpp_submit
		cmppSubmit.setAccessible(true);
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			cmppSubmit.invoke(client);
			Message3 message = server.await(8000, server, client);
			assertNotNull("server received the submit", message);

			// The message the server received is turned into its own report and sent back down the
			// same link.
			message.setReport(true); // the server's center hands the message back as its report, as MultiCenter does
			message.setStatus("DELIVRD");
			server.sendMessage(message);
			// The client's Receiver records only what its readMessage returns, so a non-null
			// report shows the client read it back.
			Message3 report = client.await(8000, server, client);
			assertNotNull("client matched the report to its submit", report);
			assertTrue(report.isReport());
			assertEquals("DELIVRD", report.getDeliveryStatus());
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}

	/** a cmpp.asiainfo server checks the authenticator: a wrong password is refused, the right one logs in */
	@Test(timeout = 20000)
	public void asiainfoServerChecksPassword() throws Exception
	{
		int port = Centers.freePort();
		// A plain SingleCenter is enough for this server because the test looks only at whether
		// the clients log in.
		SingleCenter server = Centers.start(new SingleCenter(), serverDir.getRoot(), asiainfo("cmpps", "accepter.socket", Centers.local(port)));
		// Only the wrong client's password is changed; the server and the right client keep the pw
		// from Centers.gateway.
		SingleCenter wrong = Centers.start(new SingleCenter(), wrongDir.getRoot(), asiainfo("cmppw", "connecter.socket", Centers.remote(port))
			.replace("<password>pw</password>", "<password>px</password>"));
		SingleCenter client = null;
		try
		{
			// loggedIn returns false only after its full 3000 ms, so this wait is kept short.
			assertFalse("a wrong password is refused", Centers.loggedIn(wrong, 3000));
			wrong.shutdown();
			// The right client is started only after the wrong one has been shut down; it uses its
			// own folder.
			client = Centers.start(new SingleCenter(), clientDir.getRoot(), asiainfo("cmppc", "connecter.socket", Centers.remote(port)));
			assertTrue("the right password logs in", Centers.loggedIn(client, 8000));
		}
		finally
		{
			if (client != null) client.shutdown();
			wrong.shutdown();
			server.shutdown();
		}
	}

	/** a cmpp.cmpp3.standard server keeps a 132 number that it did not map itself */
	@Test(timeout = 20000)
	public void cmpp3CmppServerKeepsUnmappedNumber() throws Exception
	{
		int port = Centers.freePort();
		// The server runs cmpp.cmpp3.standard while the client runs cmpp.standard, so the submit
		// crosses between the two gateway types.
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("cmpps", "cmpp.cmpp3.standard", "accepter.socket", Centers.local(port)));
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("cmppc", "cmpp.standard", "connecter.socket", Centers.remote(port)));
		// The message is built directly, with one destination 13212345678 and no message id,
		// instead of going through the console's submit.
		Message3 message = new Message3();
		message.setSourcePeerName("1234");
		message.addDestination("13212345678");
		message.getSmsContent().setContent("Hello 132 !".getBytes());
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			client.sendMessage(message);
			Message3 received = server.await(8000, server, client);
			assertNotNull("server received the submit", received);
			// The server must see exactly the number that was sent, with no prefix added or
			// removed on the way.
			assertEquals("13212345678", received.getDestinationPeerName(0));
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}

	/** an asiainfo session transmits or receives (no transceiver) */
	private static String asiainfo(String name, String assistant, String socket)
	{
		// Swaps the session type of Centers.gateway from transceiver to transmitter, for both the
		// accepting and the connecting side.
		return Centers.gateway(name, "cmpp.asiainfo", assistant, socket).replace("type=\"transceiver\"", "type=\"transmitter\"");
	}
}
