package com.zalrelia.gateway.multi;

import static org.junit.Assert.*;

import com.zalrelia.Timeout;
import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.MultiCenter;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 3: a MultiCenter routes a submit that its CMPP server gateway receives out of its CMPP client gateway, relays its report back, and reports NOROUTE for a number that matches no route; its daily report mail. */
public class MultiCenterJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder multiDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** a gateway of a MultiCenter: the gateway config with <enable/> */
	private static String enabled(String gateway)
	{
		// The first '>' closes the opening gateway tag, so <enable/> becomes its first child. This
		// holds only while no attribute value contains '>'.
		return gateway.replaceFirst(">", "><enable/>");
	}

	@Test(timeout = 20000)
	public void submitIsRoutedByPrefixFromServerGatewayToClientGateway() throws Exception
	{
		int serverPort = Centers.freePort();
		int multiPort = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("cmpps", "cmpp.standard", "accepter.socket", Centers.local(serverPort)));
		// The chain is client cmppc → mcs, then mcc → server cmpps; only numbers starting 138 or
		// 139 are routed from mcs to mcc.
		MultiCenter multi = Centers.start(new MultiCenter(), multiDir.getRoot(), "<center power=\"4\">"
			+ enabled(Centers.gateway("mcs", "cmpp.standard", "accepter.socket", Centers.local(multiPort)))
			+ enabled(Centers.gateway("mcc", "cmpp.standard", "connecter.socket", Centers.remote(serverPort)))
			+ "<source name=\"mcs\"><route prefix=\"138;139\"><destination name=\"mcc\"/></route></source>"
			+ "</center>");
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("cmppc", "cmpp.standard", "connecter.socket", Centers.remote(multiPort)));
		// sendCmppSubmit is private, so it is reached through reflection.
		Method cmppSubmit = SingleCenter.class.getDeclaredMethod("sendCmppSubmit"); // the console's cmpp_submit
		cmppSubmit.setAccessible(true);
		try
		{
			multi.maintenance(); // as main's loop does: loads and starts the enabled gateways
			// Both gateways are loaded only after the maintenance above.
			assertEquals(2, multi.getGatewayCount());
			assertTrue("client session logged in to mcs", Centers.loggedIn(client, 8000));
			cmppSubmit.invoke(client);
			Message3 message = server.await(8000, server, multi, client);
			assertNotNull("server received the submit through mcc", message);
			assertEquals("Hello World !", new String(message.getSmsContent().getData()));
			assertEquals(1, message.getDestinationCount());
			assertEquals("13900000000", message.getDestinationPeerName(0));
			String report = multi.getReport(); // the flux statistics of the routes
			assertTrue(report, report.contains("从网关(name=\"mcs\")到网关(name=\"mcc\")"));
			// One submit crossed, so the route from mcs to mcc counts exactly one message.
			assertTrue(report, report.contains(">1条消息<"));

			message.setReport(true); // the server reports the submit delivered: back through mcc and mcs, matched by the client
			message.setStatus("DELIVRD");
			server.sendMessage(message);
			Message3 relayed = client.await(8000, server, multi, client);
			assertNotNull("client matched the relayed report to its submit", relayed);
			assertEquals("DELIVRD", relayed.getDeliveryStatus());

			// 137 matches neither prefix 138 nor 139.
			Message3 unrouted = new Message3(); // a number that matches no route of mcs
			unrouted.setDestinationCount(1);
			unrouted.setDestinationPeerAddress(0, "13700000000");
			unrouted.setReportNeeded(true);
			unrouted.getSmsContent().setContent("Hi".getBytes());
			client.sendMessage(unrouted);
			Message3 noroute = client.await(8000, server, multi, client);
			assertNotNull("client matched the NOROUTE report to its submit", noroute);
			assertEquals("NOROUTE", noroute.getDeliveryStatus());
		}
		finally
		{
			client.shutdown();
			multi.shutdown();
			server.shutdown();
		}
		// Checked after the finally block, so it runs only when the test body passed. shutdown of
		// the MultiCenter must stop each of its gateways too.
		assertTrue(multi.isStopped() && multi.findGateway("mcs").isStopped() && multi.findGateway("mcc").isStopped());
	}

	@Test(timeout = 20000)
	public void dailyReportMailGoesOutWhenItsTimerRunsOut() throws Exception
	{
		int smtpPort = Centers.freePort();
		Centers.Receiver smtp = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("smtps", "smtp.standard", "accepter.socket", Centers.local(smtpPort)));
		MultiCenter multi = Centers.start(new MultiCenter(), multiDir.getRoot(), "<center power=\"4\"><mail host=\"127.0.0.1\" port=\"" + smtpPort
			+ "\"><from>center@example.com</from><to>admin@example.com</to><report timeout=\"1\"/></mail></center>");
		Field reportTimer = MultiCenter.class.getDeclaredField("reportTimer");
		reportTimer.setAccessible(true);
		((Timeout) reportTimer.get(multi)).setTimeoutMillis(1); // the config's unit is a minute
		try
		{
			Message3 mail = smtp.await(8000, smtp, multi); // the centers' maintenance, as main's loop runs it
			assertNotNull("the report mail reached the SMTP server", mail);
			assertEquals("Report of system in recent days !", mail.getSubject());
		}
		finally
		{
			multi.shutdown();
			smtp.shutdown();
		}
	}
}
