package com.zalrelia;

/**
 * Log sink.
 */
public interface LogSink
{
	/**
	 * Log a message into device.
	 *
	 * @param timeMillis time(milliseconds) for this log from.
	 * @param logType type of the log.
	 * @param msg message string.
	 *
	 * @exception LogException on fail to log.
	 */
	public void log(long timeMillis, long logType, String msg) throws LogException;
}
