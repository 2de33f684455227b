package com.zalrelia.connection.adapter;

import com.zalrelia.Timeout;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * virtual socket class that receive and transmit data through inter-thread pipe
 */
public class PipeSocket {
	protected String name;
	private boolean connected = false;
	/**
	 * True only while connect() is polling. disconnect() clears it to end that wait early.
	 */
	private boolean waiting;
	private Timeout timeout = new Timeout();
	/**
	 * Each socket owns one inbound and one outbound pipe. linkTo crosses them so each side's
	 * output feeds the other side's input.
	 */
	private PipedInputStream pipeIn = new PipedInputStream();
	private PipedOutputStream pipeOut = new PipedOutputStream();
	
	/**
	 * constructor
	 */
	public PipeSocket() throws ConnectionException {
	}
	
	public void finalize() {
		this.timeout = null;
		this.pipeIn = null;
		this.pipeOut = null;
	}
	
	/**
	 * get pipe name
	 * @return	name of pipe
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * set default timeout for all I/O waiting operation
	 * @param		duration positive integer
	 */
	public void setTimeout(long duration) {
		this.timeout.setTimeoutMillis(duration);
	}

	/**
	 * get output stream of socket
	 * @return		output stream
	 * @exception	ConnectionException
	 */
	public OutputStream getOutputStream() throws ConnectionException {
		if(!this.connected) {
			throw new ConnectionException("socket not connected");
		}
		return this.pipeOut;
	}
	
	/**
	 * get input stream of socket
	 * @return		input stream
	 * @exception	ConnectionException
	 */
	public InputStream getInputStream() throws ConnectionException {
		if(!this.connected) {
			throw new ConnectionException("socket not connected");
		}
		return this.pipeIn;
	}
	
	/**
	 * connect to remote and wait for timeout or disconnected. fail if name does not exist or remote does not accept connection
	 * @param		name of the service to connect
	 * @exception	ConnectionException
	 */
	public void connect(String name) throws ConnectionException {
		NamedSocket remote;
		
		// A connected socket cannot connect again.
		if(this.connected) {
			throw new ConnectionException("socket already connected");
		}
				
		//lookup registry
		remote = NamedSocket.lookup(name);
		if(remote == null) {
			throw new ConnectionException("listen name does not exist");
		}
		
		// A socket may be queued at most once per server.
		if(remote.isWaiting(this)) {
			throw new ConnectionException("socket already in waiting list");
		}
		remote.addWaiting(this);
		this.waiting = true;
		
		//start waiting accept
		this.timeout.restart();
		// Polls every 1 ms until the server's accept() links this socket, the timeout expires, or
		// disconnect() clears waiting.
		while(!this.timeout.isExpired() && !this.connected && this.waiting) {
			try {
				Thread.sleep(1);
			} catch(Exception e) {
				throw new ConnectionException(e.getMessage());
			}
		}
		this.waiting = false;
		
		if(!this.connected) {
			// On failure the socket leaves the queue, so a later accept() cannot link a socket
			// whose caller has already given up.
			remote.removeWaiting(this);
			throw new ConnectionException("fail to connect");
		}
	}

	/**
	 * link to PipeSocket. the method is called internally within NamedSocket accept operation
	 * @param		remote pipe socket to link with
	 * @exception	ConnectionException
	 */
	public void linkTo(PipeSocket remote) throws ConnectionException {
		try {
			// Both directions are linked, and each side's connected flag is set only after its
			// pipe connects. Piped streams refuse a second connect, so a socket can be linked only
			// once.
			remote.pipeOut.connect(this.pipeIn);
			remote.connected = true;
			
			this.pipeOut.connect(remote.pipeIn);
			this.connected = true;
		
		} catch(Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}
	
	/**
	 * disconnect from remote
	 * @exception		ConnectionException
	 */
	public void disconnect() throws ConnectionException {
		// Cleared before closing, so a pending connect() stops polling even if closing a pipe
		// throws.
		this.waiting = false;
		try {
			this.pipeIn.close();
			this.pipeOut.close();
			this.connected = false;
			
		} catch(Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}
}
