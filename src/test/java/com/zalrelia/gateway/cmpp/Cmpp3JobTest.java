/*
 * Runs two SingleCenters in one JVM that speak CMPP 3.0 over loopback TCP: the server listens on
 * an accepter.socket at a free port and the client connects to it from a connecter.socket. Each
 * test starts the server first, polls until the client's first session has logged in, then drives
 * traffic by calling the centers and polling them through Centers.await, which runs maintenance()
 * of both centers while it waits. One test sends the console's submit to the server and returns it
 * as a report. The other starts a client with a wrong password, expects its login to fail, then
 * logs in with the right one.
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

/** Job 6: two SingleCenters speaking CMPP 3.0 (cmpp3.standard); the client's cmpp_submit reaches the server, whose report comes back. */
public class Cmpp3JobTest
{
	/**
	 * Centers.start writes config.xml into the work dir it is given, so each center needs a folder
	 * of its own; wrongDir is only used by the client with the wrong password.
	 */
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();
	@Rule public TemporaryFolder wrongDir = new TemporaryFolder();

	/**
	 * Saves ProcessManager's static fields before each test, starts the manager with power 4, and
	 * puts the saved values back afterwards.
	 */
	@Rule public Centers centers = new Centers();

	@Test(timeout = 20000)
	public void submitReachesServerAndReportComesBack() throws Exception
	{
		// The probe socket is closed before the port is returned, so the server binds it again
		// here, and it is started before the client so that something is listening when the client
		// connects.
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("cmpp3s", "cmpp3.standard", "accepter.socket", Centers.local(port)));
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("cmpp3c", "cmpp3.standard", "connecter.socket", Centers.remote(port)));
		// sendCmppSubmit is not public, so it is looked up on SingleCenter and opened with
		// setAccessible before it is invoked on the client.
		Method cmppSubmit = SingleCenter.class.getDeclaredMethod("sendCmppSubmit"); // the console's cmpp_submit
		cmppSubmit.setAccessible(true);
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			cmppSubmit.invoke(client);
			// Both centers are passed so that each one's maintenance runs while the test waits;
			// await returns null if nothing arrives within 8000 ms, and assertNotNull then fails.
			Message3 message = server.await(8000, server, client);
			assertNotNull("server received the submit", message);
			assertEquals("Hello World !", new String(message.getSmsContent().getData()));
			assertEquals(1, message.getDestinationCount());
			assertEquals("13900000000", message.getDestinationPeerName(0));
			assertTrue("report requested", message.isReportNeeded());

			// The same Message3 the server read is flagged as a report with DELIVRD and sent back,
			// so the client has to match it to the submit it sent.
			message.setReport(true); // the server's center hands the message back as its report, as MultiCenter does
			message.setStatus("DELIVRD");
			server.sendMessage(message);
			Message3 report = client.await(8000, server, client);
			assertNotNull("client received the report", report);
			assertTrue(report.isReport());
			assertEquals("DELIVRD", report.getDeliveryStatus());
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}

	/** Source_Addr carries the SP's account: an 8-character password logs in, a wrong one fails on the authenticator */
	@Test(timeout = 20000)
	public void serverChecksAccountAndPassword() throws Exception
	{
		int port = Centers.freePort();
		// The server's peer password becomes the 8-character pw345678, and an authenticate element
		// is added under miscellaneas ahead of the license, so the server checks the login
		// credentials.
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(), Centers.gateway("cmpp3s", "cmpp3.standard", "accepter.socket", Centers.local(port))
			.replace("<password>pw</password>", "<password>pw345678</password>").replace("<license ", "<miscellaneas><authenticate/></miscellaneas><license "));
		// This client's password differs from the server's only in its last character.
		SingleCenter wrong = Centers.start(new SingleCenter(), wrongDir.getRoot(), Centers.gateway("cmpp3w", "cmpp3.standard", "connecter.socket", Centers.remote(port))
			.replace("<password>pw</password>", "<password>pw345679</password>"));
		SingleCenter client = null;
		try
		{
			// Only 3000 ms is allowed because loggedIn returns false only after its whole window
			// has passed, which keeps the test within its 20000 ms limit.
			assertFalse("a wrong password is refused", Centers.loggedIn(wrong, 3000));
			// The refused client is stopped before the right one starts; the finally block calls
			// shutdown on it a second time.
			wrong.shutdown();
			client = Centers.start(new SingleCenter(), clientDir.getRoot(), Centers.gateway("cmpp3c", "cmpp3.standard", "connecter.socket", Centers.remote(port))
				.replace("<password>pw</password>", "<password>pw345678</password>"));
			assertTrue("the right password logs in", Centers.loggedIn(client, 8000));
		}
		finally
		{
			if (client != null) client.shutdown();
			wrong.shutdown();
			server.shutdown();
		}
	}
}
