/*
 * Adds a greeting text and a welcomeNeeded flag to an account; the no-argument constructor leaves
 * the flag false and the text null.
 */
package com.zalrelia.security;

import java.util.Properties;

public class Welcome extends Account {
    private boolean welcomeNeeded = false;
    private String welcome = null;

    public Welcome() {}
    public Welcome(boolean welcomeNeeded, String welcome) {
        this.welcomeNeeded = welcomeNeeded;
        this.welcome = welcome;
    }

	public void finalize() {
		super.finalize();

		welcome = null;
	}

	public String getWelcome() {return (welcome);}
	public void setWelcome(String welcome) {this.welcome = welcome;}


	public void fillProperties(Properties props) {
		super.fillProperties(props);
		// The flag is always written as "true" or "false", while the text is written only when
		// non-empty.
		props.put("welcome needed", welcomeNeeded ? "true" : "false");
		if ((welcome != null) && (welcome.length() > 0)) {
			props.put("welcome", welcome);
		}
	}
}
