/*
 * Handles the telnet send command. runSend parses the -g, -d, -s and -m options with commons-cli
 * and rejects an empty gateway, subscriber or content. It then resolves the named gateway and
 * calls buildMessage and transmit, in that order, to queue a single-destination message. Any
 * exception raised along the way is caught and written to the session as text rather than thrown.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.ConnectionException;
import com.zalrelia.gateway.MultiCenter;
import com.zalrelia.gateway.SimpleCenter;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.message.Message3;

import java.io.PrintWriter;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;

public class SendCommand extends CommandOptions {

	/**
	 * Registers the option set that runSend's parser validates against; runSend builds a new
	 * instance on every call.
	 */
	public SendCommand() {
		super();
		this.addOption("h", false, "Print help for this command.");
		this.addOption("g", true, "The name of gateway in current center.");
		this.addOption("d", true, "The destination subscriber.");
		this.addOption("s", true, "The service type of message.");
		this.addOption("m", true, "The content of message.");
	}

	public static String getName() {
		return "send";
	}

	/**
	 * Builds a message with exactly one destination at index 0 and a delivery report requested;
	 * the content is the string's bytes in the platform default charset.
	 */
	private static Message3 buildMessage(String subscriber, String service, String msgContent) {
		byte[] content = msgContent.getBytes();
		Message3 messgae = new Message3();
		messgae.setDestinationCount(1);
		messgae.setDestinationPeerAddress(0, subscriber);
		messgae.setServiceType(service);
		messgae.setReportNeeded(true);
		messgae.getSmsContent().setEncoding((byte) 0x0);
		messgae.getSmsContent().setContent(content);
		return messgae;
	}

	/**
	 * Polls the gateway every 1 ms until it reports room, then queues the message; there is no
	 * timeout. An interrupted sleep is logged and polling continues. The method always returns
	 * true.
	 */
	private static boolean transmit(Message3 msg, SimpleGateway gateway) {
		while (!gateway.canAddTransmitMessage()) {
			try {
				Thread.sleep(1);
			} catch (Exception e) {
				SimpleLogger.log(new StringBuffer("SENDCommand(").append(SendCommand.getName()).append(")").append(
						".transmit : ").append(e.getMessage()).toString(), 4611686035607257088L);
			}
		}
		gateway.addTransmitMessage(msg);
		return true;
	}

	public static void runSend(TelnetServer session, String[] command) throws ConnectionException {
		try {
			CommandOptions options = new SendCommand();
			BasicParser parser = new BasicParser();
			CommandLine cmd = parser.parse(options, command);
			if (cmd.hasOption('h')) {
				PrintWriter wrt = new PrintWriter(session.getWriter());
				HelpFormatter formatter = new HelpFormatter();
				// Prints the usage to the session writer at width 79 with no padding, then returns
				// without sending anything.
				formatter.printHelp(wrt, 79, "send -g[gateway] -d[subscriber] -s[serivce] -m[message]",
						"Use this command to send text message.", options, 0, 0,
						"Example : send -g cmcc -d 13000000000 -s BZ -m \"Hello World !\"");
				return;
			}
			String gw = cmd.getOptionValue("g");
			if (gw == null || gw.length() <= 0) {
				session.writeText("No specified gateway.");
				return;
			}
			String da = cmd.getOptionValue("d");
			if (da == null || da.length() <= 0) {
				session.writeText("No specified subscriber.");
				return;
			}
			String ms = cmd.getOptionValue("m");
			if (ms == null || ms.length() <= 0) {
				session.writeText("No specified message content.");
				return;
			}
			// The -s option is optional, so a missing service type reaches setServiceType as null.
			String sr = cmd.getOptionValue("s");
			SimpleGateway gateway = session.getGateway();
			// If the session gateway's name differs from -g (ignoring case), it is looked up by
			// name in its host center. Only a MultiCenter host allows this; otherwise the session
			// gateway is kept.
			if (gateway != null && !gw.equalsIgnoreCase(gateway.getName2())) {
				SimpleCenter center = gateway.getHost();
				if (center instanceof MultiCenter) {
					gateway = ((MultiCenter) center).findGateway(gw);
				}
			}
			// A null here means the session has no gateway or the MultiCenter lookup returned
			// null.
			if (gateway == null) {
				session.writeText("Cannot find specified gateway.");
				return;
			}
			SendCommand.transmit(SendCommand.buildMessage(da, sr, ms), gateway);
		} catch (Exception e) {
			session.writeText(new StringBuffer("Unexpected exception : ").append(e.getMessage()).toString());
		}
	}
}
