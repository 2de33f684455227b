/*
 * Runs the inbound half of a packet gateway. Packets handed in through writePacket wait in the
 * request queue, performProcess turns each one into a response through the owner's buildResponse
 * and queues it, and readPacket hands the responses back out. Each cycle also takes one expired
 * received message from the owner. That message is re-queued for transmission, turned into a
 * TIMEOUT delivery report, or passed to the owner's receive side.
 */
package com.zalrelia.gateway.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeStamp;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.message.PeerAddress;
import com.zalrelia.packet.SimplePacket;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Packet receiver class for packet gateway
 */
public class GatewayReceiver extends GatewayTransactor
{
	public GatewayReceiver(PacketGateway owner)
	{
		super(owner);

		setName(owner.getName2()+".receiver");
	}

	/**
	 * Handles at most one message per call and returns false only when an exception escapes; a
	 * null message, or one with mode option 1 set, counts as success with nothing done.
	 */
	private boolean processExpired()
	{
		try
		{
			Message3 message	= owner.loadReceivedById(getExpirationMillis());
			if ((message == null) || message.isModeOption1())
				return (true);

			countFailure();

			SimpleLogger.log("SimpleMessage("+message.getMessageId()+")@"+owner.getName2()+" : "+
				(message.isDeliveryReport() ? "report" : "message")+"("+message.getMessageId()+") timeout !",18014398509481984L);

			notifyListeners("expired",(message.isDeliveryReport() ? "report" : "message")+"(0x"+message.getMessageId()+")");

			if (!message.isDeliveryReport())
			{
				// A negative value means no count has been set yet, so the transactor's retry
				// count is copied in; in this branch the message's retry interval value is the
				// remaining-retry counter.
				if ((message.getRetryInterval() < 0) && (getRetryCount() > 0))
					message.setRetryInterval(getRetryCount());
				// With a retry count of 3 the value goes 3→2, 2→1 and 1→0 on three expiries,
				// re-queuing the message for transmission each time; the fourth expiry finds 0,
				// sets -1 and falls through to the timeout report.
				if (message.getRetryInterval() > 0)
				{
					message.setRetryInterval(message.getRetryInterval()-1);
					owner.addTransmitMessage(message);
					SimpleLogger.log("SimpleMessage("+message.getMessageId()+")@"+owner.getName2()+" : "+
						"report("+message.getCorrelationId()+") retry("+message.getRetryInterval()+") !",18014398509481984L);
					return (true);
				}
				if (message.getRetryInterval() == 0)
				{
					message.setRetryInterval(-1);
					SimpleLogger.log("SimpleMessage("+message.getMessageId()+")@"+owner.getName2()+" : "+
						"report("+message.getCorrelationId()+") retry finished !",18014398509481984L);
				}
				// Once retries are over, the message becomes a delivery report with source and
				// first destination swapped, so it heads back toward its sender with status
				// TIMEOUT.
				message.setDeliveryReport(true);
				
				/* swap */
				PeerAddress peer	= message.getSourcePeer();
				message.setSourcePeer(message.getDestinationPeer(0));
				message.setDestinationPeer(0,peer);
				message.setDeliveryStatus("TIMEOUT");
				message.setReportTime(new TimeStamp().toCompactString());
			}
			else
			{
				// The flag is set before either check below, so a report that is discarded or
				// re-queued still carries mode option 3.
				message.setModeOption3(true);
				if (message.isModeOption6())
				{
					SimpleLogger.log("SimpleMessage("+message.getMessageId()+")@"+owner.getName2()+" : "+
						"redundance report("+message.getCorrelationId()+") discarded !",18014398509481984L);
					return (true);
				}
				if (owner.isRedundance())
				{
					owner.addTransmitMessage(message);
					SimpleLogger.log("SimpleMessage("+message.getMessageId()+")@"+owner.getName2()+" : "+
						"report("+message.getCorrelationId()+") reduplicated !",18014398509481984L);
					return (true);
				}
			}

			owner.addReceiveMessage(message);
			return (true);
		}
		catch (Exception ex)
		{
			SimpleLogger.logException(ex,-9223372019674906624L);
			SimpleLogger.log("GetewayReceiver("+getName2()+").processExpired : "+ex.getMessage(),-9223372019674906624L);
			SimpleLogger.log("GetewayReceiver("+getName2()+").processExpired : unexpected exit !",-9223372019674906624L);
			return (false);
		}
	}

