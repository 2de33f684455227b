/*
 * Exposes a SingleCenter to request dispatch and fans requests out to nested invokers. invoke
 * tries a lazily made logger, then a lazily made runtime object, then an invoker for each gateway
 * index. Only after those does it answer its own operations, such as counting gateways, naming
 * one, terminating or reporting. handleRemote walks the same chain to decide whether a target name
 * belongs here. Gateway invokers are cached by index and rebuilt when the center holds a different
 * gateway at that index.
 */
package com.zalrelia.invoke;

import com.zalrelia.gateway.MailTemplates;
import com.zalrelia.gateway.MultiCenter;
import com.zalrelia.gateway.SimpleCenter;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.gateway.stream.StreamGateway;

import java.util.Hashtable;

public class SystemInvoker extends ProcessHandler implements SystemInterface
{						 					
	/**
	 * Created on first use by getLogger and kept until finalize.
	 */
	private RequestHandler logger;
	private RuntimeHandler system;	
	
	/**
	 * Maps an Integer gateway index to the invoker last built for it.
	 */
	private Hashtable gatewayCache;
		
	/* Construction */
	public SystemInvoker(SingleCenter target)
	{
		super(target);

		gatewayCache = new Hashtable(); 			
	}
		
	public void finalize()
	{
		super.finalize();

		this.logger  = null;
		this.system = null;

		gatewayCache.clear();
		
		gatewayCache = null;	
	}

	/* system objects */
	public SingleCenter getGatewayObject() { return (SingleCenter)getTarget(); }
		
	public LogTarget getLogger() throws ServiceInvokable
	{
		if (logger == null)
		{
			logger = new RequestHandler();
		}	
	
		return logger;
	}		

	public SystemTarget getSystemObject() throws ServiceInvokable
	{
		if (system == null)
		{
			system = new RuntimeHandler();
		}	
	
		return system;
	}	

	public void terminateSystem() throws ServiceInvokable { SimpleCenter.terminate(); }

	/** report count of gateways in a center */	
	public int getGatewayCount() throws ServiceInvokable
	{
		SingleCenter center = getGatewayObject();

		if (center != null)
		{
			// A plain SingleCenter counts as one gateway, but getGatewayInvoker returns null for
			// it, so the loops below find nothing at index 0.
			if (center instanceof MultiCenter)
			{
				return ((MultiCenter)center).getGatewayCount();			
			}
			else
			{
				return 1;			
			}		
		}
	
		return 0;
	}

	/** report gateway object at given position */	
	public ChannelInterface getGatewayInvoker(int index) throws ServiceInvokable
	{
		SingleCenter center = getGatewayObject();

		if (center != null && center instanceof MultiCenter)
		{
			SimpleGateway gateway = ((MultiCenter)center).getGateway(index);    						
			GatewayInvoker invoker = (GatewayInvoker)gatewayCache.get(new Integer(index));
												
			// The cached invoker is reused only while it wraps the very same gateway object; a
			// different object at that index gets a fresh invoker of the matching kind.
			if (invoker == null || invoker.getReference() != gateway) 
			{							
				// PacketGateway is tested before StreamGateway; any other gateway gets the generic
				// GatewayInvoker.
				if (gateway instanceof PacketGateway)
				{
					invoker = new GatewayHandler((PacketGateway)gateway);   								
				}
				else if (gateway instanceof StreamGateway)
				{
					invoker = new StreamInvoker((StreamGateway)gateway);
				}
				else
				{
					invoker = new GatewayInvoker(gateway);   								
				}
							
				gatewayCache.put(new Integer(index), invoker);
			}    									     
	    				    						
			return invoker;
		}

		return null;   									     
	}

	/** report whether gateway with given name exists */	
	public boolean hasGateway(String gateway) throws ServiceInvokable
	{
    	SingleCenter center = getGatewayObject();

		if (center != null && center instanceof MultiCenter)
		{
			if (((MultiCenter)center).findGateway(gateway) != null)
			{
				return true;
			}			
		}
		
		return false;
	}	
	
