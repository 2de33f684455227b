package com.zalrelia;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Simple SMTP facility.
 *
 * @see javax.mail.Message
 */
public class SimpleMail
{
	/**
	 * SMTP server host.
	 */
	private String host;
	/**
	 * SMTP server port.
	 */
	private int port;
	/**
	 * SMTP authentication account.
	 */
	private String user;
	/**
	 * SMTP authentication password.
	 */
	private String password;

	/**
	 * Constructor.
	 *
	 * @param host SMTP host.
	 * @param port SMTP port.
	 */
	public SimpleMail(String host, int port)
	{
		this.host = host;
		this.port = port;

		this.user = null;
		this.password = null;
	}

	/**
	 * Free all referenced objects before destroy.
	 */
	public void finalize()
	{
		this.host = null;

		this.user = null;
		this.password = null;
	}

	/**
	 * Set user account and password.
	 *
	 * @param user SMTP authentication account.
	 * @param password SMTP authentication password.
	 */
	public void setCredentials(String user, String password)
	{
		this.user = user;
		this.password = password;
	}

	/**
	 * Send message.
	 *
	 * @param from sender of mail.
	 * @param to receiver of mail.
	 * @param subject subject of mail.
	 * @param text contents of mail.
	 *
	 * @return true if successful.
	 */
	public boolean sendMessage(String from, String to, String subject, String text)
	{
		try
		{
			// Get system properties
			Properties props = System.getProperties();
			if (this.user != null && this.user.length() > 0)
			{
				props.put("mail.smtp.auth", "true");
			}

			// Get session
			Session session = Session.getDefaultInstance(props, null);

			// Define message
			Message message = new MimeMessage(session);
			if (from != null && from.length() > 0)
			{
				message.setFrom(new InternetAddress(from));
			}
			else
			{
				// With no sender given, the address comes from session properties or the local
				// user and host.
				message.setFrom();
			}

			// to
			InternetAddress[] address;
			// A comma-separated list. Non-strict parsing accepts simple names.
			address = InternetAddress.parse(to, false);
			message.setRecipients(Message.RecipientType.TO, address);

			message.setSubject(subject);

			message.setContent(text,
					"text/html; charset=gb2312");

			message.setHeader("X-Mailer", "JavaMail API");
			// Every message is marked highest priority.
			message.setHeader("X-Priority", "1");

			message.setSentDate(new Date());

			// Send message
			Transport transport = session.getTransport("smtp");
			// saveChanges must run before sending so headers such as Message-ID are filled in.
			message.saveChanges();

			if (this.user != null && this.user.length() > 0)
			{
				transport.connect(this.host, this.port, this.user, this.password);
			}
			else
			{
				// No user means no authentication.
				transport.connect(this.host, this.port, null, null);
			}
			transport.sendMessage(message,
					message.getAllRecipients());
			transport.close();

			return true;
		}
		catch (Exception e)
		{
			System.out.println("SimpleMail.sendMessage : " + e.getMessage());
			System.out.println("SimpleMail.sendMessage : unexpected exit !");
			return false;
		}
	}

	/**
	 * Send a report.
	 *
	 * @param config  configuration elements.
	 * @param subject subject of mail.
	 * @param text contents of mail.
	 *
	 * @return true if successful.
	 */
	public static boolean sendReport(XmlTag config, String subject, String text)
	{
		// server anchor
		String smtpHost = config.getStringOr("\\.host", "smtp.21cn.com");
		// Defaults apply when a key is absent.
		int smtpPort = config.getInteger("\\.port", 25);

		SimpleMail smtpMail = new SimpleMail(smtpHost, smtpPort);

		// credentials
		XmlTag credentialsTag = config.getTag("authenticate");
		// Credentials are set only when an authenticate tag exists. An empty account then sends
		// without authentication.
		if (credentialsTag != null)
		{
			smtpMail.setCredentials(
					config.getStringOr("\\authenticate.account", ""),
					config.getStringOr("\\authenticate.password", ""));
		}

		return smtpMail.sendMessage(
				config.getStringOr("\\from", "sender@mail.example"),
				config.getStringOr("\\to", "support@vendor.example"),
				subject,
				text);
	}
}
