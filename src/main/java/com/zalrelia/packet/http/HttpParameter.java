package com.zalrelia.packet.http;

import com.zalrelia.ConfigEntry;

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
		int index = text.indexOf('=');
		if (index >= 0) {
			entry.setName(text.substring(0, index));
			entry.setValue(text.substring(index + 1));
		}
	}
}
