/*
 * Exchanges mail over the console session's text connection in an SMTP-like way. Mail files are
 * sent line by line with dot-stuffing and a closing "." line, and are received by reversing that.
 * Commands are written as text lines, and replies are read through readReply, which skips
 * continuation lines; the code of the final reply line is then checked against an expected prefix.
 * The Code variants only turn numeric codes into strings.
 */
package com.zalrelia.session.console;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.ConnectionException;
import com.zalrelia.connection.TextConnection;
import com.zalrelia.gateway.console.MailGateway;
import com.zalrelia.security.MailServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

public abstract class MailSession extends ConsoleSession {

	/**
	 * This default is kept unless the authentication server reports a non-empty host.
	 */
	private String host = "mailhost.example";

	public MailSession(final int id, final int type, final MailGateway gateway) {
		super(id, type, gateway);
	}

	protected boolean preprocess() {
		MailServer server;

		String host;

		// getAuthentication must return a MailServer; any other type throws ClassCastException,
		// and null throws NullPointerException in preprocess.
		server = (MailServer) getAuthentication();
		host = server.getHost();
		
		if (host != null && host.length() > 0) {
			this.host = host;
		}

		return super.preprocess();
	}

	protected boolean transmitMail(final File mailFile) {

		String line;

		FileReader fileReader;
		BufferedReader reader;

		try {
			fileReader = new FileReader(mailFile);
			reader = new BufferedReader(fileReader);

			while ((line = reader.readLine()) != null) {
				// a line that starts with "." gets one more "." (dot-stuffing)
				if (line.startsWith(".")) {
					// For example ".foo" is sent as "..foo" and a lone "." as "..", so no line of
					// the mail can be taken for the end marker.
					line = "." + line;
				}

				((TextConnection) getConnection()).writeLine(line);
			}

			reader.close();
			fileReader.close();

			((TextConnection) getConnection()).writeLine(".");

			return true;
		}
		catch (Exception ex) {
			SimpleLogger.log("MailSession(" + getName2() + ").transmitMail : "  + ex.getMessage(), -9223372028264841216L);
			SimpleLogger.log("MailSession(" + getName2() + ").transmitMail : "  + "unexpected exit !", -9223372028264841216L);
		}

		return false;
	}

	protected boolean receiveMail(final File mailFile) {

		FileOutputStream fileStream;
		PrintWriter writer;

		String line;

		boolean complete = false;

		try {
			// The file is truncated first, so a failed receive leaves only the lines read so far.
			fileStream = new FileOutputStream(mailFile);
			writer = new PrintWriter(fileStream);

			// a single "." line ends the mail
			while ((line = ((TextConnection) getConnection()).readLine()) != null) {
				if (line.equals(".")) {
					complete = true;
					break;
				}

				// the "." added before a line that starts with "." is removed
				if (line.startsWith(".")) {
					// "..foo" is stored as ".foo".
					line = line.substring(1);
				}

				writer.println(line);
			}

			writer.close();
			fileStream.close();

			if (!complete) {
				SimpleLogger.log("MailSession(" + getName2() + ").receiveMail : "  + "connection closed before end of mail !", -9223372028264841216L);
			}

			// True only when the "." line arrived; a connection that ends first returns false.
			return complete;
		}
		catch (Exception ex) {
			SimpleLogger.log("MailSession(" + getName2() + ").receiveMail : "  + ex.getMessage(), -9223372028264841216L);
			SimpleLogger.log("MailSession(" + getName2() + ").receiveMail : "  + "unexpected exit !", -9223372028264841216L);
		}

		return false;
	}

	protected boolean acceptLine(final String pattern)
			throws ConnectionException {

		TextConnection connection;

		String reply;

		connection = ((TextConnection) getConnection());
		reply = readReply(connection);
		if (reply != null && reply.length() > 0) {
			// The pattern is a prefix match, so "250" accepts "250 OK"; a null or empty reply also
			// fails.
			if (!reply.startsWith(pattern)) {
				SimpleLogger.log("MailSession(" + getName2() + ").acceptLine : "
						+ "invalid status(" + reply + ") !", -9223372028264841216L);
				return false;
			}
		}
		else {
			SimpleLogger.log("MailSession(" + getName2() + ").acceptLine : "
					+ "fail to read welcome !", -9223372028264841216L);
			return false;
		}

		return true;
	}

	protected void sendCommand(final String command, final String parameters)
			throws ConnectionException {

		((TextConnection) getConnection()).writeLine(command + " " + parameters);
	}

	protected boolean execute(final String command, final String pattern)
			throws ConnectionException {

		String reply;
		TextConnection connection;

		connection = ((TextConnection) getConnection());

		connection.writeLine(command);

		reply = readReply(connection);
		if (reply != null && reply.length() > 0) {
			if (!reply.startsWith(pattern)) {
				SimpleLogger.log("MailSession(" + getName2() + ").execute : "
						+ "failed on reply(" + reply + ") !", -9223372028264841216L);
				return false;
			}
		}
		else {
			SimpleLogger.log("MailSession(" + getName2() + ").execute : "
					+ "invalid reply !", -9223372028264841216L);
			return false;
		}

		return true;
	}

	// reads a reply: each line of an SMTP reply but its last has "-" after the code
	private String readReply(final TextConnection connection)
			throws ConnectionException {

		String reply;

		reply = connection.readLine();
		// For "250-first" then "250 last", the loop returns "250 last"; lines of three characters
		// or fewer end the loop.
		while (reply != null && reply.length() > 3 && reply.charAt(3) == '-') {
			reply = connection.readLine();
		}

		return reply;
	}

	protected boolean acceptCode(final int replyCode)
			throws ConnectionException {

		// Because of the prefix match, a code of 2 accepts any reply beginning with "2".
		return acceptLine(Integer.toString(replyCode));
	}

	protected void sendCode(final int commandCode, final String parameters)
			throws ConnectionException {

		sendCommand(Integer.toString(commandCode), parameters);
	}

	protected boolean executeCode(final String command, final int replyCode)
			throws ConnectionException {

		return execute(command, Integer.toString(replyCode));
	}
}
