package com.zalrelia;

/**
 * Base of the application's checked exceptions.
 */
public class AppException extends Exception {

	/**
	 * Only a message is kept; no cause can be attached through this constructor.
	 */
	public AppException(String message) {
		super(message);
	}
}