	/** report whether this object or one of its nested objects matches the target */
	public boolean handleRemote(Addressable target) throws ServiceInvokable
	{
		// Checks the logger, then the runtime object, then each gateway invoker, in the same order
		// invoke uses.
		LogTarget logger = getLogger();
		
		if (logger != null && logger.matches(target))
		{
			return true;
		}
		else
		{
			SystemTarget system = getSystemObject();

			if (system != null && system.matches(target))
			{
				return true;			
			}
			else
			{
				// getGatewayCount is evaluated again on every pass, so the bound follows the
				// center if its gateway count changes during the walk.
				for (int index = 0; index < getGatewayCount(); index++)
				{				
					ChannelInterface invoker = getGatewayInvoker(index);

					if (invoker != null && invoker.matches(target))
					{
						return true;
					}
				}
			}		
		}	
		
		return super.handleRemote(target);				
	}

	/* reports */
	public String  getHtmlReport() throws ServiceInvokable
	{
		SingleCenter center = getGatewayObject();

		if (center != null && center instanceof MultiCenter)
		{
			return MailTemplates.systemReportHtml((MultiCenter)center);
		}
		
		return null;
	}	

	/* reports */
	public boolean hasStatistics() throws ServiceInvokable
	{
		SingleCenter center = getGatewayObject();

		if (center != null && center instanceof MultiCenter)
		{
			return ((MultiCenter)center).reportStatistics();
		}
		
		return false;
	}		

	/** declarative access */			
	public boolean invoke(Invocation request) throws ServiceInvokable
	{
		LogTarget logger = getLogger();		
				
		// Nested invokers see every request first; this object's own operations run only if none
		// of them handles it.
		if (logger != null && logger.invoke(request))
		{
			return true;
		}
		else
		{													
			SystemTarget system = getSystemObject();		

			if (system != null && system.invoke(request))
			{
				return true;
			}
			else
			{
				for (int index = 0; index < getGatewayCount(); index++)
				{				 														  					
					ChannelInterface invoker = getGatewayInvoker(index);

					if (invoker != null && invoker.invoke(request))
					{
						return true;
					}
				}			
				
				if (request.getObjectId().equals(getName3()))
				{							
					String method = request.getOperation();									
						
					if (method.equals("getLog"))
					{
						if (logger != null)
						{
							request.setValue(logger.getName3());
						}
						
						return true;
					}
					else if (method.equals("getSystem"))
					{
						if (system != null)
						{
							request.setValue(system.getName3());
						}
						
						return true;
					}
					else if (method.equals("terminate"))
					{					
						// Shuts down through the static SimpleCenter.terminate, whichever center
						// this object wraps.
						terminateSystem();
						
						return true;
					}
					else if (method.equals("countGateways"))
					{
						request.setValue(new Integer(getGatewayCount()));								

						return true;
					}
					else if (method.equals("getGateway"))
					{
						// A missing index reads as -1; an out-of-range value sets no reply value
						// but still returns true, e.g. index 3 when there are three gateways.
						int index = request.getIntParameter("index", -1);   									        

						if (index >= 0 && index < getGatewayCount())
						{
							Addressable gateway = getGatewayInvoker(index);

							if (gateway != null)
							{														    						
								request.setValue(gateway.getName3());							
							}
						}
												
						return true;				    		    			
					}
					else if (method.equals("gatewayExists"))
					{
						// The gateway name is read with getStringProperty; a null or empty name
						// sets no reply value.
						String name = request.getStringProperty("name", null);
						
						if (name != null && name.length() > 0)
						{
							request.setValue(hasGateway(name) ? Boolean.TRUE : Boolean.FALSE);
						}
												
						return true;
					}
					else if (method.equals("getHTMLReport"))
					{
						// Null when the center is not a MultiCenter.
						request.setValue(getHtmlReport());
						
						return true;
					}
					else if (method.equals("reportStatistic"))
					{
						// The flag comes from MultiCenter.reportStatistics; any other center
						// reports false.
						request.setValue(hasStatistics() ? Boolean.TRUE : Boolean.FALSE);
						
						return true;
					}										
				}
			}		
		}
		
		return super.invoke(request);		
	}		
}
