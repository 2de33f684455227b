/*
 * Stand-in for rath.msnm (the JMSN client of the MSN Messenger service), a sign-in service that
 * Maven Central does not serve and that no longer exists: it is not rebuilt. It holds the account
 * and status that MSNAssistant gives it, and signs in nowhere.
 */
package rath.msnm;

/**
 * an MSN Messenger client, as MSNAssistant creates it for its device
 */
public class MSNMessenger {
	private String loginName;
	private String password;
	private String initialStatus;

	public MSNMessenger(String loginName, String password) {
		this.loginName = loginName;
		this.password = password;
	}

	/**
	 * the status shown once signed in (NLN = online)
	 */
	public void setInitialStatus(String status) {
		initialStatus = status;
	}
}
