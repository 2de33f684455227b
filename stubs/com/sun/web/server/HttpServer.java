/*
 * Stand-in for com.sun.web.server.HttpServer of Sun's JSWDK web server (JavaServer Web Development Kit 1.0),
 * which Maven Central does not serve. Only what com.zalrelia.gateway.jsp.JspGateway calls is here: it hands
 * on to the JDK's com.sun.net.httpserver, which really serves the contexts (com.sun.web.core.Context) on
 * the port and address given.
 */
package com.sun.web.server;

import com.sun.web.core.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Hashtable;

/**
 * a web server: a default context on "/" and the contexts created on their mappings
 */
public class HttpServer {
	private int port;
	private InetAddress address;
	private String hostName;
	private File workDir;
	private boolean workDirPersistent;
	private Context defaultContext = new Context("default", "/");
	private Hashtable contexts = new Hashtable();
	private com.sun.net.httpserver.HttpServer server;

	/**
	 * create a web server
	 * @param		port port to listen on
	 * @param		address address to listen on (null for all)
	 * @param		hostName name of the host served (not used: every request is served)
	 */
	public HttpServer(int port, InetAddress address, String hostName) throws IOException {
		this.port = port;
		this.address = address;
		this.hostName = hostName;
		server = com.sun.net.httpserver.HttpServer.create();
		server.createContext("/", defaultContext);
	}

	/**
	 * set the directory for the server's work files; created at start
	 */
	public void setWorkDir(File workDir) {
		this.workDir = workDir;
	}

	/**
	 * set whether the work directory is kept at stop (else it is removed when it is empty)
	 */
	public void setWorkDirPersistent(boolean workDirPersistent) {
		this.workDirPersistent = workDirPersistent;
	}

	/**
	 * set the document base of the default context
	 * @param		documentBase file URL of the directory
	 */
	public void setDocumentBase(URL documentBase) {
		defaultContext.setDocumentBase(documentBase);
	}

	/**
	 * create a context served under a mapping path
	 * @param		id application id
	 * @param		mapping path (e.g. "/examples")
	 * @return		the context, to be given a document base and initialized
	 */
	public Context createContext(String id, String mapping) {
		Context context = new Context(id, mapping);
		server.createContext(mapping, context);
		contexts.put(id, mapping);
		return context;
	}

	/**
	 * remove a context by its id or mapping; nothing is done if there is none
	 */
	public void removeContext(String name) {
		String mapping = (String)contexts.remove(name);
		if(mapping == null && contexts.values().remove(name)) {
			mapping = name;
		}
		if(mapping != null) {
			server.removeContext(mapping);
		}
	}

	/**
	 * @return		the context on "/"
	 */
	public Context getDefaultContext() {
		return defaultContext;
	}

	/**
	 * start serving (the default context is initialized here)
	 */
	public void start() throws IOException {
		if(workDir != null && !workDir.exists()) {
			workDir.mkdirs();
		}
		defaultContext.init();
		server.bind(new InetSocketAddress(address, port), 50);
		server.start();
	}

	/**
	 * stop serving
	 */
	public void stop() {
		server.stop(0);
		if(workDir != null && !workDirPersistent) {
			workDir.delete();
		}
	}
}