	protected boolean performRoutine()
	{
		if (flowControl.isExpired())
			flowControl.sample();
		return (super.performRoutine());
	}

	protected boolean performProcess()
	{
		try
		{
			// All four checks must pass before a request is taken, so the owner can accept both
			// kinds of message and the response queue has room for the answer.
			if (owner.canAddReceiveMessage() && owner.canAddTransmitMessage() && requestQueue.isReadable() && responseQueue.isWritable())
			{
				SimplePacket packet	= (SimplePacket)requestQueue.take();
				if (packet != null)
				{
					// Counted as soon as a packet is taken, even when no response can be built for
					// it.
					flowControl.increment();

					notifyListeners(">>>>>>>>","request(0x"+HexUtil.toHex(packet.version)+","+packet.sequence+")");

					SimplePacket response	= owner.buildResponse(packet);
					if (response != null)
					{
						notifyListeners("<<<<<<<<","response(0x"+HexUtil.toHex(response.version)+","+response.sequence+")");
						responseQueue.put(response);
					}
					else
						SimpleLogger.log("GatewayReceiver("+getName2()+").process : fail to get response packet !"
							,-9223372019674906624L);
				}
				else
					SimpleLogger.log("GatewayReceiver("+getName2()+").process : fail to read packet from request queue !"
						,-9223372019674906624L);
			}

			// Expiry handling runs every cycle, whether or not a request was processed, but only
			// when the owner can accept both kinds of message.
			if (owner.canAddTransmitMessage() && owner.canAddReceiveMessage() && !processExpired())
			{
				SimpleLogger.log("GatewayReceiver("+getName2()+").process : fail to process expired message !"
					,-9223372019674906624L);
				return (false);
			}
			return (true);
		}
		catch (Exception ex)
		{
			SimpleLogger.logException(ex,-9223372019674906624L);
			SimpleLogger.log("GatewayReceiver("+getName2()+").process : "+ex.getMessage(),-9223372019674906624L);
			SimpleLogger.log("GatewayReceiver("+getName2()+").process : unexpected exit !",-9223372019674906624L);
			return (false);
		}
	}

	public boolean startup()
	{
		// The receive directory is set before super.startup, which creates the request and
		// response queue directories inside it.
		File dir	= new File(owner.getDirectory(),"receive");
		if (!dir.exists() && !dir.mkdir())
		{
			SimpleLogger.log("GatewayReceiver("+getName2()+").startup : fail to create receive directory !",-9223372019674906624L);
			return (false);
		}
		setDirectory(dir);

		XmlTag tag	= getConfig();
		if (tag == null)
		{
			SimpleLogger.log("GatewayReceiver("+getName2()+").startup : config is null !",-9223372019674906624L);
			return (false);
		}
		setMaximum(tag.getInteger("\\receive.flux",-1));
		// The configured interval is multiplied by 1000, so the default of 1 becomes 1000.
		setInterval(tag.getLong("\\.interval",1)*1000);

		return (super.startup());
	}

	public boolean isRequestWritable()
	{
		return (requestQueue.isWritable());
	}

	public boolean writePacket(SimplePacket packet)
	{
		if (!owner.stampResponseHeader(packet))
		{
			SimpleLogger.log("GatewayReceiver("+getName2()+").writePacket : fail to postprocess packet !",-9223372019674906624L);
			return (false);
		}
		requestQueue.put(packet);
		return (true);
	}

	public boolean isResponseReadable()
	{
		return (responseQueue.isReadable());
	}

	public SimplePacket readPacket()
	{
		SimplePacket packet	= (SimplePacket)responseQueue.take();
		if (!owner.stampHeader(packet))
		{
			SimpleLogger.log("GatewayReceiver("+getName2()+").readPacket : fail to preprocess packet !",-9223372019674906624L);
			return (null);
		}
		return (packet);
	}

	public void fillProperties(Properties properties)
	{
		super.fillProperties(properties);

		properties.put("request readable",(requestQueue.isReadable() ? "true" : "false"));
		properties.put("response writable",(responseQueue.isWritable() ? "true" : "false"));
	}

	public void printStatus(PrintWriter out)
	{
		super.printStatus("receive",out);
	}
}
