/*
 * Models a text HTTP message on top of SimplePacket: a first line held in operation, an ordered
 * list of headers, and a body stored as the packet data. readFrom parses the first line, collects
 * headers up to a blank line and reads exactly Content-Length body bytes. writeTo emits the line,
 * the headers, a blank line and the body. The beforeWrite and afterRead hooks, empty here, let
 * subclasses build or interpret operation. readFrom and writeTo do not call these hooks, so they
 * must be invoked separately.
 */
package com.zalrelia.packet.http;

import com.zalrelia.SimpleLogger;
import com.zalrelia.StreamUtil;
import com.zalrelia.packet.PacketException;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class HttpPacket extends SimplePacket
{
	public String	operation;
	/**
	 * Holds HttpHeader objects in insertion order. Duplicate names are allowed, and lookups return
	 * the first match ignoring case.
	 */
	private Vector	headers;

	/**
	 * constructor
	 */
	public HttpPacket() {
		super(150994944);
		headers = new Vector();
	}

	/**
	 * constructor
	 */
	public HttpPacket(int operationCode, int sequence) {
		super(150994944, operationCode, sequence);
		headers = new Vector();
	}

	/**
	 * constructor
	 */
	public HttpPacket(HttpPacket packet) {
		super(150994944, packet);
		operation = packet.operation;
		// The source packet's header list is moved, not copied. The source is left with null
		// headers, so any later header call on it throws NullPointerException.
		headers = packet.headers;
		packet.headers = null;
	}

	/**
	 * finalizer
	 */
	public void finalize() {
		super.finalize();
		operation = null;
		if (headers != null) {
			headers.removeAllElements();
			headers = null;
		}
	}

	/**
	 * get the headers
	 */
	public Enumeration getHeaders() {
		return headers.elements();
	}

	/**
	 * is header existence
	 */
	public boolean containsHeader(String name) {
		Enumeration enumeration;
		HttpHeader header;

		enumeration = headers.elements();
		while (enumeration.hasMoreElements()) {
			header = (HttpHeader) enumeration.nextElement();
			if (name.equalsIgnoreCase(header.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * add header
	 */
	public void addHeader(String name,
			String value) {
		// Appends without checking for an existing name, so two calls produce two header lines.
		// Use setHeader to replace a value instead.
		headers.addElement(new HttpHeader(name, value));
	}

	/**
	 * get header
	 */
	public String getHeader(String name) {
		Enumeration enumeration;
		HttpHeader header;

		enumeration = headers.elements();
		while (enumeration.hasMoreElements()) {
			header = (HttpHeader) enumeration.nextElement();
			if (name.equalsIgnoreCase(header.getName())) {
				return header.getValue();
			}
		}
		return null;
	}

	/**
	 * set header
	 */
	public void setHeader(String name,
			String value) {
		Enumeration enumeration;
		HttpHeader header;

		// Replaces the value of the first header with this name ignoring case, or appends a new
		// header if none exists.
		enumeration = headers.elements();
		while (enumeration.hasMoreElements()) {
			header = (HttpHeader) enumeration.nextElement();
			if (name.equalsIgnoreCase(header.getName())) {
				header.setValue(value);
				return;
			}
		}
		addHeader(name, value);
	}

	/**
	 * get the length of the body
	 */
	public int getDataLength() {
		return getSize();
	}

	/**
	 * get the body
	 */
	public byte[] getBody() {
		byte[] data = getData();
		// The stored data array may be longer than the body size. In that case the first getSize
		// bytes are copied out; otherwise the array itself is returned.
		if (data == null || data.length == getSize()) {
			return data;
		}
		byte[] body = new byte[getSize()];
		System.arraycopy(data, 0, body, 0, body.length);
		return body;
	}

	/**
	 * set the body
	 */
	public void setBody(byte[] body) {
		setData(body);
	}

	/**
	 * write the body
	 */
	public void writeBody(byte[] body) {
		setBody(body);
	}

	/**
	 * get the content
	 */
	public byte[] getContent() {
		return getBody();
	}

	/**
	 * set the content
	 */
	public void setContent(byte[] content) {
		setBody(content);
	}

	/**
	 * set the content
	 */
	public void setContent(String content) {
		setBody(content.getBytes());
	}

	/**
	 * before write
	 */
	public void beforeWrite()
			throws PacketFormatException {
	}

	/**
	 * after read
	 */
	public void afterRead()
			throws PacketFormatException {
	}

	/**
	 * read from the stream
	 */
	public void readFrom(DataInputStream stream)
			throws IOException,
			PacketException {
		String line;
		int i;
		HttpHeader header;
		String value;

		// The first line becomes operation, and the text before its first space is mapped to a
		// code. For example, "POST /x HTTP/1.1" sets version to 3.
		operation = StreamUtil.readLine(stream);
		SimpleLogger.log("HTTPPacket.read : operation = \"" + operation + '"', 1154047404513689600L);
		if ((i = operation.indexOf(" ")) >= 0) {
			version = HttpMethods.parseMethod(operation.substring(0, i).trim());
		}
		// The value -1 marks that no usable Content-Length has been seen. A non-numeric value only
		// prints the parse error and leaves the current length unchanged.
		totalLength = -1;
		while (true) {
			line = StreamUtil.readFoldedLine(stream);
			// An empty line or the end of the stream ends the header block.
			if (line == null || line.length() <= 0) {
				break;
			}
			header = new HttpHeader();
			header.parse(line);
			if ("Content-Length".equalsIgnoreCase(header.getName())) {
				value = header.getValue();
				if (value != null && value.length() > 0) {
					try {
						totalLength = Integer.parseInt(value.trim());
					}
					catch (Exception e) {
						System.out.println("HTTPPacket.read : " + e.getMessage());
					}
				}
			}
			headers.addElement(header);
		}
		// Without a Content-Length no body is read, even if bytes follow, and totalLength is
		// reported as 0.
		if (totalLength >= 0) {
			setData(readBody(stream, totalLength));
		}
		else {
			totalLength = 0;
		}
	}

	/**
	 * read the body in chunks so memory follows the bytes actually received
	 */
	private static byte[] readBody(DataInputStream stream, int length)
			throws IOException {
		// Allocates at most 8192 bytes up front whatever length is claimed, and grows only as
		// bytes arrive. Reaching end of stream before length bytes throws EOFException. For
		// example, length 20000 reads 8192, 8192 and then 3616 bytes when each read fills its
		// request.
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
		int remaining = length;
		while (remaining > 0) {
			int count = stream.read(buffer, 0, Math.min(remaining, buffer.length));
			if (count < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	/**
	 * write to the stream
	 */
	public void writeTo(DataOutputStream stream)
			throws IOException,
			PacketException {
		Object object;
		HttpHeader header;

		SimpleLogger.log("HTTPPacket.write : operation = \"" + operation + '"', 1154047404513689600L);
		// beforeWrite must have set operation first; otherwise writing fails before anything is
		// sent.
		if (operation == null || operation.length() <= 0) {
			throw new PacketException("null operation");
		}
		StreamUtil.writeLine(stream, operation);
		object = headers.elements();
		while (((Enumeration) object).hasMoreElements()) {
			header = (HttpHeader) ((Enumeration) object).nextElement();
			StreamUtil.writeLine(stream, header.toString());
		}
		StreamUtil.writeLine(stream, "");
		object = this.getData();
		// Writes getDataLength bytes from the data array, which can be fewer than the array holds.
		if (object != null && ((byte[]) object).length > 0 && getDataLength() > 0) {
			StreamUtil.writeBytesRange(stream, (byte[]) object, 0, getDataLength());
		}
		totalLength = (object == null ? 0 : ((byte[]) object).length);
		stream.flush();
	}

	/**
	 * dump packet
	 */
	public void dump(PrintWriter writer) {
		super.dump(writer);
		writer.println("\toperation = \"" + operation + '"');
		writer.println("HTTPPacket.dump : dump HTTP environments !");
		Enumeration enumeration = headers.elements();
		while (enumeration.hasMoreElements()) {
			HttpHeader header = (HttpHeader) enumeration.nextElement();
			writer.println("\t" + header.toString());
		}
	}
}
