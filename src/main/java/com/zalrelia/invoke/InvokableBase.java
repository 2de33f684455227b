/*
 * Named base for invocable objects that exchange requests through the static InvocationRegistry.
 * invoke stamps a request with this object's name and a per-thread sequence number, registers it,
 * and then polls for a reply carrying that sequence. deliver and lookupInvocation form the other
 * side: deliver files replies by sequence, and lookupInvocation takes queued requests by name.
 */
package com.zalrelia.invoke;

import com.zalrelia.Timeout;

public class InvokableBase implements Callable, Addressable
{
	private String name;

	/* Construction */
	public InvokableBase(String name) { this.name = name; } 

	/* Destruction */
	public void finalize() { this.name = null; }

	/* properties */
	public String getName3() { return name;	} 

	/* properties */
	public void setName3(String name) { this.name = name;	} 	

	/* comparison */
	public boolean matches(Addressable target) 
	{ 
		// A null or empty name matches nothing, not even another unnamed object.
		String name = getName3();
		
		if (name != null && name.length() > 0)
		{
			return name.equals(target.getName3());
		}
		else
		{
			return false;
		}
	}

	/* lookup */
	public Invocation lookupInvocation()
	{ 
		return InvocationRegistry.takeById(getName3());
	}	
	
	/* delivery */
	public boolean deliver(Invocation item)
	{
		// Only items addressed to this name are filed by sequence number, for the waiting invoke
		// to pick up.
		if (this.name.equals(item.getObjectId()))
		{
			InvocationRegistry.registerBySequence(item);
			
			return true;
		}
		else
		{
			return false;
		}
	}	

	/** synchronous invoke */
	public final boolean invoke(Invocation item) throws ServiceInvokable
	{
		// Replies are matched by the calling thread's hash code.
		int sequence_identifier = Thread.currentThread().hashCode();  
		
		item.setSequenceNumber(sequence_identifier);
		item.setObjectId(this.name);
		
		/* discard replies left over from earlier timed out calls */
		while (InvocationRegistry.takeBySequence(sequence_identifier) != null) { }
		
		/* checkin local list */
		InvocationRegistry.register(item);	
		
		Timeout timeout = new Timeout(15000);  // 15 seconds timeout
		
		/* wait for answer */
		while (true)
		{
			if (timeout.isExpired())
			{
				/* withdraw the request if it is still queued */
				InvocationRegistry.withdraw(item);
				while (InvocationRegistry.takeBySequence(sequence_identifier) != null) { }
				// This method treats a true success flag as a fault, so the timeout is reported by
				// the throw below with this text.
				item.setSuccess(true);   					
				item.setValue("call timeout");
				break;
			}

			Invocation invocation = InvocationRegistry.takeBySequence(sequence_identifier);			
			
			if (invocation == null)
			{
				try 
				{ 
					Thread.sleep(1); 
				}
				catch (Exception ec)
				{
					// An interrupted sleep records its message, but the loop keeps polling until a
					// reply or the timeout overwrites it.
					item.setSuccess(true);   					
					item.setValue(new String(ec.getMessage()));
				}										
			}
			else
			{
				item.setSuccess(invocation.isSuccess());   					
				item.setValue(invocation.getValue());
				break;
			}
		}		
		
		/* report invoke fault */
		if (item.isSuccess())
		{
			// The thrown message is the value left by the reply, the timeout or the interrupted
			// sleep.
			throw new ServiceInvokable((String)item.getValue());
		}					
		
		return true;
	}		
}
