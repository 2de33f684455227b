package com.zalrelia.gateway.pop3;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.message.Message3;
import com.zalrelia.message.mime.MimeAddress;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * POP3: a message queued at a pop3.standard server SingleCenter is retrieved by the client SingleCenter as a mail;
 * the client fetches the mails of the Dovecot that .ci/dovecot runs on 127.0.0.1:23110.
 */
public class Pop3JobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	@Test(timeout = 20000)
	public void serverMessageReachesClientAsMail() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("pops", "pop3.standard", "accepter.socket", Centers.local(port)));
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("popc", "pop3.standard", "connecter.socket", Centers.remote(port)));
		try
		{
			// the server's session logs in once the client has sent USER and PASS (a client's isLoggedIn sends NOOP)
			assertTrue("server session logged in", Centers.loggedIn(server, 8000));
			Message3 mail = new Message3();
			mail.setSourcePeer(new MimeAddress("sp1@example.com"));
			mail.addDestinationPeer(new MimeAddress("user@example.com"));
			mail.setSubject("Greeting");
			mail.getMimeContent().setData("Hello World !".getBytes());
			server.sendMessage(mail);
			Message3 message = client.await(8000, server, client);
			assertNotNull("client retrieved the mail", message);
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

	/** the Maildir of Dovecot's user zalrelia (password zalrelia), made by .ci/dovecot */
	static final File MAILDIR = new File("/var/lib/zalrelia-dovecot/mail/zalrelia");

	/** drops a mail into the mailbox as a delivery does: written in tmp/, moved to new/ */
	static void drop(String subject) throws Exception
	{
		// System.nanoTime() gives each dropped mail a file name of its own.
		File tmp = new File(MAILDIR, "tmp/" + System.nanoTime() + ".test");
		Files.write(tmp.toPath(), ("From: sp1@example.com\nTo: user@example.com\nSubject: " + subject + "\n\nHello World !\n").getBytes());
		// Written in full under tmp/ first, then moved, so the server never finds a half-written
		// mail in new/.
		Files.move(tmp.toPath(), new File(MAILDIR, "new/" + tmp.getName()).toPath());
	}

	/** the number of mails in the mailbox */
	static int count()
	{
		// Counts both new/ and cur/, since the server moves mails it has seen into cur/. Both
		// folders must exist.
		return new File(MAILDIR, "new").list().length + new File(MAILDIR, "cur").list().length;
	}

	/** a real server shows the mailbox as it was at login and deletes at QUIT: a mail dropped in later is fetched too, and the mailbox ends empty */
	@Test(timeout = 30000)
	public void clientFetchesFromDovecot() throws Exception
	{
		// Only new/ and cur/ are cleared, so the first fetch finds the Waiting mail alone.
		for (String box : new String[] {"new", "cur"}) for (File mail : new File(MAILDIR, box).listFiles()) mail.delete(); // left by an earlier run
		drop("Waiting");
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("popc", "pop3.standard", "connecter.socket", Centers.remote(23110))
				.replace("<account>901234</account><password>pw</password>", "<account>zalrelia</account><password>zalrelia</password>"));
		try
		{
			Message3 waiting = client.await(8000, client);
			assertNotNull("the waiting mail fetched", waiting);
			assertEquals("Waiting", waiting.getSubject());
			// Dropped only after the first mail was fetched. A server shows the mailbox as it was
			// at login, so Later can only arrive through a later session.
			drop("Later");
			Message3 later = client.await(8000, client);
			assertNotNull("the mail dropped in later fetched", later);
			assertEquals("Later", later.getSubject());
			// Empty loop body: it waits up to 8 s for the server to delete the fetched mails at
			// QUIT.
			for (long end = System.currentTimeMillis() + 8000; count() > 0 && System.currentTimeMillis() < end; Thread.sleep(30)) ;
			assertEquals("mails left on the server", 0, count());
		}
		finally
		{
			client.shutdown();
		}
	}
}
