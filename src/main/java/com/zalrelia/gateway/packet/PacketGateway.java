/*
 * Bridges packet sessions and the message queues of the stream gateway it extends. Each processing
 * pass reads at most one response packet from the receiver and one request packet from the
 * transmitter, and holds each until a session accepts it. Incoming packets become messages through
 * handleRequest, and transmit results come back through handleResponse. Both paths can pair a
 * message with its delivery report through the received cache, keyed by correlation id. preprocess
 * must run before any processing, because it creates both caches and starts the caches, the
 * transmitter and the receiver, in that order.
 */
package com.zalrelia.gateway.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceCounter;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeStamp;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.StringKey;
import com.zalrelia.collection.cache.IndexCache;
import com.zalrelia.gateway.ProtocolRegistry;
import com.zalrelia.gateway.filter.KeywordFilter;
import com.zalrelia.gateway.stream.StreamGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.message.PeerAddress;
import com.zalrelia.message.sms.SmsMultipartBody;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.PacketSessionApi;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

public class PacketGateway extends StreamGateway
{
	/**
	 * Both helpers are built with this gateway and live for the gateway's whole life, but they
	 * stay idle until preprocess configures and starts them.
	 */
	private GatewayTransmitter transmitter = new GatewayTransmitter(this);
	private GatewayReceiver receiver = new GatewayReceiver(this);

	/**
	 * Set again from config in preprocess: it stays true unless the config has a
	 * do_not_match_report tag. When false, handleRequest and handleResponse skip correlation
	 * matching entirely.
	 */
	private boolean matchReport = true;
	/**
	 * Only read by fillProperties, which shows its value in hex.
	 */
	protected SequenceCounter sequence2 = new SequenceCounter();

	/**
	 * Both caches stay null until preprocess builds them from config. Until then the store and
	 * load helpers below throw IOException, and performRoutine and printStatus cannot run.
	 */
	private IndexCache transmittedCache;
	private IndexCache receivedCache;

	/**
	 * One-slot holding areas for packets waiting for a session. performProcess fills a slot only
	 * when it is empty and clears it only once the packet is delivered or dropped, so a packet
	 * that cannot be placed yet is retried on the next pass instead of being lost.
	 */
	private SimplePacket requestPacket = null;
	private SimplePacket responsePacket = null;

	public PacketGateway(int type, String name)
	{
		super(type, name);
	}

	/**
	 * Releases the helper, cache and held-packet references after the superclass has finalized.
	 */
	public void finalize()
	{
		super.finalize();

		transmitter = null;
		receiver = null;
		sequence2 = null;

		transmittedCache = null;
		receivedCache = null;

		requestPacket = null;
		responsePacket = null;
	}

	/**
	 * Always 0 here. stampHeader and stampResponseHeader write this value as the header's total
	 * count.
	 */
	public int getMaxRetries()
	{
		return 0;
	}

	/**
	 * True only when a config exists and has the authenticate tag. The tag's content is never
	 * read, so its presence alone counts.
	 */
	public boolean isAuthenticated()
	{
		XmlTag tag = getConfig();
		if (tag != null)
		{
			if (tag.getTag("\\miscellaneas\\authenticate") != null)
			{
				return true;
			}
			return false;
		}
		return false;
	}

	public GatewayTransmitter getTransmitter()
	{
		return transmitter;
	}

	public GatewayReceiver getReceiver()
	{
		return receiver;
	}

	public IndexCache getTransmittedCache()
	{
		return transmittedCache;
	}

	public IndexCache getReceivedCache()
	{
		return receivedCache;
	}

	/**
	 * Sums the flux of every running PacketSessionApi session that has an active mission and is of
	 * a transmitter kind; other sessions add nothing. A session that is also a receiver kind adds
	 * only half its flux, using integer division. For example, fluxes of 7 (transmitter and
	 * receiver) and 4 (transmitter only) give 3 + 4 = 7.
	 */
	public int getPendingSize()
	{
		int pendingSize = 0;
		Enumeration sessions = getSessions();
		while (sessions.hasMoreElements())
		{
			BaseSession2 session = (BaseSession2) sessions.nextElement();
			if (session instanceof PacketSessionApi)
			{
				if (session.isRunning())
				{
					PacketSessionApi session2 = (PacketSessionApi) session;
					if (session2.isMissionActive())
					{
						if (ServiceTypes.isTransmitterKind(session.getType()))
						{
							if (ServiceTypes.isReceiverKind(session.getType()))
							{
								pendingSize += (session2.getFluxSize() / 2);
							} else
							{
								pendingSize += session2.getFluxSize();
							}
						}
					}
				}
			}
		}
		return pendingSize;
	}

