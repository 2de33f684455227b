/*
 * Holds one name/value pair whose name may carry a prefix before a colon; a qualified name is
 * split on its first colon when set and joined back with a colon when read or printed.
 */
package com.zalrelia;

import java.io.Serializable;

public class ConfigEntry implements Serializable, Cloneable {
	private String prefix;
	private String localName;
	private String value;
		
	public ConfigEntry() {}
	
	public ConfigEntry(String localName, String value) {
		this.localName = localName;
		this.value = value;
	}
	
	public void finalize() {
		localName = null;
		value = null;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public String getLocalName() {
		return localName;
	}
	
	public String getQualifiedName() {
		return (prefix != null)
			? new StringBuffer(prefix).append(":").append(localName).toString()
			: String.valueOf(localName);
	}
	
	public String getValue() {
		return value;
	}
	
	public String getName() {
		return getLocalName();
	}
	
	public String getText() {
		return getValue();
	}
	
	public void setLocalName(String localName) {
		this.localName = localName;
	}
	
	/**
	 * "ns:item" sets prefix ns and local name item; ":item" and "item" set only the local name, so
	 * any earlier prefix stays.
	 */
	public void setQualifiedName(String qualifiedName) {
		int p = qualifiedName.indexOf(':');
		if (p >= 0) {
			if (p > 0) this.prefix = qualifiedName.substring(0, p);			
			this.localName = qualifiedName.substring(p + 1);
		} else {
			this.localName = qualifiedName;
		}
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * True only when both local names and both values are non-null and equal; a null on either
	 * side gives false.
	 */
	public boolean matches(String localName, String value) {
		if (localName == null || this.localName == null) return false;
		if (!localName.equals(this.localName)) return false;
		if (value == null || this.value == null) return false;
		if (!value.equals(this.value)) return false;
		return true;		
	}
	
	/**
	 * A null value prints as empty, e.g. "ns:item=".
	 */
	public String toString() {
		return (prefix != null)
			? new StringBuffer(prefix).append(":").append(localName).append("=")
				.append((value != null) ? value : "").toString()
			: new StringBuffer(String.valueOf(localName)).append("=")
				.append((value != null) ? value : "").toString();
	}
}
