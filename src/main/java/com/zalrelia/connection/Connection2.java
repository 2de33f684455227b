package com.zalrelia.connection;

import java.util.Properties;

/**
 * Base for all connections; the creation time is taken once, in the constructor.
 */
public abstract class Connection2 {
	
	/**
	  * Returns whether the connection is active.
	  * @return  true if the connection is active
	  */	
	public abstract boolean isActive();

	/**
	  * Get an xml representation of the connection.
	  * @return xml
	  */
	public abstract String toXml();

	/**
	  * Closes the connection.
	  */
	public abstract void close() 
	throws ConnectionException;

	/**
	  * Returns whether the connection was finished.
	  * @return true if the connection was finished
	  */
	public abstract boolean isFinished();

	/**
	  * Adds the status to the given properties.
	  */
	public abstract void appendStatus(Properties ps);

	private long createdTime;

	public Connection2() {
		createdTime = System.currentTimeMillis();

	}

}
