/*
 * Represents one name/value pair of a query string or form body. parseNameValue splits the text at
 * the first '=' and URL-decodes both sides as UTF-8, and toString prints name = "value" for dumps.
 */
package com.zalrelia.packet.http;

import com.zalrelia.ConfigEntry;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class HttpParameter extends ConfigEntry
{
	public HttpParameter() {
		super();
	}

	public HttpParameter(String name, String value) {
		super(name, value);
	}

	public void parse(String text) {
		parseNameValue(this, text);
	}

	public String toString() {
		return getName() + " = \"" + (getValue() != null ? getValue() : "") + '"';
	}

	public static void parseNameValue(ConfigEntry entry, String text) {
		// A token without '=' leaves the entry unset; for example, "flag" in "a=1&flag" gets no
		// name or value.
		int index = text.indexOf('=');
		if (index >= 0) {
			entry.setLocalName(URLDecoder.decode(text.substring(0, index), StandardCharsets.UTF_8));
			entry.setValue(URLDecoder.decode(text.substring(index + 1), StandardCharsets.UTF_8));
		}
	}
}