	/**
	 * Creates the header when the packet has none, then sets the receiver to this gateway's name,
	 * the content to the protocol name registered for this gateway's type, and the total count
	 * from getMaxRetries. Always returns true.
	 */
	protected boolean stampHeader(SimplePacket packet)
	{
		PacketInfo header = packet.getInfo();
		if (header == null)
		{
			header = new PacketInfo();
			packet.setInfo(header);
		}
		header.setReceiver(getName2());
		header.setContent(ProtocolRegistry.getProtocolName(getType()));
		header.setTotalCount(getMaxRetries());
		return true;
	}

	/**
	 * Sets the same header fields as stampHeader, again creating the header if it is missing.
	 */
	protected boolean stampResponseHeader(SimplePacket packet)
	{
		PacketInfo header = packet.getInfo();
		if (header == null)
		{
			header = new PacketInfo();
			packet.setInfo(header);
		}
		header.setReceiver(getName2());
		header.setContent(ProtocolRegistry.getProtocolName(getType()));
		header.setTotalCount(getMaxRetries());
		return true;
	}

	/**
	 * The transmitted cache is keyed by the IntKey of a message id. handleResponse and
	 * retryMessage read back the message stored here.
	 */
	protected boolean storeTransmitted(Key key, Message3 message) throws IOException
	{
		if (transmittedCache == null)
		{
			throw new IOException("transmitted cache is null");
		}
		return transmittedCache.putObject(key, message);
	}

	protected Message3 loadTransmitted(Key key) throws IOException
	{
		if (transmittedCache == null)
		{
			throw new IOException("transmitted cache is null");
		}
		return (Message3) transmittedCache.getObject(key);
	}

	/**
	 * Looks up a key through the cache's findExpired with the given id and returns null when no
	 * key is found.
	 */
	protected Message3 loadTransmittedById(long messageId) throws IOException
	{
		if (transmittedCache == null)
		{
			throw new IOException("transmitted cache is null");
		}
		Key key = transmittedCache.findExpired(messageId);
		if (key != null)
		{
			return (Message3) transmittedCache.getObject(key);
		}
		return null;
	}

	protected boolean containsReceived(Key key) throws IOException
	{
		if (receivedCache == null)
		{
			throw new IOException("received cache is null");
		}
		return receivedCache.containsKey(key);
	}

	/**
	 * Reports are stored with a 60 * 1000 ms (one-minute) argument and every other message with 0,
	 * so a waiting report and a waiting original message are held under different terms.
	 */
	protected boolean storeReceived(Key key, Message3 message) throws IOException
	{
		if (receivedCache == null)
		{
			throw new IOException("received cache is null");
		}
		return receivedCache.setObject(key, message, (message.isReport() ? 60 * 1000L : 0L));
	}

	/**
	 * Despite its name, it only reads the received cache: it returns the message stored under the
	 * key, or null.
	 */
	protected Message3 setHost(Key key) throws IOException
	{
		if (receivedCache == null)
		{
			throw new IOException("received cache is null");
		}
		return (Message3) receivedCache.getObject(key);
	}

	protected Message3 loadReceivedById(long messageId) throws IOException
	{
		if (receivedCache == null)
		{
			throw new IOException("received cache is null");
		}
		Key key = receivedCache.findExpired(messageId);
		if (key != null)
		{
			return (Message3) receivedCache.getObject(key);
		}
		return null;
	}

	// ----------------------------------------------------------------------------------------
	// thread
	// ----------------------------------------------------------------------------------------

