/*
 * Holds the credentials and prefix of one service account and copies them into a Properties
 * object; each subclass adds its own fields and extends fillProperties by calling this version
 * first, so keys build up from the base class down.
 */
package com.zalrelia.security;

import java.util.Properties;

/** define parameters to represent account of some service */
public class Account {
    private String label; // to save label of account
    private String account; // account to be used
    private String password; // password of @account
    private String prefix;

	/**
	 * Clears every field; each subclass calls this first and then clears its own fields.
	 */
	public void finalize() {
		label = null;
		account = null;
		password = null;
		prefix = null;
	}

	public void setLabel(String label) {this.label = label;}
	public void setName(String name) {setLabel(name);}
    public String getAccount() {return (account);}
    public void setAccount(String account) {this.account = account;}
    public String getPassword() {return (password);}
    public void setPassword(String password) {this.password = password;}
    public String getPrefix() {return (prefix);}
    public void setPrefix(String prefix) {this.prefix = prefix;}

	/**
	 * Only non-null, non-empty values are put, because a Hashtable-based Properties rejects null
	 * values; an empty account leaves the key absent instead of mapping it to an empty string.
	 */
	public void fillProperties(Properties props) {
		if ((account != null) && (account.length() > 0)) {
			props.put("account", account);
		}
		if ((password != null) && (password.length() > 0)) {
			props.put("password", password);
		}
		if ((prefix != null) && (prefix.length() > 0)) {
			props.put("prefix", prefix);
		}
	}
}
