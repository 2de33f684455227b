/*
 * Exposes an IndexCache's size, capacity and cached size both as plain getters and as named
 * operations of a declarative invoke request. Each getter returns 0 when there is no target cache,
 * and setCapacity then does nothing. invoke answers only requests addressed to this object's name
 * and passes everything else to the parent handler.
 */
package com.zalrelia.invoke;

import com.zalrelia.collection.cache.IndexCache;

public class CacheInvoker extends ProcessHandler implements PacketInterface 
{
	/* Construction */
	public CacheInvoker(IndexCache target)
	{
		super(target);
	}

	public IndexCache getCache() 
	{ 
		return (IndexCache)getTarget(); 
	}

	public int getSize() throws ServiceInvokable
	{
		IndexCache cache = getCache();
		
		if (cache != null)
		{
			return cache.getSize();
		}
		else
		{
			return 0;
		}
	}

	public int getCapacity() throws ServiceInvokable
	{
		IndexCache cache = getCache();
		
		if (cache != null)
		{
			return cache.getCapacity();
		}
		else
		{
			return 0;
		}
	}

	public void setCapacity(int capacity) throws ServiceInvokable
	{
		IndexCache cache = getCache();
		
		if (cache != null)
		{
			cache.resize(capacity);
		}
	}

	public long getCachedSize() throws ServiceInvokable
	{
		IndexCache cache = getCache();
		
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
		// Only requests whose object id equals this object's name are matched here; another id, or
		// an operation not listed below, goes to the parent handler.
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
				// A missing capacity parameter reads as -1, so with the test below a value of 0 or
				// less leaves the capacity unchanged, yet the request still counts as handled.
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
		}
		
		return super.invoke(request);
	}
}
