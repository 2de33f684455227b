/*
 * Runs two CMPP SingleCenters over loopback TCP and turns on a filter on one side, in the client's
 * config in one test and in the server's in the other. Messages are built the way the console's
 * send command builds them and handed to the client's sendMessage. A message that a filter refuses
 * comes back to the client as a report with status FORBIDN, which the client's Receiver records.
 * In the keyword test a second, ordinary message must still get through. In the address test the
 * blocked number is written straight into the server gateway's storage, and the server's center
 * must read nothing.
 */
package com.zalrelia.gateway.filter;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.message.Message3;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 24: a CMPP client gateway with the keyword filter (<filter type="basic"/>) refuses a message holding a blocked word; a server's address filter refuses a number and reports it. */
public class FilterJobTest
{
	/**
	 * Separate work folders, because each started center writes its own config.xml.
	 */
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	/**
	 * Restores the static state of ProcessManager after each test.
	 */
	@Rule public Centers centers = new Centers();

	/** a text message as the telnet console's send command builds it */
	private static Message3 text(String subscriber, String text)
	{
		Message3 message = new Message3();
		// The destination count is set before the address at index 0 is written.
		message.setDestinationCount(1);
		message.setDestinationPeerAddress(0, subscriber);
		// A report is asked for, so that a refused message comes back to the client as a FORBIDN
		// report.
		message.setReportNeeded(true);
		message.getSmsContent().setEncoding((byte) 0);
		message.getSmsContent().setContent(text.getBytes());
		return message;
	}

	@Test(timeout = 20000)
	public void keywordFilterRefusesBlockedWordAndLetsOthersPass() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("cmpps", "cmpp.standard", "accepter.socket", Centers.local(port)));
		// The basic filter is added to the client's gateway only, right after its license element,
		// so it checks messages before they leave the client.
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("cmppc", "cmpp.standard", "connecter.socket", Centers.remote(port))
				.replace("<license authenticate=\"sp1\"/>", "<license authenticate=\"sp1\"/><filter type=\"basic\"/>"));
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			// The first text holds a word the basic filter blocks.
			client.sendMessage(text("13900000000", "see falundafa"));
			// The refusal is read at the client itself, by its own Receiver.
			Message3 report = client.await(8000, server, client);
			assertNotNull("the refused message comes back as a report", report);
			assertTrue(report.isReport());
			assertEquals("FORBIDN", report.getDeliveryStatus());
			// A different number and a plain text come next: the filter refuses by content and
			// lets the next message through.
			client.sendMessage(text("13900000001", "Hello World"));
			Message3 message = server.await(8000, server, client);
			assertNotNull("server received the second message", message);
			assertEquals("Hello World", new String(message.getSmsContent().getData()));
			assertEquals("13900000001", message.getDestinationPeerName(0));
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}

	@Test(timeout = 20000)
	public void addressFilterOfServerRefusesSubmitAndItsReportReachesClient() throws Exception
	{
		int port = Centers.freePort();
		// Here the filter is of type address, and only the server's gateway has it.
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("cmpps", "cmpp.standard", "accepter.socket", Centers.local(port))
				.replace("<license authenticate=\"sp1\"/>", "<license authenticate=\"sp1\"/><filter type=\"address\"/>"));
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("cmppc", "cmpp.standard", "connecter.socket", Centers.remote(port)));
		// The blocked number is written as a boolean storage property under the key forbidden#
		// followed by the number, after startup and before the client logs in.
		server.getGateway().getStorage().setBooleanProperty("forbidden#13900000000", true); // the filter's list: no writer in the program
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			client.sendMessage(text("13900000000", "Hello World"));
			// The server's FORBIDN report is sent back over the link and read by the client.
			Message3 report = client.await(8000, server, client);
			assertNotNull("the server's FORBIDN report reached the client", report);
			assertEquals("FORBIDN", report.getDeliveryStatus());
			// poll does not block. The report has already arrived, so an empty queue here means
			// the server's center never read the refused submit.
			assertNull("the server's center got nothing", server.received.poll());
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}
}
