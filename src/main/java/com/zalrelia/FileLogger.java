package com.zalrelia;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Calendar;

/**
 * Logger writing into a log file per day.
 *
 * <pre>
 * 1) open()
 * 2) write()
 * 3) close()
 * </pre>
 *
 * @see SimpleLogger
 *
 */
public class FileLogger extends SimpleLogger
{
	/**
	 * Day as a time stamp is represented, and a possible new log file.
	 */
	private TimeStamp2 currentDay;
	/**
	 * File stream for a named file.
	 */
	private FileOutputStream fileStream;

	/**
	 * Stream in Unicode.
	 */
	private OutputStreamWriter streamWriter;

	/**
	 * Print stream.
	 */
	private PrintWriter printWriter;

	public FileLogger()
	{
		;
	}

	/**
	 * Free all referenced objects before destroy.
	 */
	public void finalize()
	{
		this.currentDay = null;
		this.printWriter = null;
		this.streamWriter = null;
		this.fileStream = null;
	}

	/**
	 * Check whether file is opened.
	 *
	 * @return true if opened.
	 */
	public boolean isOpen()
	{
		if (this.printWriter != null)
			return true;
		else
			return false;
	}

	/**
	 * Open log file.
	 *
	 * @exception IOException on fail.
	 */
	public void open() throws IOException
	{
		// calculate start day first
		this.currentDay = new TimeStamp2();

		// new file name
		String newFileName = this.currentDay.toDateString() + ".log";

		// The file name is the date string plus ".log", relative to the working directory. Append
		// mode means a restart on the same day continues the same file.
		this.fileStream = new FileOutputStream(newFileName, true);   // append
		// No charset is given, so the platform default encoding is used.
		this.streamWriter = new OutputStreamWriter(this.fileStream);

		this.printWriter = new PrintWriter(this.streamWriter);
	}

	/**
	 * Write line into file.
	 *
	 * @param when a long value for time, see System.currentTimeMillis().
	 * @param logType  type of the log.
	 * @param line  string line without terminator.
	 *
	 * @exception LogException on fail.
	 */
	public void write(long when, long logType, String line) throws LogException
	{
		try
		{
			// check date
			TimeStamp2 fileDay = new TimeStamp2(when);
			// Rollover is decided by day of month alone and is skipped before the first open().
			// The new file name comes from the clock inside open(), not from when.
			if (this.currentDay != null && fileDay.get(Calendar.DAY_OF_MONTH) != this.currentDay.get(Calendar.DAY_OF_MONTH))
			{
				// switch to another file
				this.close();
				this.open();
			}

			if (this.printWriter != null)
			{
				// Every line of a multi-line message gets the same time prefix.
				String dt = fileDay.formatTime(":") + ">";

				StringReader sr = new StringReader(line);
				BufferedReader br = new BufferedReader(sr);

				String oneLine;
				// Splits on \n, \r or \r\n. An empty message writes nothing.
				while ((oneLine = br.readLine()) != null)
				{
					this.printWriter.print(dt);
					this.printWriter.println(oneLine);
				}
				br.close();
				sr.close();
			}
		}
		catch (Exception e)
		{
			throw new LogException(e.getMessage());
		}
	}

	/**
	 * Close log file.
	 *
	 * @exception IOException on fail.
	 */
	public void close() throws IOException
	{
		// Outermost first. Closing the PrintWriter already closes the layers beneath, and closing
		// those again does nothing.
		if (this.printWriter != null)
		{
			this.printWriter.close();
			this.printWriter = null;
		}

		if (this.streamWriter != null)
		{
			this.streamWriter.close();
			this.streamWriter = null;
		}

		if (this.fileStream != null)
		{
			this.fileStream.close();
			this.fileStream = null;
		}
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
		// Messages are dropped silently before open() and after close().
		if (this.isOpen() && this.hasFlag(logType))
		{
			this.write(timeMillis, logType, msg);
		}
	}
}
