/*
 * Lets remote requests read and tune a QueueCache: its size, capacity and cache limit. invoke maps
 * operation names addressed to this object onto the getters and setters. Each of those returns
 * zero or does nothing when no cache is wrapped.
 */
package com.zalrelia.invoke;

import com.zalrelia.collection.cache.QueueCache;

public class CacheInvoker2 extends ProcessHandler implements CacheTarget 
{
	/* Construction */
	public CacheInvoker2(QueueCache target)
	{
		super(target);
	}

	public QueueCache getCache() 
	{ 
		return (QueueCache)getTarget(); 
	}

	public int getSize() throws ServiceInvokable
	{
		QueueCache cache = getCache();
		
		if (cache != null)
		{
			return cache.size();
		}
		else
		{
			// Zero is also the answer for a missing cache, so it cannot be told apart from an
			// empty one.
			return 0;
		}
	}

	public int getCapacity() throws ServiceInvokable
	{
		QueueCache cache = getCache();
		
		if (cache != null)
		{
			return cache.capacity();
		}
		else
		{
			return 0;
		}
	}

	public void setCapacity(int capacity) throws ServiceInvokable
	{
		QueueCache cache = getCache();
		
		if (cache != null)
		{
			cache.setCapacity(capacity);
		}
	}

	/**
	 * Forwards the value to the cache's setCacheLimit.
	 */
	public void setCachedSize(int capacity) throws ServiceInvokable
	{
		QueueCache cache = getCache();
		
		if (cache != null)
		{
			cache.setCacheLimit(capacity);
		}
	}

	public long getCachedSize() throws ServiceInvokable
	{
		QueueCache cache = getCache();
		
		if (cache != null)
		{
			return cache.getCachedSize();
		}
		else
		{
			return 0L;
		}
	}

	/** declarative access */		
	public boolean invoke(Invocation request) throws ServiceInvokable
	{
		if (request.getObjectId().equals(getName3()))
		{								
			String method = request.getOperation();									
				
			if (method.equals("getSize"))
			{
				request.setValue(new Integer(getSize()));
				
				return true;				 
			}
			else if (method.equals("getCapacity"))
			{
				request.setValue(new Integer(getCapacity()));
				
				return true;				 
			}
			else if (method.equals("setCapacity"))
			{
				// A missing parameter reads as -1, and only positive values are applied; either
				// way the request counts as handled, e.g. capacity=0 is ignored but still returns
				// true.
				int capacity = request.getIntParameter("capacity", -1);   									        

				if (capacity > 0)
				{
					setCapacity(capacity);
				}
				
				return true;
			}
			else if (method.equals("getCachedSize"))
			{
				request.setValue(new Long(getCachedSize()));
				
				return true;				 
			}
			else if (method.equals("setCachedSize"))
			{
				// This operation reads its value from the parameter named cache and follows the
				// same positive-only rule.
				int capacity = request.getIntParameter("cache", -1);   									        

				if (capacity > 0)
				{
					setCachedSize(capacity);
				}
				
				return true;
			}
		}
		
		return super.invoke(request);
	}
}
