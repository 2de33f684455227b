package com.zalrelia.gateway.smtp;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.message.Message3;
import com.zalrelia.message.mime.MimeAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SMTP: a message sent by an smtp.standard client SingleCenter reaches the server SingleCenter as a mail. */
public class SmtpJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	@Test(timeout = 20000)
	public void clientMailReachesServer() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("smtps", "smtp.standard", "accepter.socket", Centers.local(port)));
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("smtpc", "smtp.standard", "connecter.socket", Centers.remote(port)));
		try
		{
			// the server's session logs in once the client has said HELO (a client's isLoggedIn sends NOOP)
			assertTrue("server session logged in", Centers.loggedIn(server, 8000));
			Message3 mail = new Message3();
			mail.setSourcePeer(new MimeAddress("sp1@example.com"));
			mail.addDestinationPeer(new MimeAddress("user@example.com"));
			mail.setSubject("Greeting");
			mail.getMimeContent().setData("Hello World !".getBytes());
			client.sendMessage(mail);
			Message3 message = server.await(8000, server, client);
			assertNotNull("server received the mail", message);
			assertEquals("Greeting", message.getSubject());
			assertEquals("Hello World !", new String(message.getMimeContent().getData()));
			assertEquals("sp1@example.com", message.getSourcePeer().getAddressText());
			assertEquals(1, message.getDestinationCount());
			assertEquals("user@example.com", message.getDestinationPeer(0).getAddressText());
		}
		finally
		{
			server.shutdown(); // first: the client's logout then reads the closed link, not a reply its running session may take
			client.shutdown();
		}
	}
}
