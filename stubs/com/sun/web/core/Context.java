/*
 * Stand-in for com.sun.web.core.Context of Sun's JSWDK web server (JavaServer Web Development Kit 1.0),
 * which Maven Central does not serve. Only what com.zalrelia.gateway.jsp.JspGateway calls is here:
 * a web application mapped on a path of a com.sun.web.server.HttpServer, serving the files of its
 * document base through the JDK's com.sun.net.httpserver. JSP pages are not compiled: they are refused.
 */
package com.sun.web.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Properties;

/**
 * a web application: a document base served under a mapping path
 */
public class Context implements HttpHandler {
	private static final String welcomeFiles[] = {"index.jsp", "index.html", "index.htm"};

	private String id;
	private String mapping;
	private URL documentBase;
	private File base;
	private Properties mimeTypes = new Properties();
	private Hashtable attributes = new Hashtable();

	/**
	 * create a context, as HttpServer.createContext does
	 * @param		id application id
	 * @param		mapping path the application is served under ("/" for the default context)
	 */
	public Context(String id, String mapping) {
		this.id = id;
		this.mapping = mapping;
	}

	/**
	 * set the directory whose files this context serves
	 * @param		documentBase file URL of the directory
	 */
	public void setDocumentBase(URL documentBase) {
		this.documentBase = documentBase;
	}

	/**
	 * make the context ready: its document base must be a directory; the mime types of its
	 * WEB-INF/mime.properties (extension=type) are read
	 * @exception	IOException if the document base is not a directory
	 */
	public void init() throws IOException {
		File directory = (documentBase == null) ? null : new File(documentBase.getPath());
		if(directory == null || !directory.isDirectory()) {
			throw new IOException("context(" + id + ") : document base is not a directory : " + documentBase);
		}
		File mime = new File(directory, "WEB-INF" + File.separator + "mime.properties");
		if(mime.isFile()) {
			InputStream is = new FileInputStream(mime);
			mimeTypes.load(is);
			is.close();
		}
		base = directory;
	}

	/**
	 * set an attribute that the applications of this context share
	 * @param		name name of attribute
	 * @param		value value of attribute
	 */
	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/**
	 * serve a request: the file of the document base at the path below the mapping (a directory
	 * by its welcome file), WEB-INF never
	 */
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
			String relative = path.startsWith(mapping) ? path.substring(mapping.length()) : path;
			File file = (base == null) ? null : new File(base, relative);
			if(file != null && file.isDirectory()) {
				for(int i = 0; i < welcomeFiles.length; i++) {
					File welcome = new File(file, welcomeFiles[i]);
					if(welcome.isFile()) {
						file = welcome;
						break;
					}
				}
			}
			if(!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
				send(exchange, 405, "method not allowed : " + method);
			} else if(file == null || !file.isFile() || !file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)
					|| relative.toUpperCase().contains("WEB-INF")) {
				send(exchange, 404, "not found : " + path);
			} else if(file.getName().endsWith(".jsp")) {
				// A JSP page answers 501 here, where JSWDK compiles and runs it.
				send(exchange, 501, "JSP pages are not compiled by this server : " + path);
			} else {
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				String type = (dot < 0) ? null : mimeTypes.getProperty(name.substring(dot + 1).toLowerCase());
				if(type == null) {
					type = URLConnection.guessContentTypeFromName(name);
				}
				exchange.getResponseHeaders().set("Content-Type", (type == null) ? "application/octet-stream" : type);
				if(method.equals("HEAD")) {
					exchange.sendResponseHeaders(200, -1);
				} else {
					exchange.sendResponseHeaders(200, file.length());
					InputStream is = new FileInputStream(file);
					OutputStream os = exchange.getResponseBody();
					is.transferTo(os);
					is.close();
				}
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte bytes[] = ("<html><body>" + status + " " + text + "</body></html>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
