package com.zalrelia.connection.adapter;

import com.zalrelia.Timeout;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * server of virtual socket and listening for incoming request. fail if another server is bound to the same name
 */
public class NamedSocket extends PipeSocket {
	/**
	 * Process-wide map from bound name to server, shared by every thread. A name stays taken until
	 * disconnect() or finalize removes it.
	 */
	private static Hashtable registry = new Hashtable();
	/**
	 * Client sockets queued by connect(), taken in arrival order by accept().
	 */
	private Vector waiting2;
	private boolean accepting;
	private Timeout timeout;
	
	/**
	 * constructor. virtual socket server is bound to a name. fail if the name is registered
	 * @param	name name to bind
	 * @exception	ConnectionException
	 */
	public NamedSocket(String name) throws ConnectionException {
		this.name = name;
		
		// A duplicate name is rejected before registration, so the first server keeps the name.
		if(registry.containsKey(name)) {
			throw new ConnectionException("name has already been binded");
		}
		registry.put(name, this);
		
		this.waiting2 = new Vector();
		this.accepting = false;
		this.timeout = new Timeout();
	}
	
	public void finalize() {
		super.finalize();
		
		registry.remove(this.name);
		this.name = null;
		this.waiting2.removeAllElements();
		this.waiting2 = null;
		this.timeout = null;
	}
	
	/**
	 * set default timeout for all I/O waiting operation
	 * @param		duration positive integer
	 */
	public void setTimeout(long duration) {
		this.timeout.setTimeoutMillis(duration);
	}
	
	/**
	 * check if pipe is already in waiting list
	 * @param	socket pipe socket
	 * @return	true if socket is in waiting list else false
	 */
	protected boolean isWaiting(PipeSocket socket) {
		return this.waiting2.contains(socket);
	}
	
	/**
	 * add pipe to waiting list
	 * @param	socket pipe to add
	 */
	protected void addWaiting(PipeSocket socket) {
		this.waiting2.addElement(socket);
	}

	/**
	 * remove pipe from waiting list
	 * @param	socket pipe to remove
	 */
	protected void removeWaiting(PipeSocket socket) {
		this.waiting2.removeElement(socket);
	}
	
	/**
	 * accept connection from remote. wait until a remote connect to it or timeout. fail if already accepting
	 * @return		PipeSocket instance for the accepted remote
	 * @exception	ConnectionException
	 */
	public PipeSocket accept() throws ConnectionException {
		PipeSocket remote, retval;
		
		// Only one accept() may wait per server at a time.
		if(this.accepting) {
			throw new ConnectionException("already waiting connection");
		}
		this.accepting = true;
		
		//start waiting accept
		this.timeout.restart();
		// Polls every 1 ms until a client is queued, the timeout expires, or accepting is cleared.
		while(!this.timeout.isExpired() && this.waiting2.isEmpty() && this.accepting) {
			try {
				Thread.sleep(1);
			} catch(Exception e) {
				throw new ConnectionException(e.getMessage());
			}
		}
		this.accepting = false;
		
		// The check is on the list, not the timeout, so a client that queued just as the timeout
		// expired is still accepted.
		if(this.waiting2.isEmpty()) {	//waiting list is empty. accept timeout
			throw new ConnectionException("accept timeout"); 
		}
		
		//get remote and link up
		try {
			// A fresh PipeSocket becomes the server-side end. Linking sets the queued client's
			// connected flag, which ends its wait in connect().
			retval = new PipeSocket();
			remote = (PipeSocket) this.waiting2.firstElement();
			remote.linkTo(retval);
			// The client is removed only after a successful link; if linking throws, it stays
			// queued.
			this.waiting2.removeElement(remote);
			
			return retval;
		
		} catch(Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}
	
	/**
	 * server close and disconnect everyone
	 * @exception	ConnectionException
	 */
	public void disconnect() throws ConnectionException {
		Enumeration iter;
		PipeSocket remote;
		
		// Closes this server's own pipes, which are never linked to anyone, then frees the name
		// for a new server.
		super.disconnect();
		registry.remove(this.name);
		
		//disconnect everyone in waiting list
				
		iter = this.waiting2.elements();
		// Disconnecting a queued client clears its waiting flag, so its connect() stops waiting
		// and fails.
		while(iter.hasMoreElements()) {
			remote = (PipeSocket) iter.nextElement();
			remote.disconnect();
		}
	}
	
	/**
	 * lookup named socket bound to a name
	 * @param 	name bound name
	 * @return	named socket or null if the name is not bound
	 */
	public static NamedSocket lookup(String name) {
		// Returns null when no server is bound to the name.
		return (NamedSocket) registry.get(name);
	}
}
