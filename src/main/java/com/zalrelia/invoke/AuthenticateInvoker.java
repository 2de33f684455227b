/*
 * Exposes a GatewayAssistant to request dispatch and puts its authenticator ahead of itself.
 * invoke first offers each request to a PropertiesInvoker wrapped around the assistant's
 * authenticator. It then answers getAuthenticate when the request is addressed to its own name,
 * and otherwise defers to ProcessHandler. getName3 builds that name from the referenced object's
 * class and hash code, so requests must carry exactly this string as their object id.
 */
package com.zalrelia.invoke;

import com.zalrelia.HexUtil;
import com.zalrelia.gateway.assistant.GatewayAssistant;
import com.zalrelia.gateway.assistant.SessionAccepter;
import com.zalrelia.gateway.assistant.StreamConnecter;

public class AuthenticateInvoker extends ProcessHandler implements AuthenticateTarget
{
	/* local variables */
	private PropertiesInvoker propertiesInvoker;

	/* Construction */
	public AuthenticateInvoker(GatewayAssistant target)
	{
		super(target);
	}
	
	public void finalize()
	{
		super.finalize();

		this.propertiesInvoker = null;
	}
			
	/* target attributes */
	public GatewayAssistant getAssistant() { return (GatewayAssistant)getTarget(); }
			
	/* name */		
	public String getName3()
	{		
		// The name comes from the referenced object, not from this wrapper, so two wrappers over
		// one object answer to the same id; a StreamConnecter is tagged /SessionConnecter and a
		// SessionAccepter is tagged /SessionAccepter.
		Object operation = getReference();   					
		
		if (operation != null)
		{
			if (operation instanceof StreamConnecter)
			{
				return new StringBuffer(operation.getClass().getName()).
							append("/SessionConnecter@").append(HexUtil.toHex(operation.hashCode())).toString();			
			}
			else if (operation instanceof SessionAccepter)
			{
				return new StringBuffer(operation.getClass().getName()).
							append("/SessionAccepter@").append(HexUtil.toHex(operation.hashCode())).toString();			
			}
			else
			{
				return new StringBuffer(operation.getClass().getName()).
							append("@").append(HexUtil.toHex(operation.hashCode())).toString();			
			}		
		}
		
		// With no reference, the wrapper's own class and hash code form the name.
		return new StringBuffer(getClass().getName()).
						append("@").append(HexUtil.toHex(this.hashCode())).toString();
	}
	
	/* authenticator attributes */
	public TelnetAccess getAuthenticator() throws ServiceInvokable 
	{
		GatewayAssistant assistant = getAssistant();
		
		if (assistant != null)
		{
			// Built on first use and kept, so later calls return the same wrapper.
			if (this.propertiesInvoker == null)
			{				
				this.propertiesInvoker = new PropertiesInvoker(assistant.getAuthenticator());
			}
		
			return this.propertiesInvoker;
		}
		
		return null;
	}

	/** report whether this object or its authenticator matches the target */
	public boolean handleRemote(Addressable target) throws ServiceInvokable
	{
		// The authenticator is asked first, so a target carrying its name is reported as handled
		// here.
		TelnetAccess authenticator = getAuthenticator();
		
		if (authenticator != null && authenticator.matches(target))
		{
			return true;			
		}
		
		return super.handleRemote(target);		
	}

	/** declarative access */			
	public boolean invoke(Invocation request) throws ServiceInvokable
	{
		TelnetAccess authenticator = getAuthenticator();
			
		// The authenticator gets the first chance, so requests it handles never reach the checks
		// below.
		if (authenticator != null && authenticator.invoke(request))
		{
			return true;
		}
		else if (request.getObjectId().equals(getName3()))
		{			
			String method = request.getOperation();		
	
			// Replies with the authenticator's name so the caller can address it next; with no
			// authenticator it still returns true but sets no value.
			if (method.equals("getAuthenticate"))
			{
				if (authenticator != null)
				{
					request.setValue(authenticator.getName3());
				}
				
				return true;				 
			}
		}			

		return super.invoke(request);
	}		
}
