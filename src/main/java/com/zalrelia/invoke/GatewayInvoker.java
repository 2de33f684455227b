/*
 * Wraps a SimpleGateway for remote inspection, giving its transmit queue, receive queue,
 * assistants and sessions each their own invoker object. These invokers are built on demand and
 * reused until the gateway returns a different object in that place. handleRemote and invoke walk
 * them in a fixed order: transmit queue, receive queue, assistants by index, then sessions by
 * index. They stop at the first one that matches or handles the request, and only after that try
 * this object's own operations and finally the parent's.
 */
package com.zalrelia.invoke;

import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.gateway.assistant.GatewayAssistant;
import com.zalrelia.gateway.assistant.SessionAccepter;
import com.zalrelia.gateway.assistant.StreamConnecter;
import com.zalrelia.session.BaseSession2;

import java.util.Hashtable;

public class GatewayInvoker extends ProcessHandler implements ChannelInterface
{
	/**
	 * Wrapper of the gateway's transmit queue, replaced whenever the gateway returns a different
	 * queue object, compared by identity.
	 */
	private CacheInvoker2 transmitQueue;
	private CacheInvoker2 receiveQueue;

	/**
	 * Assistant invokers keyed by their Integer position in the gateway; an entry is reused only
	 * while the gateway still returns the same assistant object at that position.
	 */
	private Hashtable assistantCache;
	/**
	 * Session invokers keyed by position, with the same identity-based reuse as the assistant
	 * cache.
	 */
	private Hashtable sessionCache;

	/* Construction */
	public GatewayInvoker(SimpleGateway target)
	{
		super(target);

		assistantCache = new Hashtable();
		sessionCache = new Hashtable();
	}

	/**
	 * Drops the wrappers and empties both caches after the parent's finalize; the caches are left
	 * null, so the index-based getters cannot run on this object afterwards.
	 */
	public void finalize()
	{
		super.finalize();

		this.transmitQueue = null;
		this.receiveQueue = null;

		assistantCache.clear();
		sessionCache.clear();

		assistantCache = null;
		sessionCache = null;
	}

	/* target attributes */
	public SimpleGateway getGateway() { return (SimpleGateway)getTarget(); }

	/* transmit queue attributes */
	public CacheTarget getTransmitQueue() throws ServiceInvokable
	{
		SimpleGateway gateway = getGateway();

		if (gateway != null && gateway.getTransmitQueue() != null)
		{
			// If the gateway has swapped its queue, the old wrapper would still point at the
			// previous cache, so a new wrapper is built around the current one.
			if (this.transmitQueue == null || this.transmitQueue.getCache() != gateway.getTransmitQueue())
			{
				this.transmitQueue = new CacheInvoker2(gateway.getTransmitQueue());
			}

			return this.transmitQueue;
		}

		return null;
	}

	/* receive queue attributes */
	public CacheTarget getReceiveQueue() throws ServiceInvokable
	{
		SimpleGateway gateway = getGateway();

		if (gateway != null && gateway.getReceiveQueue() != null)
		{
			if (this.receiveQueue == null || this.receiveQueue.getCache() != gateway.getReceiveQueue())
			{
				this.receiveQueue = new CacheInvoker2(gateway.getReceiveQueue());
			}

			return this.receiveQueue;
		}

		return null;
	}

	/** report count of assistants in the gateway */
	public int getAssistantCount() throws ServiceInvokable
	{
		SimpleGateway gateway = getGateway();

		if (gateway != null)
		{
			return gateway.getAssistantCount();
		}

		return 0;
	}

	/** report assistant object at given position */
	public AuthenticateTarget getAssistantInvoker(int index) throws ServiceInvokable
	{
		SimpleGateway gateway = getGateway();

		if (gateway != null)
		{
			GatewayAssistant assistant = gateway.getAssistant(index);
			AuthenticateInvoker invoker = (AuthenticateInvoker)assistantCache.get(new Integer(index));

			// A cached invoker is reused only when it still wraps the same assistant. Otherwise
			// the type is chosen by testing StreamConnecter first, then SessionAccepter, with
			// AuthenticateInvoker for any other assistant, including a null one, since instanceof
			// is false for null.
			if (invoker == null || invoker.getReference() != assistant)
			{
				if (assistant instanceof StreamConnecter)
				{
					invoker = new AssistantInvoker((StreamConnecter)assistant);
				}
				else if (assistant instanceof SessionAccepter)
				{
					invoker = new AssistantHandler((SessionAccepter)assistant);
				}
				else
				{
					invoker = new AuthenticateInvoker(assistant);
				}

				assistantCache.put(new Integer(index), invoker);
			}

			return invoker;
		}

		return null;
	}

