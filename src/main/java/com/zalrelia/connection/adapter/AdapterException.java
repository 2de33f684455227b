package com.zalrelia.connection.adapter;

import com.zalrelia.AppException;

/** 
 * general connection exception
 */
public class AdapterException extends AppException {
	
	/**
	 * constructor
	 * @param		msg message
	 */
	public AdapterException(String msg) {
		// Only the message is kept; the adapters pass the caught exception's getMessage().
		super(msg);
	}

}
