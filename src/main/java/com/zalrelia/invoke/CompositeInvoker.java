/*
 * Routes lookups and deliveries through a fixed search order. The primary handler goes first, then
 * the secondary group, then every child handler, and finally the inherited InvokableBase behaviour
 * keyed on this object's name. The first handler that returns a request or accepts the item ends
 * the search.
 */
package com.zalrelia.invoke;

import java.util.Enumeration;
import java.util.Hashtable;

public class CompositeInvoker extends CounterTarget	implements SystemInterface
{									
	/**
	 * When set, consulted first by both lookupInvocation and deliver.
	 */
	private ObjectHandler primary;
	private GroupHandler secondary;		
	/**
	 * Values must be CompositeHandler instances, since both traversals cast them.
	 */
	private Hashtable children;
		
	/* Construction */
	public CompositeInvoker(String name) 
	{ 
		super(name);
		
		this.children = new Hashtable(); 
	}
	
	/* Destruction */
	public void finalize() 
	{ 
		super.finalize();
		
		this.primary = null; 
		this.secondary = null; 

		this.children.clear(); 

		this.children = null; 
	}
					
	/* lookup */
	public Invocation lookupInvocation()
	{ 
		if (this.primary != null)
		{
			Invocation request = this.primary.lookupInvocation();
			
			if (request != null)
			{
				return request;
			}
		}
		
		if (this.secondary != null)
		{
			Invocation response = this.secondary.lookupInvocation();
			
			if (response != null)
			{
				return response;
			}
		}

		/* traverse children */
		Enumeration enumeration = this.children.keys();
		
		while (enumeration.hasMoreElements())
		{
			Object key = enumeration.nextElement();			
			
			CompositeHandler handler = (CompositeHandler)this.children.get(key);
												
			Invocation request = handler.lookupInvocation();
				
			if (request != null)
			{
				return request;
			}
		}				
		
		// Reached only when no nested handler had a pending request.
		return super.lookupInvocation();
	}
	
	/* delivery */
	public boolean deliver(Invocation item)
	{
		if (this.primary != null)
		{
			if (this.primary.deliver(item))
			{
				return true;
			}
		}
		
		if (this.secondary != null)
		{
			if (this.secondary.deliver(item))
			{
				return true;			
			}
		}

		/* traverse children */
		Enumeration enumeration = this.children.keys();
		
		while (enumeration.hasMoreElements())
		{
			Object key = enumeration.nextElement();										
			
			CompositeHandler handler = (CompositeHandler)this.children.get(key);
												
			if (handler.deliver(item) == true)  
			{
				return true;			
			}
		}				
		
		return super.deliver(item);
	}		
}
