/*
 * Writes one MAC/IP line to the telnet session for each adapter that EthernetAdapter enumerates; a
 * null enumeration writes nothing.
 */
package com.zalrelia.session.telnet;

import java.util.Enumeration;

import com.zalrelia.EthernetAdapter;
import com.zalrelia.connection.ConnectionException;

public class SessionListCommand extends CommandOptions {

	public static void listSessions(TelnetServer session, String[] command) throws ConnectionException {
		Enumeration itrSession = EthernetAdapter.getAdapters();
		while (itrSession != null && itrSession.hasMoreElements()) {
			EthernetAdapter adapter = (EthernetAdapter) itrSession.nextElement();
			// String.valueOf makes a null MAC address print as "null" instead of failing.
			session.writeText(new StringBuffer(String.valueOf(adapter.getMacAddress())).append("/").append(adapter.getIpAddress())
					.toString());
		}
	}
}
