/*
 * Exposes a GatewayTransactor's request and response queues, wait count and retry count for remote
 * inspection. Each queue gets a CacheInvoker2 wrapper that is built on first use and rebuilt when
 * the transactor returns a different queue object. handleRemote and invoke try the request queue,
 * then the response queue, then this object's own operations, and finally the parent.
 */
package com.zalrelia.invoke;

import com.zalrelia.gateway.packet.GatewayTransactor;

public class PacketGatewayInvoker extends ProcessHandler implements GatewayInterface
{
	/* local variables */
	private CacheInvoker2 requestQueue;
	/**
	 * Wrapper of the transactor's response queue, replaced when the transactor returns a different
	 * queue object.
	 */
	private CacheInvoker2 responseQueue;

	/* Construction */
	public PacketGatewayInvoker(GatewayTransactor target)
	{
		super(target);
	}
	
	/**
	 * Releases both queue wrappers after the parent's finalize; a later getter call would simply
	 * build new ones.
	 */
	public void finalize()
	{
		super.finalize();

		this.requestQueue = null;
		this.responseQueue = null;
	}
			
	/* target attributes */
	public GatewayTransactor getTransactor() { return (GatewayTransactor)getTarget(); }

	/* request queue attributes */
	public CacheTarget getRequestQueue() throws ServiceInvokable 
	{
		GatewayTransactor transactor = getTransactor();
		
		if (transactor != null && transactor.getRequestQueue() != null)
		{
			// The comparison is by identity, so a swapped queue on the transactor always gets a
			// fresh wrapper instead of a stale one.
			if (this.requestQueue == null || this.requestQueue.getCache() != transactor.getRequestQueue())
			{				
				this.requestQueue = new CacheInvoker2(transactor.getRequestQueue());
			}
		
			return this.requestQueue;
		}
		
		return null;
	}

	/* response queue attributes */
	public CacheTarget getResponseQueue() throws ServiceInvokable 
	{
		GatewayTransactor transactor = getTransactor();
		
		if (transactor != null && transactor.getResponseQueue() != null)
		{
			if (this.responseQueue == null || this.responseQueue.getCache() != transactor.getResponseQueue())
			{				
				this.responseQueue = new CacheInvoker2(transactor.getResponseQueue());
			}
		
			return this.responseQueue;
		}
		
		return null;
	}

	/** report count of requests waiting for their responses */
	public int getWaitCount() throws ServiceInvokable
	{
		GatewayTransactor transactor = getTransactor();
		
		if (transactor != null)
		{
			return transactor.getWaitCount();
		}
		else
		{
			return 0;
		}
	}

	/** report count of retries of a failed request */
	public int getRetryCount() throws ServiceInvokable
	{
		GatewayTransactor transactor = getTransactor();
		
		if (transactor != null)
		{
			return transactor.getRetryCount();
		}
		else
		{
			return 0;
		}
	}

	public void setRetryCount(int count) throws ServiceInvokable
	{
		GatewayTransactor transactor = getTransactor();
		
		if (transactor != null)
		{
			transactor.setRetryCount(count);
		}
	}

	/** report whether this object or one of its queues matches the target */
	public boolean handleRemote(Addressable target) throws ServiceInvokable
	{
		CacheTarget requestCache = getRequestQueue();
		
		if (requestCache != null && requestCache.matches(target))
		{
			return true;			
		}

		CacheTarget responseCache = getResponseQueue();
		
		if (responseCache != null && responseCache.matches(target))
		{
			return true;			
		}
		
		return super.handleRemote(target);		
	}

	/** declarative access */			
	public boolean invoke(Invocation request) throws ServiceInvokable
	{
		CacheTarget requestCache = getRequestQueue();
		CacheTarget responseCache = getResponseQueue();
			
		// The queue wrappers see the request first, and the first one that handles it wins; only
		// then is this object's own id matched.
		if (requestCache != null && requestCache.invoke(request))
		{
			return true;
		}
		else if (responseCache != null && responseCache.invoke(request))
		{
			return true;
		}
		else if (request.getObjectId().equals(getName3()))
		{			
			String method = request.getOperation();		
	
			if (method.equals("getRequestQueue"))
			{
				if (requestCache != null)
				{
					request.setValue(requestCache.getName3());
				}
				
				return true;				 
			}
			else if (method.equals("getResponseQueue"))
			{
				if (responseCache != null)
				{
					request.setValue(responseCache.getName3());
				}
				
				return true;				 
			}
			else if (method.equals("getWaitCount"))
			{
				request.setValue(new Integer(getWaitCount()));
				
				return true;				 
			}
			else if (method.equals("getRetryCount"))
			{
				request.setValue(new Integer(getRetryCount()));
				
				return true;				 
			}
			else if (method.equals("setRetryCount"))
			{
				// The parameter is named "retry", and a missing one reads as -1. The test below
				// then ignores it, but still reports the request as handled; 0 is accepted as a
				// retry count.
				int count = request.getIntParameter("retry", -1);   									        

				if (count >= 0)
				{
					setRetryCount(count);
				}
				
				return true;
			}
		}			

		return super.invoke(request);
	}		
}
