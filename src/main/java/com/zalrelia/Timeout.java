/*
 * Tracks a duration measured from a start time taken at construction or on restart; isExpired
 * compares the current time against start plus duration, and several aliases forward to these
 * methods.
 */
package com.zalrelia;

public class Timeout extends TimeStamp2 {
	
	private long timeoutMillis;
	private long startTime;

	public Timeout() {
		this.timeoutMillis = 0;
		this.startTime = System.currentTimeMillis();
	}
	
	public Timeout(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
		this.startTime = System.currentTimeMillis();
	}
	
	public long getTimeoutMillis() {
		return timeoutMillis;
	}
	
	/**
	 * Changing the duration does not restart the clock.
	 */
	public void setTimeoutMillis(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}
	
	/**
	 * A zero or negative duration never expires; otherwise, with start 1000 and duration 500, it
	 * reports true from 1501 on.
	 */
	public boolean isExpired() {
		if (this.timeoutMillis <= 0) return false;		
		return (System.currentTimeMillis() > (startTime + timeoutMillis)) ? true : false;
	}
	
	public void restart() {
		this.startTime = System.currentTimeMillis();
	}

	/** Same as setTimeoutMillis(). */
	public void setTimeout(long timeoutMillis) {
		setTimeoutMillis(timeoutMillis);
	}

	/** Same as getTimeoutMillis(). */
	public long getTimeout() {
		return getTimeoutMillis();
	}

	/** Same as getTimeoutMillis(). */
	public long getStatus() {
		return getTimeoutMillis();
	}

	/** Same as restart(). */
	public void reset() {
		restart();
	}

	/** Same as isExpired(). */
	public boolean isTimeout() {
		return isExpired();
	}

	/** Same as isExpired(). */
	public boolean isEmpty() {
		return isExpired();
	}

	public String toXmlString() {
		return toXml(this);
	}

	/**
	 * E.g. 500 gives <timeout unit="millisecond">500</timeout>.
	 */
	public static String toXml(Timeout timeout) {
		return new StringBuffer("<timeout unit=\"millisecond\">")
				.append(timeout.getTimeoutMillis()).append("</timeout>").toString();
	}
}
