/*
 * Represents one "Name: value" header line, storing the name and value in ConfigEntry. parse
 * splits a line at the first colon, and toString rebuilds the line with a space after the colon.
 */
package com.zalrelia.packet.http;

import com.zalrelia.ConfigEntry;

public class HttpHeader extends ConfigEntry
{
	public HttpHeader() {
		super();
	}

	public HttpHeader(String name, String value) {
		super(name, value);
	}

	public void parse(String line) {
		parseHeaderLine(this, line);
	}

	public String toString() {
		return getName() + ": " + (getValue() != null ? getValue() : "");
	}

	public static void parseHeaderLine(ConfigEntry entry, String line) {
		// A line without a colon leaves the entry unchanged. The value is trimmed, but the name is
		// kept exactly as written.
		int index = line.indexOf(':');
		if (index >= 0) {
			entry.setLocalName(line.substring(0, index));
			entry.setValue(line.substring(index + 1).trim());
		}
	}
}
