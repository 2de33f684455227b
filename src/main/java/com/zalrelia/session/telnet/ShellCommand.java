/*
 * Parses the second command token as a log-level mask and passes it to SimpleLogger.clearFilter,
 * writing nothing to the session.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.LogLevelMask;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.ConnectionException;

public class ShellCommand extends CommandOptions {

	public static void runShell(TelnetServer session, String[] command) throws ConnectionException {
		long logLevel = LogLevelMask.parseLevelMask(command[1]);
		SimpleLogger.clearFilter(logLevel);
	}
}
