/*
 * Handles a POST request (code 3) with a multipart content type and a target split into path and
 * function. beforeWrite fills in missing headers and builds "METHOD path/function HTTP/1.1" with
 * no query string. afterRead lets HttpRequest strip the method and protocol, then splits the
 * target.
 */
package com.zalrelia.packet.http;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class HttpMultipartRequest extends HttpRequest
{
	public String	path;
	public String	function;

	/**
	 * constructor
	 */
	public HttpMultipartRequest(int sequence) {
		super(3, sequence);
	}

	/**
	 * constructor
	 */
	public HttpMultipartRequest(HttpPacket packet) {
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
		if (!containsHeader("Host")) {
			addHeader("Host", "localhost");
		}

		if (!containsHeader("Content-Type")) {
			addHeader("Content-Type", "multipart/form-data;");
		}

		if (!containsHeader("Content-Length")) {
			// Content-Length reflects the body present at call time, so set the body before
			// calling beforeWrite.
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

		return;

	}

	/**
	 * after read
	 */
	public void afterRead()
			throws PacketFormatException {
		int idx, idx2;

		super.afterRead();
		if (operation != null && operation.length() > 0) {
			idx = operation.lastIndexOf("?");
			// With a "?", the split uses the last slash anywhere in the target, and the query text
			// is not parsed into parameters. For example, "/a/f?x=1" gives function "f" and path
			// "/a".
			if (idx > 0) {
				idx2 = operation.lastIndexOf("/");
				if (idx2 < 0) {
					idx2 = 0;
				}
				if (idx2 + 1 < idx) {
					function = operation.substring(idx2 + 1, idx).trim();
				}
				if (idx2 > 0) {
					path = operation.substring(0, idx2).trim();
				}
			}
			else {
				// Without a "?", "/a/f" gives function "f" and path "/a". A trailing slash, as in
				// "/a/", keeps the whole target as path.
				idx = operation.lastIndexOf("/");
				if (idx < operation.length() - 1) {
					function = operation.substring(idx + 1).trim();
					path = operation.substring(0, idx).trim();
				}
				else {
					path = operation;
				}
			}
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