	protected boolean performRoutine()
	{
		if (!transmittedCache.isRunning())
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").routine : " + "transmitted cache stopped unexpectedly !", -9223372019674906624L);
			return false;
		}
		if (!receivedCache.isRunning())
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").routine : " + "received cache stopped unexpectedly !", -9223372019674906624L);
			return false;
		}
		if (!transmitter.isRunning())
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").routine : " + "transmitter stopped unexpectedly !", -9223372019674906624L);
			return false;
		}
		if (!receiver.isRunning())
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").routine : " + "receiver stopped unexpectedly !", -9223372019674906624L);
			return false;
		}
		return super.performRoutine();
	}

	/**
	 * True as soon as any PacketSessionApi session reports the packet as exportable. Unlike
	 * canAccept, it does not check whether the session is running or has an active mission.
	 */
	protected boolean offerPacket(SimplePacket packet)
	{
		Enumeration sessions = getSessions();
		while (sessions.hasMoreElements())
		{
			BaseSession2 session = (BaseSession2) sessions.nextElement();
			if (session instanceof PacketSessionApi)
			{
				PacketSessionApi session2 = (PacketSessionApi) session;
				if (session2.isExportable(packet))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A session qualifies only if it is running, is a PacketSessionApi, has an active mission and
	 * accepts this packet for export. Later checks assume the earlier ones passed.
	 */
	private boolean canAccept(BaseSession2 session, SimplePacket packet)
	{
		if (!session.isRunning())
		{
			return false;
		}
		if (!(session instanceof PacketSessionApi))
		{
			return false;
		}
		PacketSessionApi client = (PacketSessionApi) session;
		if (!client.isMissionActive())
		{
			return false;
		}
		if (!client.isExportable(packet))
		{
			return false;
		}
		return true;
	}

	/**
	 * Chooses the target session in three ways, and the first that applies decides. A positive
	 * header status is treated as a session id. Otherwise a non-empty header text is treated as a
	 * user name. Otherwise any acceptable session may be picked. With an explicit id or name there
	 * is no fallback: an unusable session yields null.
	 */
	private PacketSessionApi findSession(SimplePacket packet)
	{
		PacketInfo header = packet.getInfo();
		if (header != null)
		{
			int sessionId = header.getStatus();
			// A status of zero or below is not a session id, so the user name is checked next.
			if (sessionId > 0)
			{
				BaseSession2 session = findSessionById(sessionId);
				if (session != null)
				{
					if (!canAccept(session, packet))
					{
						session = null;
					}
				}
				if (session == null)
				{
					SimpleLogger.log("PacketGateway(" + getName2() + ").getSession : " + "session id(" + sessionId + ") not permittable !", -9223372019674906624L);
					return null;
				}
				return (PacketSessionApi) session;
			}
			String userName = header.getText();
			if (userName != null)
			{
				if (userName.length() > 0)
				{
					BaseSession2 session = findSessionByName(userName);
					if (session != null)
					{
						if (!canAccept(session, packet))
						{
							session = null;
						}
					}
					if (session == null)
					{
						SimpleLogger.log("PacketGateway(" + getName2() + ").getSession : " + "session user(" + userName + ") not permittable !", -9223372019674906624L);
						return null;
					}
					return (PacketSessionApi) session;
				}
			}
		}

		// Load balancing picks the acceptable session with the lowest flux count. Because the test
		// is >=, the last of equally loaded sessions wins. For example, counts 3, 1, 1 choose the
		// third session. If no session qualifies, the result is null.
		int tension = Integer.MAX_VALUE;
		PacketSessionApi okSession = null;
		Enumeration sessions = getSessions();
		while (sessions.hasMoreElements())
		{
			BaseSession2 session = (BaseSession2) sessions.nextElement();
			if (session != null)
			{
				if (canAccept(session, packet))
				{
					PacketSessionApi client = (PacketSessionApi) session;
					if (tension >= client.getFluxCount())
					{
						tension = client.getFluxCount();
						okSession = client;
					}
				}
			}
		}
		return okSession;
	}

	/**
	 * Called when no session can take a request packet. Each call counts one transmit failure. The
	 * message's retry count moves toward exhaustion: a negative count becomes 1, a positive count
	 * is decremented, and in both cases the message is queued again. At 0, the count is set to -1
	 * and the message is either turned into a report or discarded. For example, a count of 2 is
	 * requeued at 1, then at 0, and the next call ends it.
	 */
	private boolean retryMessage(int msgId)
	{
		// Request headers carry the message id, which is also the key under which the message sits
		// in the transmitted cache.
		IntKey key = new IntKey(msgId);
		try
		{
			Message3 msg = loadTransmitted(key);
			if (msg == null)
			{
				SimpleLogger.log("PacketGateway(" + getName2() + ").retryMessage : " + "fail to get transmitted message !", -9223372019674906624L);
				return false;
			}
			if (transmitter != null)
			{
				transmitter.countFailure();
			}
			if (msg.getRetryCount() < 0)
			{
				msg.setRetryCount(1);
				addTransmitMessage(msg);
			} else if (msg.getRetryCount() > 0)
			{
				msg.setRetryCount(msg.getRetryCount() - 1);
				addTransmitMessage(msg);
			} else
			{
				msg.setRetryCount(-1);
				// For a retryable message, a "NO PORT" report goes back toward its sender: source
				// and first destination are swapped before it enters the receive queue.
				if (msg.isRetryable())
				{
					msg.setReport(true);
					PeerAddress host = msg.getSourcePeer();
					msg.setSourcePeer(msg.getDestinationPeer(0));
					msg.setDestinationPeer(0, host);
					msg.setStatus("NO PORT");
					msg.setReportTime((new TimeStamp()).toCompactString());
					addReceiveMessage(msg);
				} else
				{
					SimpleLogger.log("PacketGateway(" + getName2() + ").retryMessage : " + "message(" + msg.getMessageId() + ") was discarded !", -9223372019674906624L);
				}
			}
		} catch (Exception e)
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").retryMessage : " + e.getMessage(), -9223372019674906624L);
			SimpleLogger.log("PacketGateway(" + getName2() + ").retryMessage : " + "unexpected !", -9223372019674906624L);
			return false;
		}
		return true;
	}

	/**
	 * Holding packets in fields ensures a packet read from a helper is never read twice or lost
	 * when it cannot be placed right away. Each early false return leaves the held packet in place
	 * for the next pass.
	 */
	protected boolean performProcess()
	{
		// piece 1
		if (receiver.isResponseReadable())
		{
			// A new packet is read only when the slot is empty, so a held packet blocks further
			// reads from that helper.
			if (responsePacket == null)
			{
				responsePacket = receiver.readPacket();
				if (responsePacket == null)
				{
					SimpleLogger.log("PacketGateway(" + getName2() + ").process : " + "fail to read packet from receiver !", -9223372019674906624L);
					return false;
				}
			}
		}
		if (transmitter.isRequestReadable())
		{
			if (requestPacket == null)
			{
				requestPacket = transmitter.readPacket();
				if (requestPacket == null)
				{
					SimpleLogger.log("PacketGateway(" + getName2() + ").process : " + "fail to read packet from transmitter !", -9223372019674906624L);
					return false;
				}
			}
		}

		// piece 2
		if (responsePacket != null)
		{
			PacketInfo header = responsePacket.getInfo();
			if (header == null)
			{
				SimpleLogger.log("PacketGateway(" + getName2() + ").process : " + "null address of response packet !", -9223372019674906624L);
				return false;
			}
			// Responses are routed only by the session id in the header status, with no load
			// balancing. If that session is not found, the response is dropped.
			PacketSessionApi client = (PacketSessionApi) findSessionById(header.getStatus());
			if (client == null)
			{
				SimpleLogger.log("PacketGateway(" + getName2() + ").process : " + "fail to get specified session !", -9223372019674906624L);
				responsePacket = null;
			} else
			{
				// A response is written only when the session reports pending writes. Otherwise it
				// stays held for a later pass.
				if (client.hasPendingWrites())
				{
					if (!client.writePacket(responsePacket))
					{
						SimpleLogger.log("PacketGateway(" + getName2() + ").process : " + "fail to write response packet !", -9223372019674906624L);
						return false;
					}
					responsePacket = null;
				}
			}
		}

		if (requestPacket != null)
		{
			PacketSessionApi client = findSession(requestPacket);
			if (client != null)
			{
				if (!client.writePacket(requestPacket))
				{
					SimpleLogger.log("PacketGateway(" + getName2() + ").process : " + "fail to write request packet !", -9223372019674906624L);
					return false;
				}
				// The session's mission is reset once it has taken the request packet.
				client.resetMission();
				requestPacket = null;
			} else
			{
				// With no usable session, the request is retried through the queues, but only when
				// both the transmit and receive queues can take a message. retryMessage may add to
				// either queue. If either queue is full, the packet stays held and is tried again
				// later.
				if (canAddTransmitMessage())
				{
					if (canAddReceiveMessage())
					{
						PacketInfo header = requestPacket.getInfo();
						if (header == null)
						{
							SimpleLogger.log("PacketGateway(" + getName2() + ").process : " + "packet address is null !", -9223372019674906624L);
							return false;
						}
						if (!retryMessage(header.getMsgId()))
						{
							SimpleLogger.log("PacketGateway(" + getName2() + ").process : " + "fail to retry message !", -9223372019674906624L);
							return false;
						}
						requestPacket = null;
					}
				}
			}
		}
		return super.performProcess();
	}

	// ----------------------------------------------------------------------------------------
	// creation
	// ----------------------------------------------------------------------------------------

	protected boolean preprocess()
	{
		// mkdir creates only the last directory, so the gateway directory itself must already
		// exist. A directory that already exists is reused.
		File recvdir = new File(getDirectory(), "receive");
		if (!recvdir.exists())
		{
			if (!recvdir.mkdir())
			{
				SimpleLogger.log("PacketGateway(" + getName2() + ").prologue : " + "fail to create receive directory !", -9223372019674906624L);
				return false;
			}
		}
		File tmitdir = new File(getDirectory(), "transmit");
		if (!tmitdir.exists())
		{
			if (!tmitdir.mkdir())
			{
				SimpleLogger.log("PacketGateway(" + getName2() + ").prologue : " + "fail to create transmit directory !", -9223372019674906624L);
				return false;
			}
		}
		XmlTag config = getConfig();
		if (config == null)
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").prologue : " + "null config !", -9223372019674906624L);
			return false;
		}

		// Reset on every call, so a restart with changed config picks up the tag's current
		// presence.
		this.matchReport = true;
		if (config.getTag("\\miscellaneas\\do_not_match_report") != null)
		{
			this.matchReport = false;
		}

		XmlTag transmitTag = config.findTag("\\transmit\\index");
		if (transmitTag == null)
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").prologue : " + "no config for transmitted cache !", -9223372019674906624L);
			return false;
		}
		// Timeouts are configured in seconds and converted to milliseconds. For example, a timeout
		// of 30 becomes 30000. A missing retry or timeout value defaults to 0.
		int transmitMaxRetries = config.getInteger("\\transmit.retry", 0);
		long transmitTimeout = config.getLong("\\transmit\\index.timeout", 0) * 1000L;
		transmittedCache = IndexCache.fromConfig(tmitdir, transmitTag);
		if (transmittedCache == null)
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").prologue : " + "fail to load transmitted cache !", -9223372019674906624L);
			return false;
		}

		XmlTag indexTag = config.findTag("\\receive\\index");
		if (indexTag == null)
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").preprocess : " + "no config for received cache !", -9223372019674906624L);
			return false;
		}
		int recvMaxRetries = config.getInteger("\\receive.retry", 0);
		long recvTimeout = config.getLong("\\receive\\index.timeout", 0) * 1000L;
		receivedCache = IndexCache.fromConfig(recvdir, indexTag);
		if (receivedCache == null)
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").prologue : " + "fail to load received cache !", -9223372019674906624L);
			return false;
		}

		// Both caches are named and started before the transmitter and receiver. Any step that
		// fails stops preprocessing before the superclass's preprocess runs.
		transmittedCache.setName(getName2() + ".transmittedCache");
		if (!transmittedCache.startup())
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").prologue : " + "fail to startup transmitted cache !", -9223372019674906624L);
			return false;
		}
		receivedCache.setName(getName2() + ".receivedCache");
		if (!receivedCache.startup())
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").prologue : " + "fail to startup received cache !", -9223372019674906624L);
			return false;
		}

		transmitter.setRetryCount(transmitMaxRetries);
		transmitter.setExpirationMillis(transmitTimeout);
		if (!transmitter.startup())
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").prologue : " + "fail to startup transmitter !", -9223372019674906624L);
			return false;
		}

		receiver.setRetryCount(recvMaxRetries);
		receiver.setExpirationMillis(recvTimeout);
		if (!receiver.startup())
		{
			SimpleLogger.log("PacketGateway(" + getName2() + ").prologue : " + "fail to startup receiver !", -9223372019674906624L);
			return false;
		}
		return super.preprocess();
	}

	// ----------------------------------------------------------------------------------------
	// destruction
	// ----------------------------------------------------------------------------------------

	protected void onShutdown()
	{
		super.onShutdown();

		transmitter.shutdown();
		receiver.shutdown();
		if (transmittedCache != null)
		{
			transmittedCache.shutdown();
		}
		if (receivedCache != null)
		{
			receivedCache.shutdown();
		}
	}

	// ----------------------------------------------------------------------------------------
	// request
	// ----------------------------------------------------------------------------------------

	protected SimplePacket createRequestPacket(Message3 message)
	{
		SimpleLogger.log("PacketGateway(" + getName2() + ").getRequest : " + "function not supported !", -9223372019674906624L);
		return null;
	}

	/**
	 * Puts the packet into the message's SMS body and always reports success. handleResponse uses
	 * it to attach a response packet to the transmitted message.
	 */
	protected boolean attachRequest(Message3 message, SimplePacket request)
	{
		SmsMultipartBody body = message.getSmsContent();
		body.setPacket(request);
		return true;
	}

	/**
	 * Builds a fresh message that carries the packet in its SMS body, so it never returns null. A
	 * non-empty header sender becomes the remoteHost parameter, with remotePort taken from the
	 * header's retry count. Header text containing "redundance" anywhere marks the message as
	 * redundant.
	 */
	protected Message3 toMessage(SimplePacket packet)
	{
		Message3 msg = new Message3();
		SmsMultipartBody body = msg.getSmsContent();
		body.setPacket(packet);
		PacketInfo header = packet.getInfo();
		if (header != null)
		{
			String remoteHost = header.getSender();
			if (remoteHost != null)
			{
				if (remoteHost.length() > 0)
				{
					msg.setParameter("remoteHost", remoteHost);
					msg.setParameter("remotePort", header.getRetryCount());
				}
			}
			String header1 = header.getText();
			if (header1 != null)
			{
				if (header1.indexOf("redundance") >= 0)
				{
					msg.setRedundance(true);
				}
			}
		}
		return msg;
	}

	protected SimplePacket buildResponse(SimplePacket packet)
	{
		SimpleLogger.log("PacketGateway(" + getName2() + ").getResponse : " + "function not supported !", -9223372019674906624L);
		return null;
	}

	/**
	 * Only non-report messages are checked against the keyword filter in slot 1. Reports, and
	 * messages with no filter, no body or empty text, get the superclass verdict. A non-empty
	 * blocked word forbids the message outright; otherwise the superclass still decides.
	 */
	public boolean isForbiddenMessage(Message3 message)
	{
		if (!message.isReport())
		{
			KeywordFilter filter = (KeywordFilter) getFilter(1);
			if (filter == null)
			{
				return super.isForbiddenMessage(message);
			}
			SmsMultipartBody body = message.getSmsContent();
			if (body == null)
			{
				SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + "multipart body is null !", -9223372019674906624L);
				return super.isForbiddenMessage(message);
			}
			String content = body.getText();
			if (content == null)
			{
				return super.isForbiddenMessage(message);
			}
			if (content.length() <= 0)
			{
				return super.isForbiddenMessage(message);
			}
			String blockedWord = filter.findBlockedWord(content);
			if (blockedWord != null)
			{
				if (blockedWord.length() > 0)
				{
					SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + "content(\"" + content + "\") forbidden by word(\"" + blockedWord + "\") !",
					        1152921521786716160L);
					return true;
				}
			}
		}
		return super.isForbiddenMessage(message);
	}

	/**
	 * Turns an incoming packet into a queued message. When report matching applies, it pairs a
	 * delivery report with the original message stored in the received cache under the correlation
	 * id. Returning true means the packet was consumed, even when nothing was queued. Returning
	 * false signals a failure, including any exception.
	 */
	protected synchronized boolean handleRequest(SimplePacket packet)
	{
		try
		{
			Message3 message = toMessage(packet);
			if (message == null)
			{
				SimpleLogger.log("PacketGateway(" + getName2() + ").setRequest : " + "fail to get message from packet !", -9223372019674906624L);
				return false;
			}
			// A positive result code consumes the packet without queueing anything, but still
			// returns true.
			if (message.getResultCode() > 0)
			{
				SimpleLogger.log("PacketGateway(" + getName2() + ").setRequest : " + "failure of result(" + message.getResultCode() + ") !", 2305843026393563136L);
				return true;
			}

			// for receiver count
			if (!message.isReport())
			{
				receiver.countRequest();
			}

			// for listener
			notifyListeners(">>>>>>>>", (message.isReport() ? "report" : "message") + "(" + message.getMessageId() + ")");
			SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + (message.isReport() ? "report" : "message") + " from " + getName2() + "(0x" +
			        HexUtil.toHex(packet.sequence) + ") !", 18014398509481984L);

			// forbid message
			if (hasFilters())
			{
				if (isForbiddenMessage(message))
				{
					notifyListeners("forbidden", (message.isReport() ? "report" : "message") + "(" + message.getMessageId() + ")");
					SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + (message.isReport() ? "report" : "message") + " is forbidden !",
					        18014398509481984L);
					// A forbidden retryable message goes back out as a "FORBIDN" report on the
					// transmit queue. Either way the packet counts as handled.
					if (message.isRetryable())
					{
						message.setReport(true);
						message.setStatus("FORBIDN");
						message.setReportTime((new TimeStamp()).toCompactString());
						addTransmitMessage(message);
					}
					return true;
				}
			}
			message.setSubmitTime((new TimeStamp()).toCompactString());
			if (this.matchReport)
			{
				if (message.hasCorrelation())
				{
					if (message.isReport())
					{
						// store correlation info if required
						String reportId = message.getCorrelationId();
						if (reportId != null)
						{
							if (reportId.length() > 0)
							{
								StringKey key = new StringKey(reportId);
								// If no original message is cached yet, the report is stored under
								// its correlation id and the call ends. The report is therefore
								// held until handleResponse finds it for the matching original.
								if (!containsReceived(key))
								{
									if (!storeReceived(key, message))
									{
										SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + (message.isReport() ? "report" : "message") + "(" + reportId + ") cache failed !",
										        18014398509481984L);
										return false;
									}
									SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + (message.isReport() ? "report" : "message") + "(" + reportId + ") cached !",
									        18014398509481984L);
									receiver.countRequest();
									return true;
								}
								// An entry already exists for this correlation id. It must be an
								// original message; a cached report means a second report for the
								// same id, which is rejected.
								Message3 msg = setHost(key);
								if (msg == null)
								{
									receiver.countFailure();
									SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + "fail to get correlated message !", 18014398509481984L);
									return false;
								}
								if (msg.isReport())
								{
									receiver.countFailure();
									SimpleLogger.log("PacketGateway(" + getName2() + ").setRequest : " + "duplicated report !", -9223372019674906624L);
									return false;
								}
								SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + "message(" + msg.getMessageId() + ") reported !",
								        18014398509481984L);
								// A kept original is stored again as a deep copy before it is
								// changed. The copy is still a non-report, so it keeps the
								// non-report storage term, and the later edits to msg do not reach
								// it.
								if (msg.isKept())
								{
									Message3 cache = Message3.deepCopy(msg);
									if (!storeReceived(key, cache))
									{
										SimpleLogger.log("SimpleMessage(" + cache.getMessageId() + ")@" + getName2() + " : " + (cache.isReport() ? "report" : "message") + "(" + reportId +
										        ") kept failed !",
										        18014398509481984L);
										return false;
									}
									SimpleLogger.log("SimpleMessage(" + cache.getMessageId() + ")@" + getName2() + " : " + (cache.isReport() ? "report" : "message") + "(" + reportId +
									        ") kept !",
									        18014398509481984L);
								}
								// copy report only
								msg.setReport(true);
								String host = message.getSourcePeerName();
								if (host != null)
								{
									if (host.length() > 0)
									{
										if (msg.getDestinationCount() > 0)
										{
											msg.setDestinationAt(0, host);
										} else
										{
											msg.addDestination(host);
										}
									}
								}
								msg.setReportId(message.getMessageId());
								msg.setStatus(message.getDeliveryStatus());
								msg.setDeliveryCode(message.getDeliveryCode());
								msg.setSubmitTime(message.getSubmitTime());
								msg.setReportTime(message.getReportTime());
								message = msg;
							} else
							{
								SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + "no correlation id !", 18014398509481984L);
								return false;
							}
						} else
						{
							SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : " + "no correlation id !", 18014398509481984L);
							return false;
						}
					}
				}
			}

			// add message to the queue
			addReceiveMessage(message);
			receiver.countSuccess();
		} catch (Exception e)
		{
			SimpleLogger.logException(e, -9223372019674906624L);
			SimpleLogger.log("PacketGateway(" + getName2() + ").setRequest : " + e.getMessage(), -9223372019674906624L);
			SimpleLogger.log("PacketGateway(" + getName2() + ").setRequest : " + "unexpected exit !", -9223372019674906624L);
			return false;
		}
		return true;
	}

	// ----------------------------------------------------------------------------------------
	// response
	// ----------------------------------------------------------------------------------------

	protected synchronized boolean handleResponse(SimplePacket packet)
	{
		try
		{
			PacketInfo header = packet.getInfo();
			if (header == null)
			{
				SimpleLogger.log("PacketGateway(" + getName2() + ").setResponse : " + "fail to get address of packet !", -9223372019674906624L);
				return false;
			}

			// find request message
			IntKey key = new IntKey(header.getMsgId());
			Message3 msg = loadTransmitted(key);
			if (msg == null)
			{
				SimpleLogger.log("PacketGateway(" + getName2() + ").setResponse : " + "fail to get transmitted message(" + key.toString() + ") !", -9223372019674906624L);
				return false;
			}

			// set response message
			if (!attachRequest(msg, packet))
			{
				SimpleLogger.log("PacketGateway(" + getName2() + ").setResponse : " + "fail to set response(0x" + HexUtil.toHex(packet.sequence) + ") !", -9223372019674906624L);
				return false;
			}

			// count for transmitter
			if (msg.getResultCode() == 0)
			{
				// for listener
				notifyListeners("success", (msg.isReport() ? "report" : "message") + "(0x" + msg.getMessageId() + ")");

				transmitter.countSuccess();
				// A transmitted report, or a successful non-retryable message, needs no further
				// report, so nothing is queued.
				if (msg.isReport())
				{
					SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + "report(" + msg.getReportId() + ") transmitted !", 18014398509481984L);
					return true;
				} else if (!msg.isRetryable())
				{
					SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + "message(" + msg.getCorrelationId() + ") transmitted !",
					        18014398509481984L);
					return true;
				}
				// the following code is executed only when retry-able
				if (this.matchReport)
				{
					if (msg.hasCorrelation())
					{
						String correlId = msg.getCorrelationId();
						if (correlId != null)
						{
							if (correlId.length() > 0)
							{
								StringKey key1 = new StringKey(correlId);
								// If no report is cached yet, the original is stored to wait for
								// it, and handleRequest will complete the match later.
								if (!containsReceived(key1))
								{
									if (!storeReceived(key1, msg))
									{
										SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + (msg.isReport() ? "report" : "message") + "(" + correlId +
										        ") cache failed !",
										        18014398509481984L);
										return false;
									}
									SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + (msg.isReport() ? "report" : "message") + "(" + correlId + ") waiting !",
									        18014398509481984L);
									receiver.countRequest();
									return true;
								}
								// An entry already exists, so the report got here first. It must
								// be a report; a cached original means the same message was cached
								// twice.
								SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + "report(" + correlId + ") arrived ahead !", 18014398509481984L);
								Message3 msg1 = setHost(key1);
								if (msg1 == null)
								{
									receiver.countFailure();
									SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + "no received message !", 18014398509481984L);
									return false;
								}
								if (!msg1.isReport())
								{
									receiver.countFailure();
									SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + "duplicated message !", 18014398509481984L);
									return false;
								}
								SimpleLogger.log("SimpleMessage(" + msg1.getMessageId() + ")@" + getName2() + " : " + "message(" + msg.getMessageId() + ") reported !",
								        18014398509481984L);
								// A kept report is stored again under the same key, so it stays
								// available after this match.
								if (msg1.isKept())
								{
									if (!storeReceived(key1, msg1))
									{
										SimpleLogger.log("SimpleMessage(" + msg1.getMessageId() + ")@" + getName2() + " : " + (msg1.isReport() ? "report" : "message") + "(" + correlId +
										        ") kept failed !",
										        18014398509481984L);
										return false;
									}
									SimpleLogger.log("SimpleMessage(" + msg1.getMessageId() + ")@" + getName2() + " : " + (msg1.isReport() ? "report" : "message") + "(" + correlId +
									        ") kept !",
									        18014398509481984L);
								}
								// copy report
								msg.setReport(true);
								String host = msg1.getSourcePeerName();
								if (host != null)
								{
									if (host.length() > 0)
									{
										if (msg.getDestinationCount() > 0)
										{
											msg.setDestinationAt(0, host);
										} else
										{
											msg.addDestination(host);
										}
									}
								}
								// The transmitted message becomes the report, taking its fields
								// from the cached report. It is then queued at the end of the
								// method.
								msg.setReportId(msg1.getMessageId());
								msg.setStatus(msg1.getDeliveryStatus());
								msg.setDeliveryCode(msg1.getDeliveryCode());
								msg.setSubmitTime(msg1.getSubmitTime());
								msg.setReportTime(msg1.getReportTime());
								receiver.countSuccess();
							} else
							{
								SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + "fail to get correlation id !", 18014398509481984L);
								return false;
							}
						} else
						{
							SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + "fail to get correlation id !", 18014398509481984L);
							return false;
						}
					} else
					{
						// With no correlation to wait for, a report is made on the spot. Success
						// gives "DELIVRD". Otherwise the status is "ERR" followed by the
						// HexUtil.toHex text of the result code with its first four characters
						// dropped.
						msg.setReport(true);
						if (msg.getResultCode() != 0)
						{
							String hex = HexUtil.toHex(msg.getResultCode());
							msg.setStatus("ERR" + hex.substring(4));
						} else
						{
							msg.setStatus("DELIVRD");
						}
						msg.setReportTime((new TimeStamp()).toCompactString());
					}
				} else
				{
					msg.setReport(true);
					if (msg.getResultCode() != 0)
					{
						String hex = HexUtil.toHex(msg.getResultCode());
						msg.setStatus("ERR" + hex.substring(4));
					} else
					{
						msg.setStatus("DELIVRD");
					}
					msg.setReportTime((new TimeStamp()).toCompactString());
				}
			} else
			{
				// for listener
				notifyListeners("failure", (msg.isReport() ? "report" : "message") + "(0x" + msg.getMessageId() + ")");

				// count by transmitter
				transmitter.countFailure();

				// On rejection, reports are not reported again. With matching on, a correlated
				// non-retryable message is only logged. Everything else gets a local report with
				// the ERR status, which is queued.
				if (msg.isReport())
				{
					SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + "report(" + msg.getReportId() + ") rejected !", 18014398509481984L);
					return true;
				} else if (this.matchReport)
				{
					if (msg.hasCorrelation())
					{
						if (!msg.isRetryable())
						{
							SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ")@" + getName2() + " : " + "message(" + msg.getCorrelationId() + ") rejected !",
							        18014398509481984L);
							return true;
						}
					}
				}
				// for others here
				msg.setReport(true);
				// create report
				if (msg.getResultCode() != 0)
				{
					String hex = HexUtil.toHex(msg.getResultCode());
					msg.setStatus("ERR" + hex.substring(4));
				} else
				{
					msg.setStatus("DELIVRD");
				}
				msg.setReportTime((new TimeStamp()).toCompactString());
			}
			// add to the queue
			addReceiveMessage(msg);
		} catch (Exception e)
		{
			SimpleLogger.logException(e, -9223372019674906624L);
			SimpleLogger.log("PacketGateway(" + getName2() + ").setResponse : " + e.getMessage(), -9223372019674906624L);
			SimpleLogger.log("PacketGateway(" + getName2() + ").setResponse : " + "unexpected exit !", -9223372019674906624L);
			return false;
		}
		return true;
	}

	// ----------------------------------------------------------------------------------------
	// monitoring
	// ----------------------------------------------------------------------------------------

	public void printStatus(PrintWriter writer)
	{
		super.printStatus(writer);

		transmitter.printStatus(writer);
		writer.println("");
		writer.println("--------------------------------------------------------------------------------");
		receiver.printStatus(writer);
		writer.println("");
		writer.println("--------------------------------------------------------------------------------");

		transmittedCache.dumpStatus("tIndex", writer);
		writer.println("");
		writer.println("--------------------------------------------------------------------------------");
		receivedCache.dumpStatus("rIndex", writer);
		writer.println("");
		writer.println("--------------------------------------------------------------------------------");
	}

	/**
	 * Adds the report-matching flag and the current sequence2 value, in hex, to the superclass
	 * properties.
	 */
	public void fillProperties(Properties bundle)
	{
		super.fillProperties(bundle);
		bundle.put("match report", matchReport ? "true" : "false");
		long sequence = sequence2.getValue();
		bundle.put("message sequence", "0x" + HexUtil.toHex(sequence));
	}
}
