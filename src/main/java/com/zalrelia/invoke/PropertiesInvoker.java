/*
 * Exposes an Account's properties to request dispatch: getProperties, addressed to this object's
 * name, returns a Properties filled by the account.
 */
package com.zalrelia.invoke;

import com.zalrelia.security.Account;

import java.util.Properties;

public class PropertiesInvoker extends BaseInvokable implements TelnetAccess
{
	/* Construction */
	public PropertiesInvoker(Account target) { super(target);	}

	/* properties */
	public Account getSecurity() { return (Account)getPassword(); } 

	public Properties getProperties() throws ServiceInvokable 
	{ 
		Account account = getSecurity();
		
		if (account != null)
		{
	    	// A new object is filled on every call; with no account, the reply value is null.
	    	Properties properties = new Properties();
	    	    
	    	account.fillProperties(properties);
	    	    
	    	return properties;
		}    	
	    	
		return null; 
	}

	/** declarative access */			
	public boolean invoke(Invocation request) throws ServiceInvokable
	{
		if (request.getObjectId().equals(getName3()))
		{
			String method = request.getOperation();									
				
			// Any other operation falls through to BaseInvokable.
			if (method.equals("getProperties"))
			{
				Properties value = getProperties();
				
				request.setValue(value);
												
				return true;				    		    			
			}
		}
					
		return super.invoke(request);
	}	
}
