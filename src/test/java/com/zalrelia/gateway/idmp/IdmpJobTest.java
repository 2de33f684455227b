package com.zalrelia.gateway.idmp;

import static org.junit.Assert.*;

import com.zalrelia.HexUtil;
import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.idmp.IdmpService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** IDMP: a service request put on the transmit queue of a client SingleCenter (idmp.standard) reaches the server SingleCenter. */
public class IdmpJobTest
{
	/**
	 * Each center gets its own root folder, so the server and the client never share files.
	 */
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** an IDMP peer's enterprise code is its sp_number (4 characters on the wire) */
	private static String idmp(String xml)
	{
		// Only this exact element is rewritten; a config with any other enterprise code passes
		// through unchanged.
		return xml.replace("<enterprise_code>901234</enterprise_code>", "<enterprise_code>9012</enterprise_code>");
	}

	@Test(timeout = 20000)
	public void clientServiceRequestReachesServer() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			idmp(Centers.gateway("idmps", "idmp.standard", "accepter.socket", Centers.local(port))));
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(),
			idmp(Centers.gateway("idmpc", "idmp.standard", "connecter.socket", Centers.remote(port))));
		try
		{
			// Nothing is sent until the session has logged in, so a failure here points at the
			// link and not at the request.
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			IdmpService service = new IdmpService(0); // as SingleCenter.sendCmppSubmit builds its CMPP submit
			service.userNumber = "13900000000";
			service.serviceCode = "SVC1";
			Message3 message = new Message3();
			message.getSmsContent().setContent(service);
			message.setMessageType("IDMPService"); // the type IdmpGateway sends as a service request (JdbcGateway reads it from its table)
			// The current time in hex gives each run a message id of its own.
			message.setMessageId(HexUtil.toHex(System.currentTimeMillis()));
			client.sendMessage(message);
			Message3 received = server.await(8000, server, client);
			assertNotNull("server received the service request", received);
			assertEquals("IDMP", received.getMessageType());
			assertEquals("service", new String(received.getSmsContent().getData())); // what a service request reads as
			assertEquals("13900000000", received.getSourcePeerName()); // the user who orders the service
			assertEquals("SVC1", received.getServiceType());
		}
		finally
		{
			// The client is stopped before the server.
			client.shutdown();
			server.shutdown();
		}
	}
}
