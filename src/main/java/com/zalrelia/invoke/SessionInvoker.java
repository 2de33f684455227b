/*
 * Exposes a BaseSession2 to request dispatch and puts its connection ahead of itself. Requests go
 * first to a ConnectionHandler wrapping the session's current connection. getConnection is then
 * answered when addressed to this object's name, and everything else falls to ProcessHandler. The
 * name is built from the referenced session's class, a kind tag and its hash code.
 */
package com.zalrelia.invoke;

import com.zalrelia.HexUtil;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.packet.AsynchronousSession;
import com.zalrelia.session.packet.PacketStreamSession;
import com.zalrelia.session.stream.StreamSession;

public class SessionInvoker extends ProcessHandler implements SessionTarget	
{
	private ConnectionHandler connection;
		
	/* Construction */
	public SessionInvoker(BaseSession2 target) 
	{ 
		super(target); 
	}		
	
	/* Destruction */
	public void finalize()
	{
		super.finalize();
		
		this.connection = null;
	}

	/* target attributes */
	public BaseSession2 getSession() { return (BaseSession2)getTarget(); }
			
	/* name */		
	public String getName3()
	{		
		// Tags are tested from AsynchronousSession down to StreamSession, and the first type that
		// fits picks the tag; e.g. an object that is both a PacketStreamSession and a
		// StreamSession gets /PacketSession.
		Object operation = getReference();
		
		if (operation != null)
		{
			if (operation instanceof AsynchronousSession)
			{
				return new StringBuffer(operation.getClass().getName()).
							append("/AsynchronizeSession@").append(HexUtil.toHex(operation.hashCode())).toString();			
			}
			else if (operation instanceof PacketStreamSession)
			{
				return new StringBuffer(operation.getClass().getName()).
							append("/PacketSession@").append(HexUtil.toHex(operation.hashCode())).toString();			
			}
			else if (operation instanceof StreamSession)
			{
				return new StringBuffer(operation.getClass().getName()).
							append("/StreamSession@").append(HexUtil.toHex(operation.hashCode())).toString();			
			}
			else
			{
				return new StringBuffer(operation.getClass().getName()).
							append("@").append(HexUtil.toHex(operation.hashCode())).toString();			
			}			
		}							
				
		// Without a reference, the wrapper's own class and hash code are used.
		return new StringBuffer(getClass().getName()).
						append("@").append(HexUtil.toHex(this.hashCode())).toString();
	}
	
	/* connection attributes */
	public PropertiesInvokable getConnection() throws ServiceInvokable 
	{
		BaseSession2 session = getSession();
		
		if (session != null)
		{				
			// The wrapper is rebuilt whenever the session returns a different connection object,
			// compared by identity, so a changed connection always gets a new ConnectionHandler.
			if (this.connection == null || this.connection.getReference() != session.getConnection())
			{
				this.connection = new ConnectionHandler(session.getConnection());
			}
				
			return this.connection;
		}
		
		return null;
	}
	
	/** report whether this object or its connection matches the target */
	public boolean handleRemote(Addressable target) throws ServiceInvokable
	{
		// Asked first, so a target naming the connection counts as held by this session.
		PropertiesInvokable connection = getConnection();
		
		if (connection != null && connection.matches(target))
		{
			return true;			
		}
		
		return super.handleRemote(target);		
	}

	/** declarative access */										
	public boolean invoke(Invocation request) throws ServiceInvokable
	{
		PropertiesInvokable connection = getConnection();
			
		if (connection != null &&  connection.invoke(request))
		{
			return true;
		}	
		else if (request.getObjectId().equals(getName3()))
		{							
			String method = request.getOperation(); 							

			// Returns the connection's name for follow-up calls; with no session it still reports
			// handled, but with no value.
			if (method.equals("getConnection"))
			{
				if (connection != null)
				{
					request.setValue(connection.getName3());            							    	
				}
				
				return true;
			}
		}	
						
		return super.invoke(request); 
	}			
}
