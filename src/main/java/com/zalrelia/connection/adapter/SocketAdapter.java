package com.zalrelia.connection.adapter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * runtime layer that use socket for communication over TCP/IP
 */
public class SocketAdapter extends Adapter {
	private Socket socket;
	private InputStream input3;
	private OutputStream output3;
	
	/**
	 * constructor
	 * @param		socket	socket created by server or connected by client
	 */
	public SocketAdapter(Socket socket) {
		// Code 3, reported as "full duplex".
		super(3);	// full duplex
		this.socket = socket;
	}
	
	public void finalize() {
		super.finalize();
		this.socket = null;
		this.input3 = null;
		this.output3 = null;
	}
	
	/**
	 * get the binded IP address
	 * @return	IP address
	 */
	public String getName() {
		// The remote peer's address in textual form, not a local bound address.
		return this.socket.getInetAddress().getHostAddress();
	}
	
	/**
	 * open the socket streams
	 * @exception	AdapterException
	 */
	public void open() throws AdapterException {
		try {
			// Streams come from the socket passed to the constructor; open() does not connect it,
			// so it must already be connected.
			this.input3 = this.socket.getInputStream();
			this.output3 = this.socket.getOutputStream();
			
			super.input = new MeteredInputStream(this.input3);
			super.output = new MeteredOutputStream(this.output3);
		
		} catch(Exception e) {
			this.setAbnormal(true);
			throw new AdapterException(e.getMessage());
		}
	}
	
	/**
	 * close connection
	 * @exception	AdapterException
	 */
	public void close2() throws AdapterException {
		try {
			// Closing a socket's stream closes the socket itself, so the later socket.close() has
			// no further effect.
			super.input.close();
			super.output.close();
			
			this.input3.close();
			this.output3.close();
			this.socket.close();
			
		} catch(Exception e) {
			this.setAbnormal(true);
			throw new AdapterException(e.getMessage());
		}
	}

	/**
	 * set socket timeout. same as socket.setSoTimeout()
	 * @exception	AdapterException
	 */
	public void setTimeout(long timeout) throws AdapterException {
		try {
			// The value is in milliseconds, and 0 means reads block without limit. A read that
			// times out throws SocketTimeoutException, which the metered stream passes through.
			this.socket.setSoTimeout((int) timeout);
		
		} catch(Exception e) {
			this.setAbnormal(true);
			throw new AdapterException(e.getMessage());
		}
	}
}
