package com.zalrelia.gateway.smtp;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalrelia.gateway.Centers;
import com.zalrelia.message.Message3;
import com.zalrelia.message.mime.MimeAddress;

import jakarta.mail.internet.MimeMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SMTP: a message sent by an smtp.standard client SingleCenter reaches the server SingleCenter as a mail;
 * the client delivers to a standard SMTP server (GreenMail), the server takes mails as python's smtplib sends them.
 */
public class SmtpJobTest
{
	/** a text whose lines start with "." (sent as ".." lines), one of them holding only "." */
	static final String DOTTED = "line one\n.dotted\n.\nlast line";

	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** a mail from sp1@example.com to user@example.com */
	static Message3 mail(String subject, String text)
	{
		Message3 mail = new Message3();
		mail.setSourcePeer(new MimeAddress("sp1@example.com"));
		mail.addDestinationPeer(new MimeAddress("user@example.com"));
		mail.setSubject(subject);
		// getBytes uses the platform charset, and assertMail decodes with it too; the texts here
		// are ASCII.
		mail.getMimeContent().setData(text.getBytes());
		return mail;
	}

	/** message is the mail(subject, text) */
	static void assertMail(String subject, String text, Message3 message)
	{
		assertNotNull("mail " + subject + " received", message);
		assertEquals(subject, message.getSubject());
		assertEquals(text, new String(message.getMimeContent().getData()));
		assertEquals("sp1@example.com", message.getSourcePeer().getAddressText());
		assertEquals(1, message.getDestinationCount());
		assertEquals("user@example.com", message.getDestinationPeer(0).getAddressText());
	}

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
			client.sendMessage(mail("Greeting", "Hello World !"));
			// Both mails are awaited in the order they were sent, so the server must hand them on
			// in that order.
			client.sendMessage(mail("Dots", DOTTED));
			assertMail("Greeting", "Hello World !", server.await(8000, server, client));
			assertMail("Dots", DOTTED, server.await(8000, server, client));
		}
		finally
		{
			server.shutdown(); // first: the client's logout then reads the closed link, not a reply its running session may take
			client.shutdown();
		}
	}

	/**
	 * a standard server refuses DATA before MAIL FROM and RCPT TO: the client gives them from the mail's addresses;
	 * with a host the client says EHLO, whose reply has many lines, and its isLoggedIn sends NOOP (250)
	 */
	@Test(timeout = 20000)
	public void clientMailReachesStandardServer() throws Exception
	{
		GreenMail standard = new GreenMail(new ServerSetup(Centers.freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		standard.start();
		// The replace adds the host only where the exact text "<password>pw</password>" appears.
		Centers.Receiver client = Centers.start(new Centers.Receiver(), clientDir.getRoot(),
			Centers.gateway("smtpc", "smtp.standard", "connecter.socket", Centers.remote(standard.getSmtp().getPort()))
				.replace("<password>pw</password>", "<password>pw</password><host>client.example</host>"));
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			client.sendMessage(mail("Greeting", "Hello World !"));
			client.sendMessage(mail("Dots", DOTTED));
			assertTrue("two mails delivered", standard.waitForIncomingEmail(8000, 2));
			MimeMessage[] mails = standard.getReceivedMessagesForDomain("user@example.com"); // the mailbox of RCPT TO
			assertEquals(2, mails.length);
			// mails[1] is the second mail sent, so delivery keeps the sending order.
			assertEquals("Dots", mails[1].getSubject());
			// GreenMail's body ends with a line break and uses CRLF; trim and the replace bring it
			// back to DOTTED's form.
			assertEquals(DOTTED, GreenMailUtil.getBody(mails[1]).trim().replace("\r\n", "\n"));
			assertEquals("<sp1@example.com>", mails[1].getHeader("Return-Path")[0]); // MAIL FROM
		}
		finally
		{
			client.shutdown();
			standard.stop();
		}
	}

	/** the server takes commands in any case and removes the added "." from a line, as python's smtplib sends them */
	@Test(timeout = 20000)
	public void serverTakesMailFromSmtplib() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("smtps", "smtp.standard", "accepter.socket", Centers.local(port)));
		try (Socket smtplib = new Socket("127.0.0.1", port))
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(smtplib.getInputStream()));
			Writer out = new OutputStreamWriter(smtplib.getOutputStream());
			String[] lines = {"ehlo [127.0.0.1]", "mail FROM:<sp1@example.com> size=90", "rcpt TO:<user@example.com>", "data",
				"From: sp1@example.com\r\nTo: user@example.com\r\nSubject: Dots\r\n\r\n" + DOTTED.replace("\n", "\r\n").replace("\n.", "\n..") + "\r\n.", "quit"};
			// The 220 greeting is read before any command is sent.
			assertTrue(in.readLine().startsWith("220 "));
			for (String line : lines)
			{
				out.write(line + "\r\n");
				out.flush();
				String reply = in.readLine();
				// Exactly one reply line is read per line sent, so the EHLO reply must be a single
				// "250 " line; a "250-" line fails the match.
				assertTrue(line + " : " + reply, reply != null && reply.matches("(250|354|221) .*"));
			}
			assertMail("Dots", DOTTED, server.await(8000, server));
		}
		finally
		{
			server.shutdown();
		}
	}

	/** a mail whose connection closes before its "." line is not taken; the whole mail after it is */
	@Test(timeout = 20000)
	public void serverDropsMailCutOff() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("smtps", "smtp.standard", "accepter.socket", Centers.local(port)));
		try
		{
			// On the first pass the data is never ended with "." and the socket closes. On the
			// second pass the mail is ended and QUIT follows.
			for (String end : new String[] {"", "\r\n.\r\nquit"})
			{
				try (Socket smtp = new Socket("127.0.0.1", port))
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(smtp.getInputStream()));
					Writer out = new OutputStreamWriter(smtp.getOutputStream());
					out.write("helo client\r\nmail FROM:<sp1@example.com>\r\nrcpt TO:<user@example.com>\r\ndata\r\n"
						+ "From: sp1@example.com\r\nTo: user@example.com\r\nSubject: " + (end.isEmpty() ? "Cut" : "Whole") + "\r\n\r\nHello" + end + "\r\n");
					out.flush();
					// Waiting for these five replies keeps the socket open until the server has
					// taken every command up to DATA.
					for (int i = 0; i < 5; i++) in.readLine(); // 220, helo, mail, rcpt, data
				}
			}
			// Only one mail is awaited. If the cut mail had been taken, it would arrive first and
			// fail the subject check.
			assertMail("Whole", "Hello", server.await(8000, server));
		}
		finally
		{
			server.shutdown();
		}
	}
}
