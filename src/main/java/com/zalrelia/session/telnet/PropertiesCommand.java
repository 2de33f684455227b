/*
 * Writes each JVM system property to the telnet session as one key=value line, reading
 * System.getProperties afresh on every call.
 */
package com.zalrelia.session.telnet;

import java.util.Enumeration;
import java.util.Properties;

import com.zalrelia.connection.ConnectionException;

public class PropertiesCommand extends CommandOptions {

	public static void printProperties(TelnetServer session, String[] command) throws ConnectionException {
		Properties props = System.getProperties();
		// propertyNames also yields keys that come only from the defaults chain, and getProperty
		// resolves those as well.
		Enumeration itrProps = props.propertyNames();
		while (itrProps.hasMoreElements()) {
			String key = (String) itrProps.nextElement();
			session.writeText(new StringBuffer(String.valueOf(key)).append("=").append(props.getProperty(key)).toString());
		}
	}
}
