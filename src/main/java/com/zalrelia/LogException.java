/*
 * Exception carrying a message, passed unchanged to its AppException parent.
 */
package com.zalrelia;

public class LogException extends AppException {
	
	public LogException(String message) {
		super(message);
	}
}
