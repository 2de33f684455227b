/*
 * Maps an HTTP/1.1 status code to its reason phrase through a single static lookup, and the class
 * holds no state.
 */
package com.zalrelia.packet.http;

/**
 * status codes of HTTP/1.1 and their reason phrases
 */
public class HttpStatus
{
	/**
	 * Nothing needs setting up, since getDescription is static and can be called without an
	 * instance.
	 */
	public HttpStatus() {
		super();
	}

	/**
	 * get the reason phrase of a status code
	 */
	public static String getDescription(int code) {
		// Each listed code returns its phrase at once, so no case falls through; codes left out
		// here, such as 306 or 418, go on to the default below.
		switch (code) {
		case 100:
			return "Continue";
		case 101:
			return "Switching Protocols";
		case 200:
			return "OK";
		case 201:
			return "Created";
		case 202:
			return "Accepted";
		case 203:
			return "Non-Authoritative Information";
		case 204:
			return "No Content";
		case 205:
			return "Reset Content";
		case 206:
			return "Partial Content";
		case 300:
			return "Multiple Choices";
		case 301:
			return "Moved Permanently";
		case 302:
			return "Found";
		case 303:
			return "See Other";
		case 304:
			return "Not Modified";
		case 305:
			return "Use Proxy";
		case 307:
			return "Temporary Redirect";
		case 400:
			return "Bad Request";
		case 401:
			return "Unauthorized";
		case 402:
			return "Payment Required";
		case 403:
			return "Forbidden";
		case 404:
			return "Not Found";
		case 405:
			return "Method Not Allowed";
		case 406:
			return "Not Acceptable";
		case 407:
			return "Proxy Authentication Required";
		case 408:
			return "Request Time-out";
		case 409:
			return "Conflict";
		case 410:
			return "Gone";
		case 411:
			return "Length Required";
		case 412:
			return "Precondition Failed";
		case 413:
			return "Request Entity Too Large";
		case 414:
			return "Request-URI Too Large";
		case 415:
			return "Unsupported Media Type";
		case 416:
			return "Requested range not satisfiable";
		case 417:
			return "Expectation Failed";
		case 500:
			return "Internal Server Error";
		case 501:
			return "Not Implemented";
		case 502:
			return "Bad Gateway";
		case 503:
			return "Service Unavailable";
		case 504:
			return "Gateway Time-out";
		case 505:
			return "HTTP Version not supported";
		}
		// Any unlisted code, including zero and negative values, yields this fixed text rather
		// than null, so callers can concatenate the result without a check.
		return "Unknown";
	}
}
