/*
 * Signals failures in parsing or writing HTTP content and passes only a detail message to
 * MessageException.
 */
package com.zalrelia.message.http;

import com.zalrelia.message.MessageException;

public class HttpException extends MessageException {

    public HttpException(String detail) {
	super(detail);
    }

}
