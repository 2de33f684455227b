/*
 * Handles a POST request whose target splits into path and function and whose parameters travel as
 * a form body. beforeWrite fills in missing headers, builds "METHOD path/function HTTP/1.1" and,
 * when a function is set, replaces the body with the serialized parameters. afterRead splits the
 * target after HttpRequest strips the method and protocol, then parses parameters from the body.
 */
package com.zalrelia.packet.http;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class HttpPostRequest extends HttpRequest
{
	public String	path;
	public String	function;

	/**
	 * constructor
	 */
	public HttpPostRequest(int sequency) {
		super(3, sequency);
	}

	/**
	 * constructor
	 */
	public HttpPostRequest(HttpPacket packet) {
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

		if (!containsHeader("Content-Length")) {
			// This length reflects the body present now. When parameters are serialized below,
			// setHeader overwrites it with their byte count.
			addHeader("Content-Length", Integer.toString(getDataLength()));
		}

		if (!containsHeader("Accept")) {
			addHeader("Accept", "*/*");
		}

		operation = HttpMethods.methodName(version) + " ";

		if (path != null && path.length() > 0) {
			operation += path;
		}
		operation += "/";
		if (function != null && function.length() > 0) {
			operation += function;
		}

		operation += " HTTP/1.1";

		// the serialized parameters become the request body
		if (function != null && function.length() > 0) {
			String p = this.serializeParameters();
			if (p != null && p.length() > 0) {
				setHeader("Content-Length", Integer.toString(p.getBytes().length));
				this.setData(p.getBytes());
			}
		}

		return;
	}

	/**
	 * after read
	 */
	public void afterRead()
			throws PacketFormatException {
		int index, index2;
		byte[] data;

		super.afterRead();
		if (operation != null && operation.length() > 0) {

			// Without a "?", the end of the target stands in for it, so "/svc/run" yields function
			// "run" and path "/svc". The else branch runs only for a target starting with "?".
			index = (operation.lastIndexOf("?") >= 0) ? operation.lastIndexOf("?") : operation.length();
			if (index > 0) {
				index2 = operation.lastIndexOf("/");
				if (index2 < 0) {
					index2 = 0;
				}
				if (index2 + 1 < index) {
					function = operation.substring(index2 + 1, index).trim();
				}
				if (index2 > 0) {
					path = operation.substring(0, index2).trim();
				}
			}
			else {
				path = operation;
			}
		}
		// Form fields come from the body, decoded with the platform default charset. Query text
		// after "?" in the target is not parsed here.
		data = this.getBody();
		if (data != null && data.length > 0) {
			parseParameters(new String(data));
		}
	}

	/**
	 * dump packet
	 */
	public void dump(PrintWriter writer) {
		super.dump(writer);
		writer.println("\tpath = \"" + path + "\"");
		writer.println("\tfunction = \"" + function + "\"");
	}
}
