package com.zalrelia;

/**
 * Logger concole.
 *
 * @see SimpleLogger
 * @see FileLogger
 *
 */
public class ConsoleLogger extends SimpleLogger
{

	public ConsoleLogger()
	{
		;
	}

	/**
	 * Interface of LogSink.
	 *
	 * @param timeMillis time(milliseconds) for this log from.
	 * @param logType type of the log.
	 * @param msg message string.
	 *
	 * @exception LogException on fail to log.
	 */
	public void log(long timeMillis, long logType, String msg) throws LogException
	{
		// Only types that pass hasFlag are printed, one println per call, with no timestamp.
		if (this.hasFlag(logType))
		{
			System.out.println(msg);
		}
	}

}
