/*
 * Adds an ordered parameter list and request-line parsing on top of HttpPacket. afterRead splits
 * operation on spaces, stores the method code in version and leaves only the target in operation,
 * which subclasses then split further. serializeParameters and parseParameters convert the list to
 * and from "name=value&" text. getPostedXml reads the body as XML, and setPostedXml adds an XML
 * document as a parameter.
 */
package com.zalrelia.packet.http;

import com.zalrelia.SimpleLogger;
import com.zalrelia.StringUtil;
import com.zalrelia.XmlDocument;
import com.zalrelia.XmlTag;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class HttpRequest extends HttpPacket
{
	/**
	 * Initialized at declaration, so the copy constructor starts with an empty list and takes no
	 * parameters from the source packet.
	 */
	private Vector	parameters	= new Vector();

	/**
	 * constructor
	 */
	public HttpRequest(int operationCode, int sequence) {
		super(operationCode, sequence);
	}

	/**
	 * constructor
	 */
	public HttpRequest(HttpPacket packet) {
		super(packet);
	}

	/**
	 * finalizer
	 */
	public void finalize() {
		super.finalize();
		parameters.removeAllElements();
		parameters = null;
	}

	/**
	 * get the parameters
	 */
	public Enumeration getParameters() {
		return parameters.elements();
	}

	/**
	 * add parameter
	 */
	public void addParameter(String name,
			String value) {
		// Duplicates are kept, and getParameter returns the first match ignoring case.
		parameters.addElement(new HttpParameter(name, value));
	}

	/**
	 * get parameter
	 */
	public String getParameter(String name) {
		Enumeration enumeration;
		HttpParameter parameter;

		enumeration = parameters.elements();
		while (enumeration.hasMoreElements()) {
			parameter = (HttpParameter) enumeration.nextElement();
			if (name.equalsIgnoreCase(parameter.getName())) {
				return parameter.getValue();
			}
		}
		return null;
	}

	/**
	 * serialize parameters
	 */
	public String serializeParameters() {
		String result;
		Enumeration enumeration;
		HttpParameter parameter;
		StringBuffer sb;

		result = "";
		enumeration = parameters.elements();
		while (enumeration.hasMoreElements()) {
			parameter = (HttpParameter) enumeration.nextElement();
			sb = new StringBuffer(String.valueOf(result));
			// Each pair is URL-encoded as UTF-8 and followed by "&", so the result ends with "&"
			// and is "" for an empty list. A null value becomes an empty value.
			sb.append(URLEncoder.encode(parameter.getName(), StandardCharsets.UTF_8)).append("=").append(URLEncoder.encode(parameter.getValue() != null ? parameter.getValue() : "", StandardCharsets.UTF_8)).append("&");
			result = sb.toString();
		}
		return result;
	}

	/**
	 * parse parameters
	 */
	public void parseParameters(String string) {
		String token;
		StringTokenizer strToken;
		HttpParameter parameter;

		// StringTokenizer skips empty tokens, so "a=1&&b=2&" adds only two parameters. Parsed
		// parameters are appended to any already present.
		strToken = new StringTokenizer(string, "&");
		while (strToken.hasMoreTokens()) {
			token = (String) strToken.nextElement();
			parameter = new HttpParameter();
			parameter.parse(token);
			parameters.addElement(parameter);
		}
	}

	/**
	 * get path
	 */
	public String getPath() {
		// Subclasses that carry a target override these. On a plain request they only print a
		// notice, and the getters return null.
		System.out.println("HTTPRequest.getPath : function not supported !");
		return null;
	}

	/**
	 * set path
	 */
	public void setPath(String string) {
		System.out.println("HTTPRequest.setPath : function not supported !");
	}

	/**
	 * get function
	 */
	public String getFunction() {
		System.out.println("HTTPRequest.getFunction : function not supported !");
		return null;
	}

	/**
	 * set function
	 */
	public void setFunction(String string) {
		System.out.println("HTTPRequest.setFunction : function not supported !");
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
		// Example: "GET /a/f?x=1 HTTP/1.1" sets version to 1 and operation to "/a/f?x=1". Two
		// tokens, as in "GET /a", are also accepted.
		if (operation != null && operation.length() > 0) {
			Object sp[] = StringUtil.split(operation, " ");
			if (sp == null || sp.length < 2 || sp.length > 3) {
				throw new PacketFormatException("invalid count of parameters");
			}
			version = HttpMethods.parseMethod((String) sp[0]);
			// A method that parseMethod does not recognize yields 0 and is rejected.
			if (version == 0) {
				throw new PacketFormatException("unknown http command");
			}
			operation = (String) sp[1];
			// The third token only has to contain "HTTP", in any case.
			if (sp.length >= 3 && ((String) sp[2]).toUpperCase().indexOf("HTTP") < 0) {
				throw new PacketFormatException("not http protocol");
			}
		}
	}

	public XmlTag getPostedXml() {
		String xml = null;
		String contentType = this.getHeader("Content-Type");
		XmlTag rootTag = null;
		if (contentType != null && contentType.length() > 0) {
			xml = contentType.trim();
			// Only the prefix of the content type is checked, so "text/xml" and "text/plain" both
			// attempt XML parsing. Any other type, or a missing one, returns null after logging.
			if (xml.startsWith("text")) {
				XmlDocument doc = new XmlDocument();
				boolean successFlag = doc.loadXml(this.getData());
				if (successFlag) {
					rootTag = doc.getRoot();
					xml = rootTag.toXml();
					SimpleLogger.log("HTTPRequest.getPostedXML : " + xml, 1124800395214848L);
				}
				else {
					SimpleLogger.log("HTTPRequest.getPostedXML : fail to load XML document !", 1124800395214848L);
				}
			}
			else {
				SimpleLogger.log("HTTPRequest.getPostedXML : content type(" + xml + ") not supported !", 1124800395214848L);
			}
		}
		else {
			SimpleLogger.log("HTTPRequest.getPostedXML : content type is null !", 1124800395214848L);
		}

		return rootTag;
	}

	/**
	 * post the xml document as the "xml" parameter
	 */
	public void setPostedXml(byte[] xml) {
		// Uses the platform default charset and appends, so a second call adds a second "xml"
		// parameter.
		addParameter("xml", new String(xml));
	}

	/**
	 * dump packet
	 */
	public void dump(PrintWriter writer) {
		super.dump(writer);
		writer.println("HTTPRequest.dump : dump HTTP parameters !");
		Enumeration enumeration = parameters.elements();
		while (enumeration.hasMoreElements()) {
			HttpParameter parameter = (HttpParameter) enumeration.nextElement();
			writer.println("\t" + parameter.toString());
		}
	}
}
