package com.zalrelia.invoke;

import com.zalrelia.LogException;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeSpan;
import com.zalrelia.Timeout;

import java.util.Vector;

public class LocalLogListener extends SimpleLogger
{
	private Vector events;
	
	private Timeout timeout;
	
	/** construction */
	public LocalLogListener() 
	{ 
		events = new Vector();
		timeout = new Timeout(60000); // one minute
	}

	public void finalize() 
	{ 
		events.removeAllElements();
	
		events = null;	
		timeout = null;
	}
	
	/** add one item to internal list, fails when nobody polled within the timeout */
	public void log(long begin_time, long stop_time, String text) throws LogException
	{
		if (timeout.isExpired())
		{
			throw new LogException("local log listener timeout");
		}
		
		events.addElement(new TimeSpan(begin_time, stop_time, text));
	}

	/** remove one item from internal list */
	public TimeSpan pollEntry() 
	{
		timeout.restart();
		
		if (events.size() > 0)
		{
			TimeSpan span = ((TimeSpan)events.elementAt(0));
			
			events.removeElementAt(0);
			
			return span;
		}
		else
		{
			return null;
		}
	}

}