	/** report count of sessions in the gateway */
	public int getSessionCount() throws ServiceInvokable
	{
		SimpleGateway gateway = getGateway();

		if (gateway != null)
		{
			return gateway.getSessionCount();
		}

		return 0;
	}

	/** report session object at given position */
	public SessionTarget getSessionInvoker(int index) throws ServiceInvokable
	{
		SimpleGateway gateway = getGateway();

		if (gateway != null)
		{
			BaseSession2 session = gateway.getSession(index);
			SessionInvoker invoker = (SessionInvoker)sessionCache.get(new Integer(index));

			// A new SessionInvoker replaces the entry only when the session at this index is a
			// different object from the one already wrapped.
			if (invoker == null || invoker.getReference() != session)
			{
				invoker = new SessionInvoker(session);

				sessionCache.put(new Integer(index), invoker);
			}

			return invoker;
		}

		return null;
	}

	/** report whether this object or one of its nested objects matches the target */
	public boolean handleRemote(Addressable target) throws ServiceInvokable
	{
		CacheTarget transmitCache = getTransmitQueue();

		if (transmitCache != null && transmitCache.matches(target))
		{
			return true;
		}

		CacheTarget receiveCache = getReceiveQueue();

		if (receiveCache != null && receiveCache.matches(target))
		{
			return true;
		}

		// The count is read again on every pass, so the loop follows the gateway's current
		// assistant count.
		for (int index = 0; index < getAssistantCount(); index++)
		{
			AuthenticateTarget invoker = getAssistantInvoker(index);

			if (invoker != null && invoker.matches(target))
			{
				return true;
			}
		}

		for (int index = 0; index < getSessionCount(); index++)
		{
			SessionTarget invoker = getSessionInvoker(index);

			if (invoker != null && invoker.matches(target))
			{
				return true;
			}
		}

		return super.handleRemote(target);
	}

	/** declarative access */
	public boolean invoke(Invocation request) throws ServiceInvokable
	{
		CacheTarget transmitCache = getTransmitQueue();
		CacheTarget receiveCache = getReceiveQueue();

		// Nested invokers see the request before this object does; the first one that reports it
		// handled ends the search, so later invokers and this object's own operations are not
		// tried.
		if (transmitCache != null && transmitCache.invoke(request))
		{
			return true;
		}
		else if (receiveCache != null && receiveCache.invoke(request))
		{
			return true;
		}

		for (int index = 0; index < getAssistantCount(); index++)
		{
			AuthenticateTarget invoker = getAssistantInvoker(index);

			if (invoker != null && invoker.invoke(request))
			{
				return true;
			}
		}

		for (int index = 0; index < getSessionCount(); index++)
		{
			SessionTarget invoker = getSessionInvoker(index);

			if (invoker != null && invoker.invoke(request))
			{
				return true;
			}
		}

		// This gateway's own operations are matched by object id only after no nested invoker took
		// the request.
		if (request.getObjectId().equals(getName3()))
		{
			String method = request.getOperation();

			if (method.equals("getTransmitQueue"))
			{
				if (transmitCache != null)
				{
					// The reply carries the queue invoker's name rather than the queue itself, so
					// a caller can address the queue in a later request; with no queue the request
					// is still handled, with no value set.
					request.setValue(transmitCache.getName3());
				}

				return true;
			}
			else if (method.equals("getReceiveQueue"))
			{
				if (receiveCache != null)
				{
					request.setValue(receiveCache.getName3());
				}

				return true;
			}
			else if (method.equals("countAssistants"))
			{
				request.setValue(new Integer(getAssistantCount()));

				return true;
			}
			else if (method.equals("getAssistant"))
			{
				int index = request.getIntParameter("index", -1);

				// An index out of range, including a missing parameter read as -1, still yields a
				// handled request, but with no value set.
				if (index >= 0 && index < getAssistantCount())
				{
					Addressable assistant = getAssistantInvoker(index);

					if (assistant != null)
					{
						request.setValue(assistant.getName3());
					}
				}

				return true;
			}
			else if (method.equals("countSessions"))
			{
				request.setValue(new Integer(getSessionCount()));

				return true;
			}
			else if (method.equals("getSession"))
			{
				int index = request.getIntParameter("index", -1);

				if (index >= 0 && index < getSessionCount())
				{
					Addressable session = getSessionInvoker(index);

					if (session != null)
					{
						request.setValue(session.getName3());
					}
				}

				return true;
			}
		}

		return super.invoke(request);
	}
}
