/*
 * Publishes a WorkerThread's counters and control to request dispatch. invoke matches operations
 * addressed to this object's name and calls the accessors. These read the thread's count, maximum
 * and total consumed time, fill a Properties, or interrupt the thread. Each accessor returns zero
 * or null, or does nothing, when no thread is wrapped.
 */
package com.zalrelia.invoke;

import com.zalrelia.WorkerThread;

import java.util.Properties;

public class ThreadInvoker extends BaseInvokable implements Invokable
{										
	/* Construction */
	public ThreadInvoker(WorkerThread thread) { super(thread); }

	/** report worker thread target */
	public WorkerThread getCounter() { return (WorkerThread)getPassword(); }

	/** report count of processed objects */
	public long getCount() throws ServiceInvokable
	{ 
		WorkerThread counter = getCounter();
		
		if (counter != null)
		{
			return counter.getCount(); 
		}
		else
		{
			// Zero stands both for no thread and for no work done.
			return 0;
		}
	}

	/** report maximum consumed time to process an input object */
	public long getMaximum() throws ServiceInvokable
	{ 
		WorkerThread counter = getCounter();
		
		if (counter != null)
		{
			return counter.getMaximumConsumed(); 
		}
		else
		{
			return 0;
		}
	}

	/** report consumed time for processing all input objects */
	public long getConsumed() throws ServiceInvokable
	{ 
		WorkerThread counter = getCounter();
		
		if (counter != null)
		{
			return counter.getTimeConsumed(); 
		}
		else
		{
			return 0;
		}
	}

	/** report properties of the worker thread */
	public Properties getProperties() throws ServiceInvokable
	{ 
		WorkerThread counter = getCounter();
		
		if (counter != null)
		{
	    	Properties properties = new Properties();
	    	    
	    	counter.fillProperties(properties);
	    
	    	return properties;
		}    	
	    
	    return null;
	}
		
	/** interrupt worker thread */
	public void interrupt() throws ServiceInvokable
	{ 
		// Only Thread.interrupt is needed here, so the WorkerThread is held as a plain Thread.
		Thread counter = getCounter();
		
		if (counter != null)
		{
			counter.interrupt(); 
		}
	}
		
	/** declarative access */			
	public boolean invoke(Invocation request) throws ServiceInvokable
	{
		if (request.getObjectId().equals(getName3()))
		{					
			String method = request.getOperation();									

			if (method.equals("getCount"))
			{
				// Counts and times are returned boxed as Long.
				request.setValue(new Long(getCount()));
								
				return true;				 
			}
			else if (method.equals("getMaximum"))
			{
				request.setValue(new Long(getMaximum()));
								
				return true;				 
			}
			else if (method.equals("getConsumed"))
			{
				request.setValue(new Long(getConsumed()));
								
				return true;				 
			}
			else if (method.equals("interrupt"))
			{
				// Sets no reply value; the true return alone marks success.
				interrupt();
				
				return true;
			}
			else if (method.equals("getProperties"))
			{
				request.setValue(getProperties());
												
				return true;				    		    			
			}
		}	
		
		// Unknown operations and other object ids go to BaseInvokable.
		return super.invoke(request);
	}	
}
