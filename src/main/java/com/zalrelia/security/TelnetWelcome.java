/*
 * A Welcome preset with welcomeNeeded true and a fixed greeting. It adds an authenticateNeeded
 * flag, which starts false and which fillProperties always writes as "true" or "false".
 */
package com.zalrelia.security;

import java.util.Properties;

public class TelnetWelcome extends Welcome {
    private boolean authenticateNeeded = false;

    public TelnetWelcome() {
        super(true, "simple telnet server [Written by dev_user@mail.example] is ready !");
    }

    public boolean getAuthenticateNeeded() {return (authenticateNeeded);}
    public void setAuthenticateNeeded(boolean authenticateNeeded) {this.authenticateNeeded = authenticateNeeded;}


	public void fillProperties(Properties props) {
		super.fillProperties(props);
		props.put("authenticate needed", authenticateNeeded ? "true" : "false");
	}
}
