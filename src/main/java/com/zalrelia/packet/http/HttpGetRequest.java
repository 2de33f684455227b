/*
 * Builds and parses a GET request line of the form "METHOD path/function?params HTTP/1.1".
 * beforeWrite fills in default headers and composes operation from version, path, function and the
 * serialized parameters. afterRead first lets HttpRequest.afterRead strip the method and protocol,
 * then splits the remaining target into path, function and query parameters.
 */
package com.zalrelia.packet.http;

import com.zalrelia.packet.PacketFormatException;

public class HttpGetRequest extends HttpRequest
{
	public String	path;
	public String	function;

	/**
	 * constructor
	 */
	public HttpGetRequest(int sequence) {
		super(1, sequence);
	}

	/**
	 * constructor
	 */
	public HttpGetRequest(HttpPacket packet) {
		super(packet);
	}

	/**
	 * get path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * set path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * get function
	 */
	public String getFunction() {
		return function;
	}

	/**
	 * set function
	 */
	public void setFunction(String function) {
		this.function = function;
	}

	/**
	 * before write
	 */
	public void beforeWrite()
			throws PacketFormatException {
		if (!containsHeader("Content-Type")) {
			addHeader("Content-Type", "application/x-www-form-urlencoded");
		}

		// The default length is "0" whatever data the packet holds, because a GET sends its
		// parameters in the target.
		if (!containsHeader("Content-Length")) {
			addHeader("Content-Length", "0");
		}

		if (!containsHeader("Accept")) {
			addHeader("Accept", "*/*");
		}

		operation = HttpMethods.methodName(version) + " ";

		if (path != null && path.length() > 0) {
			operation += path;
		}
		// The slash is added unconditionally: path "a" with function "f" gives "a/f", and with no
		// function it gives "a/".
		operation += "/";
		if (function != null && function.length() > 0) {
			operation += function;
			String p = this.serializeParameters();
			if (p != null || p.length() > 0) {
				operation += "?" + p;
			}
		}

		operation += " HTTP/1.1";
	}

	/**
	 * after read
	 */
	public void afterRead()
			throws PacketFormatException {
		int index, index2;

		super.afterRead();
		// Example: "/svc/run?x=1" parses "x=1" into parameters, sets function to "run" and path to
		// "/svc". Without "?" the whole target becomes path.
		index = operation.lastIndexOf("?");
		if (index > 0) {
			if (index + 1 < operation.length()) {
				parseParameters(operation.substring(index + 1));
			}
			index2 = operation.lastIndexOf("/", index);
			if (index2 < 0) {
				index2 = 0;
			}
			if (index2 + 1 < index) {
				function = operation.substring(index2 + 1, index).trim();
			}
			// When the only slash is at position 0, path keeps its previous value.
			if (index2 > 0) {
				path = operation.substring(0, index2).trim();
			}
		}
		else {
			path = operation;
		}
	}
}
