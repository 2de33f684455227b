/*
 * Moves messages over FTP between two SingleCenters in one JVM. The client STORs each message and
 * the server's built-in FTP side reads it back into its center. Because a client session's
 * isLoggedIn sends NOOP, the tests wait for the server's session to log in rather than the
 * client's. The first test then also waits for the client's gateway to report itself connected,
 * then sends the console's submit with the ftp.object type. The store helper repeats the same
 * sequence for the ftp.xml and ftp.properties types. The tests that use it check that message
 * fields, markup in a property and report data all arrive unchanged.
 */
package com.zalrelia.gateway.ftp;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FTP: a client SingleCenter (ftp.object) STORs a message to the built-in server of another SingleCenter. */
public class FtpJobTest
{
	/**
	 * Each center writes its config.xml into its own folder.
	 */
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	/**
	 * Restores the static state of ProcessManager after each test.
	 */
	@Rule public Centers centers = new Centers();

	@Test(timeout = 20000)
	public void objectClientSubmitReachesServer() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("ftps", "ftp.object", "accepter.socket", Centers.local(port)));
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(),
			Centers.gateway("ftpc", "ftp.object", "connecter.socket", Centers.remote(port)));
		// The console's submit is private and is called through reflection.
		Method cmppSubmit = SingleCenter.class.getDeclaredMethod("sendCmppSubmit"); // the console's cmpp_submit
		cmppSubmit.setAccessible(true);
		try
		{
			// the server's session logs in once the client has sent USER and PASS (a client's isLoggedIn sends NOOP)
			assertTrue("server session logged in", Centers.loggedIn(server, 8000));
			// Waits up to 5000 ms for the client to report itself connected, running its
			// maintenance every 30 ms. The submit is then sent whether or not the wait succeeded.
			for (long end = System.currentTimeMillis() + 5000; !client.isGatewayConnected() && System.currentTimeMillis() < end; Thread.sleep(30))
				client.maintenance();
			cmppSubmit.invoke(client);
			Message3 message = server.await(8000, server, client);
			assertNotNull("server received the stored message", message);
			assertEquals("Hello World !", new String(message.getSmsContent().getData()));
			assertEquals(1, message.getDestinationCount());
			assertEquals("13900000000", message.getDestinationPeerName(0));
		}
		finally
		{
			server.shutdown(); // first: the client's logout then reads the closed link, not a reply its running session may take
			client.shutdown();
		}
	}

	/** a client of type STORs message to a server of type; returns what the server read back */
	private Message3 store(String type, Message3 message) throws Exception
	{
		// Starts its own pair of centers for each call, on the same gateway type on both sides.
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("ftps", type, "accepter.socket", Centers.local(port)));
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(),
			Centers.gateway("ftpc", type, "connecter.socket", Centers.remote(port)));
		try
		{
			// The server's login is awaited instead of the client's, for the NOOP reason given in
			// the first test.
			assertTrue("server session logged in", Centers.loggedIn(server, 8000));
			client.sendMessage(message);
			// Returns null if nothing is read within 8000 ms. The message is returned before the
			// finally block shuts both centers down, so the caller's asserts run on centers that
			// are already stopped.
			return server.await(8000, server, client);
		}
		finally
		{
			server.shutdown();
			client.shutdown();
		}
	}

	@Test(timeout = 20000)
	public void xmlClientSubmitKeepsItsFields() throws Exception
	{
		// assertFields checks every field of fieldsMessage; the destination list comes back with a
		// closing semicolon.
		Centers.assertFields(store("ftp.xml", Centers.fieldsMessage()));
	}

	@Test(timeout = 20000)
	public void propertiesClientSubmitKeepsItsFields() throws Exception
	{
		Centers.assertFields(store("ftp.properties", Centers.fieldsMessage()));
	}

	@Test(timeout = 20000)
	public void xmlClientSubmitKeepsMarkupInAProperty() throws Exception
	{
		Message3 message = Centers.fieldsMessage();
		// The property holds an ampersand and angle brackets, which are markup in XML, so ftp.xml
		// must escape them on write and restore them on read.
		message.setStringProperty("ServiceID", "R&D <news>");
		Message3 received = store("ftp.xml", message);
		assertNotNull("server received the message", received);
		assertEquals("R&D <news>", received.getStringProperty("ServiceID", null));
	}

	@Test(timeout = 20000)
	public void propertiesClientReportStaysAReport() throws Exception
	{
		Message3 message = Centers.fieldsMessage();
		message.setDeliveryReport(true);
		// The report time is checked against exactly this string, without being parsed.
		message.setReportTime("2612121200");
		Message3 received = store("ftp.properties", message);
		assertNotNull("server received the report", received);
		// The message is flagged as a delivery report, and both that flag and the report time have
		// to survive the properties format.
		assertTrue("a report", received.isDeliveryReport());
		assertEquals("2612121200", received.getReportTime());
	}
}
