/*
 * Starts two SingleCenter instances on a free local port, one accepting and one connecting, both
 * configured as smpp.standard gateways whose account element is renamed to system_id. Once the
 * client reports its session logged in, the test calls the client's private sendSmppSubmit by
 * reflection. It then waits on the server's Receiver for the resulting Message3 and checks its
 * destination, content, source and receipt flag. Both centers are shut down in finally, whatever
 * the outcome.
 */
package com.zalrelia.gateway.smpp;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 7: two SingleCenters speaking SMPP 3.4 (smpp.standard); the client's smpp_submit reaches the server. */
public class SmppJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** the SMPP peer names its account system_id (SmppGateway.readPeer) */
	private static String gateway(String name, String assistant, String socket)
	{
		// String.replace returns the text unchanged when that exact element with that account
		// value is absent, so the rename silently does nothing if the generic config differs.
		return Centers.gateway(name, "smpp.standard", assistant, socket)
			.replace("<account>901234</account>", "<system_id>901234</system_id>");
	}

	@Test(timeout = 20000)
	public void submitReachesServer() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			gateway("smpps", "accepter.socket", Centers.local(port)));
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(),
			gateway("smppc", "connecter.socket", Centers.remote(port)));
		Method smppSubmit = SingleCenter.class.getDeclaredMethod("sendSmppSubmit"); // the console's smpp_submit
		// Without setAccessible, invoke on a private method throws IllegalAccessException.
		smppSubmit.setAccessible(true);
		try
		{
			assertTrue("client session bound", Centers.loggedIn(client, 8000));
			smppSubmit.invoke(client);
			Message3 message = server.await(8000, server, client);
			assertNotNull("server received the submit", message);
			assertEquals(1, message.getDestinationCount());
			assertEquals("13900000000", message.getDestinationPeerName(0));
			assertEquals("Hello World !", new String(message.getSmsContent().getData()));
			assertEquals("6666", message.getSourcePeerName());
			assertTrue("delivery receipt requested", message.isReportNeeded());
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}
}
