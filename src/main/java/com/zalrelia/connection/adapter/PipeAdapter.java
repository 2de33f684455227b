package com.zalrelia.connection.adapter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * runtime layer that use pipe for communication
 * @see			com.zalrelia.connection.adapter.Adapter
 */
public class PipeAdapter extends Adapter {
	private PipeSocket socket;
	private InputStream input2;
	private OutputStream output2;
	
	/**
	 * constructor
	 * @param		socket	PipeSocket object
	 * @see			com.zalrelia.connection.adapter.PipeSocket
	 */
	public PipeAdapter(PipeSocket socket) {
		super(3);	// full duplex
		this.socket = socket;
	}
	
	public void finalize() {
		super.finalize();
		this.socket = null;
		this.input2 = null;
		this.output2 = null;
	}
	
	/**
	 * get the binded pipe name
	 * @return		pipe name
	 */
	public String getName() {
		return this.socket.getName();
	}
	
	/**
	 * connect to pipe. fail if pipe not connected
	 * @exception	AdapterException
	 */
	public void open() throws AdapterException {
		try {
			// Fails unless the socket has been linked by connect() or accept(), since both stream
			// getters throw while unconnected.
			this.input2 = this.socket.getInputStream();
			this.output2 = this.socket.getOutputStream();
			// The metered wrappers sit over the raw pipe streams. The raw ones are also kept so
			// close2 can close them directly.
			super.input = new MeteredInputStream(this.input2);
			super.output = new MeteredOutputStream(this.output2);
		
		} catch(Exception e) {
			this.setAbnormal(true);
			throw new AdapterException(e.getMessage());
		}
	}
	
	/**
	 * close connection and disconnect the pipe
	 * @exception	AdapterException
	 */
	public void close2() throws AdapterException {
		try {
			// Ends with disconnect, which clears the socket's connected flag, so later open()
			// calls on this adapter fail.
			super.input.close();
			super.output.close();
			this.input2.close();
			this.output2.close();
			this.socket.disconnect();
			
		} catch(Exception e) {
			this.setAbnormal(true);
			throw new AdapterException(e.getMessage());
		}
	}

}
