package com.zalrelia.connection.adapter;

/**
 * general exception for connection
 */
public class ConnectionException extends AdapterException {
	
	/**
	 * constructor
	 * @param			msg comment for the exception
	 */
	public ConnectionException(String msg) {
		// Subclass of AdapterException, so a handler for AdapterException also catches pipe
		// connection failures.
		super(msg);
	}
}
