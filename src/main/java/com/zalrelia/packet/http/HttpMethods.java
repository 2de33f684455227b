/*
 * Converts between HTTP method names and the integer codes that packets keep in version. Requests
 * use 1 to 8, responses use three negative codes, and 0 means unknown. isRequestCode and
 * isResponseCode classify a code, while parseMethod and methodName convert in both directions.
 */
package com.zalrelia.packet.http;

public class HttpMethods
{
	public HttpMethods() {
		super();
	}

	public static boolean isResponseCode(int code) {
		switch (code) {
		case -2147483648:
		case -2147483647:
		case -2147483645:
			return true;
		}
		return false;
	}

	public static boolean isRequestCode(int code) {
		switch (code) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return true;
		}
		return false;
	}

	/**
	 * Matching ignores case. The one exception is the prefix test: any word starting with
	 * uppercase "HTTP", such as the status-line token "HTTP/1.1", maps to the generic response
	 * code.
	 */
	public static int parseMethod(String method) {
		if (method.equalsIgnoreCase("GET"))
			return 1;
		if (method.equalsIgnoreCase("HEAD"))
			return 2;
		if (method.equalsIgnoreCase("POST"))
			return 3;
		if (method.equalsIgnoreCase("PUT"))
			return 4;
		if (method.equalsIgnoreCase("OPTIONS"))
			return 5;
		if (method.equalsIgnoreCase("DELETE"))
			return 6;
		if (method.equalsIgnoreCase("TRACE"))
			return 7;
		if (method.equalsIgnoreCase("CONNECT"))
			return 8;
		if (method.startsWith("HTTP") || method.equalsIgnoreCase("RESPONSE"))
			return -2147483648;
		if (method.equalsIgnoreCase("GET_RESPONSE"))
			return -2147483647;
		if (method.equalsIgnoreCase("POST_RESPONSE")) {
			return -2147483645;
		}
		return 0;
	}

	/**
	 * Unlisted codes, including 0, give "UNKNOW".
	 */
	public static String methodName(int code) {
		switch (code) {
		case -2147483648:
			return "RESPONSE";
		case -2147483647:
			return "GET_RESPONSE";
		case -2147483645:
			return "POST_RESPONSE";
		case 1:
			return "GET";
		case 2:
			return "HEAD";
		case 3:
			return "POST";
		case 4:
			return "PUT";
		case 5:
			return "OPTIONS";
		case 6:
			return "DELETE";
		case 7:
			return "TRACE";
		case 8:
			return "CONNECT";
		}
		return "UNKNOW";
	}
}
