/*
 * Runs the outbound half of a packet gateway. transmit polls one message from the owner, builds a
 * request packet tagged with a fresh sequence, stores the message under that sequence and queues
 * the packet for readPacket to hand out. Responses come back through writePacket into the response
 * queue, and receive passes each one to the owner's handleResponse. Messages left unanswered past
 * the expiration limit are resent while retries remain, then turned into TIMEOUT reports when a
 * report is needed.
 */
package com.zalrelia.gateway.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeStamp;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.IntKey;
import com.zalrelia.message.Message3;
import com.zalrelia.message.PeerAddress;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Message transmitter class for packet gateway
 */
public class GatewayTransmitter extends GatewayTransactor
{
	/**
	 * Wait count recorded at the previous flow sample, so performRoutine can measure how much the
	 * backlog grew.
	 */
	private int	lastWaitCount;

	public GatewayTransmitter(PacketGateway owner)
	{
		super(owner);

		setName(owner.getName2()+".transmitter");
	}

	/**
	 * Returns false only when an exception escapes; a null poll, a filtered message, a packet that
	 * cannot be built or a failed store all return true, so the cycle goes on.
	 */
	private boolean transmit()
	{
		try
		{
			Message3 message	= owner.pollTransmitMessage();
			if (message == null)
			{
				countFailure();
				SimpleLogger.log("GatewayTransmitter("+getName2()+").transmit : message is null !",-9223372019674906624L);
				return (true);
			}

			countRequest();

			// Only non-report messages go through the owner's filters; a forbidden one is never
			// sent, and if it asks for a report it returns to the receive side as a FORBIDN
			// delivery report.
			if (owner.hasFilters() && !message.isReport() && owner.isForbiddenMessage(message))
			{
				if (message.isReportNeeded())
				{
					message.setDeliveryReport(true);
					message.setDeliveryStatus("FORBIDN");
					message.setReportTime(new TimeStamp().toCompactString());
					owner.addReceiveMessage(message);
				}
				return (true);
			}

			SimplePacket packet	= owner.createRequestPacket(message);
			if (packet == null)
			{
				countFailure();
				SimpleLogger.log("SimpleMessage("+message.getMessageId()+")@"+owner.getName2()+" : cannot be transmitted !",18014398509481984L);
				return (true);
			}

			PacketInfo info	= packet.getInfo();
			if (info == null)
			{
				info	= new PacketInfo();
				packet.setInfo(info);
			}

			// The same sequence is written into the packet info as its message id and used as the
			// key under which the owner stores the message.
			int	sequence	= getSequence();
			info.setMsgId(sequence);
			IntKey	key	= new IntKey(sequence);

			// The packet is queued only after the message is stored, so nothing is sent without a
			// stored entry for it.
			if (!owner.storeTransmitted(key,message))
			{
				countFailure();
				SimpleLogger.log("SimpleMessage("+message.getMessageId()+")@"+owner.getName2()+" : fail to cache message !",18014398509481984L);
				return (true);
			}

			notifyListeners("<<<<<<<<","request("+sequence+",0x"+message.getMessageId()+")");

			requestQueue.put(packet);
			return (true);
		}
		catch (Exception ex)
		{
			SimpleLogger.logException(ex,-9223372019674906624L);
			SimpleLogger.log("GatewayTransmitter("+getName2()+").transmit : "+ex.getMessage(),-9223372019674906624L);
			SimpleLogger.log("GatewayTransmitter("+getName2()+").transmit : "+
							 "unexpected exit !",-9223372019674906624L);
			return (false);
		}
	}

	private boolean receive()
	{
		try
		{
			SimplePacket response	= (SimplePacket)responseQueue.take();
			if (response == null)
			{
				SimpleLogger.log("GatewayTransmitter("+getName2()+").receive : fail to read response packet !",-9223372019674906624L);
				return (true);
			}

			PacketInfo info	= response.getInfo();
			if (info == null)
			{
				SimpleLogger.log("GatewayTransmitter("+getName2()+").receive : fail to get address of packet(0x"+HexUtil.toHex(response.sequence)+") !",-9223372019674906624L);
				return (true);
			}

			// Ids of zero or less are logged as enquire link and never handed to the owner.
			if (info.getMsgId() <= 0)
			{
				SimpleLogger.log("GatewayTransmitter("+getName2()+").receive : enquire link (0x"+HexUtil.toHex(response.sequence)+") !",1152921521786716160L);
				return (true);
			}

			notifyListeners(">>>>>>>>","response("+info.getMsgId()+")");

			if (!owner.handleResponse(response))
			{
				SimpleLogger.log("GatewayTransmitter("+getName2()+").receive : fail to set response packet(0x"+HexUtil.toHex(response.sequence)+") !",-9223372019674906624L);
				return (true);
			}

			return (true);
		}
		catch (Exception ex)
		{
			SimpleLogger.logException(ex,-9223372019674906624L);
			SimpleLogger.log("GatewayTransmitter("+getName2()+").receive : "+ex.getMessage(),-9223372019674906624L);
			SimpleLogger.log("GatewayTransmitter("+getName2()+").receive : "+
							 "unexpected exit !",-9223372019674906624L);
			return (false);
		}
	}

	private boolean processExpired()
	{
		try
		{
			Message3 message	= owner.loadTransmittedById(getExpirationMillis());
			if (message == null)
				return (true);

			countFailure();

			SimpleLogger.log("SimpleMessage("+message.getMessageId()+")@"+owner.getName2()+" : waiting response timeout !",18014398509481984L);

			notifyListeners("expired","message(0x"+message.getMessageId()+")");

			// A negative count means none has been set, so the transactor's retry count is copied
			// in. With 2, the next two expiries resend the message (2→1, 1→0), and the third finds
			// 0, sets -1 and moves on to the report step.
			if ((message.getRetryCount() < 0) && (getRetryCount() > 0))
				message.setRetryCount(getRetryCount());
			
			if (message.getRetryCount() > 0)
			{
				message.setRetryCount(message.getRetryCount()-1);
				owner.addTransmitMessage(message);
				SimpleLogger.log("SimpleMessage("+message.getMessageId()+")@"+owner.getName2()+" : transmit retry("+message.getRetryCount()+") !",18014398509481984L);
				return (true);
			}
			if (message.getRetryCount() == 0)
			{
				message.setRetryCount(-1);
				SimpleLogger.log("SimpleMessage("+message.getMessageId()+")@"+owner.getName2()+" : transmit retry finished !",18014398509481984L);
			}

			// Without a report request the expired message is dropped here, already counted as a
			// failure.
			if (!message.isReportNeeded())
				return (true);
			message.setDeliveryReport(true);

			/* swap */
			PeerAddress source	= message.getSourcePeer();
			PeerAddress destination	= null;
			if (message.getDestinationCount() > 0)
				destination	= message.getDestinationPeer(0);
			message.setSourcePeer(destination);
			message.setDestinationPeer(0,source);

			message.setDeliveryStatus("TIMEOUT");
			message.setReportTime(new TimeStamp().toCompactString());

			owner.addReceiveMessage(message);
			return (true);
		}
		catch (Exception ex)
		{
			SimpleLogger.logException(ex,-9223372019674906624L);
			SimpleLogger.log("GatewayTransmitter("+getName2()+").processExpired : "+ex.getMessage(),-9223372019674906624L);
			SimpleLogger.log("GatewayTransmitter("+getName2()+").processExpired : "+
							 "unexpected exit !",-9223372019674906624L);
			return (false);
		}
	}

	/**
	 * When a sample is taken and the owner has pending messages, the maximum moves one step from
	 * the current flux. With current 5 and pending size 3, a wait count that rose by at most 1
	 * gives 6, capped to 3; a rise of 4 gives 4; a current of 1 never drops below 1. A pending
	 * size of zero or less becomes the maximum itself.
	 */
	protected boolean performRoutine()
	{
		if (flowControl.isExpired())
		{
			flowControl.sample();

			int	count2	= owner.getPendingSize();
			if (count2 > 0)
			{
				int	count1	= flowControl.getCurrent();

				if ((getWaitCount()-lastWaitCount) > 1)
				{
					count1--;
					if (count1 <= 0)
						count1	= 1;
					flowControl.setMaximum(count1);
				}
				else
				{
					count1++;
					if (count1 > count2)
						count1	= count2;
					flowControl.setMaximum(count1);
				}
			}
			else
				flowControl.setMaximum(count2);

			lastWaitCount	= getWaitCount();
		}
		return (super.performRoutine());
	}

	/**
	 * Runs up to three steps per cycle in a fixed order: drain one response, send one message if
	 * the flow limit allows, then handle one expired message; any step that fails ends the cycle
	 * with false.
	 */
	protected boolean performProcess()
	{
		try
		{
			if (owner.canAddReceiveMessage() && responseQueue.isReadable())
			{
				if (!receive())
				{
					SimpleLogger.log("GatewayTransmitter("+getName2()+").process : fail to do receive !",-9223372019674906624L);
					return (false);
				}
			}

			if (owner.isTransmittable() && requestQueue.isWritable() && !flowControl.isLimitReached())
			{
				if (owner.hasTransmitMessages() && owner.canAddReceiveMessage())
				{
					if (!transmit())
					{
						SimpleLogger.log("GatewayTransmitter("+getName2()+").process : fail to do transmit !",-9223372019674906624L);
						return (false);
					}
					// Counted after every transmit call that returns true, including calls that
					// sent nothing because the message was filtered or could not be packed.
					flowControl.increment();
				}
			}

			if (owner.canAddTransmitMessage() && owner.canAddReceiveMessage() && !processExpired())
			{
				SimpleLogger.log("GatewayTransmitter("+getName2()+").process : fail to process expired message !",-9223372019674906624L);
				return (false);
			}
			return (true);
		}
		catch (Exception ex)
		{
			SimpleLogger.logException(ex,-9223372019674906624L);
			SimpleLogger.log("GatewayTransmitter("+getName2()+").process : "+ex.getMessage(),-9223372019674906624L);
			SimpleLogger.log("GatewayTransmitter("+getName2()+").process : "+
							 "unexpected exit !",-9223372019674906624L);
			return (false);
		}
	}

	public boolean startup()
	{
		// The transmit directory is set before super.startup, so this side's request and response
		// queue directories are created inside it and kept apart from the receiver's.
		File dir	= new File(owner.getDirectory(),"transmit");
		if (!dir.exists() && !dir.mkdir())
		{
			SimpleLogger.log("GatewayTransmitter("+getName2()+").startup : fail to create transmit directory !",-9223372019674906624L);
			return (false);
		}
		setDirectory(dir);

		XmlTag tag	= getConfig();
		if (tag == null)
		{
			SimpleLogger.log("GatewayTransmitter("+getName2()+").startup : config is null !",-9223372019674906624L);
			return (false);
		}
		setMaximum(tag.getInteger("\\transmit.flux",-1));
		setInterval(tag.getLong("\\.interval",1)*1000);

		return (super.startup());
	}

	public boolean isRequestReadable()
	{
		return (requestQueue.isReadable());
	}

	public SimplePacket readPacket()
	{
		SimplePacket packet	= (SimplePacket)requestQueue.take();
		if (!owner.stampHeader(packet))
		{
			SimpleLogger.log("GatewayTransmitter("+getName2()+").readPacket : fail to preprocess packet !",-9223372019674906624L);
			return (null);
		}
		return (packet);
	}

	public boolean isResponseWritable()
	{
		return (responseQueue.isWritable());
	}

	public boolean writePacket(SimplePacket packet)
	{
		if (!owner.stampResponseHeader(packet))
		{
			SimpleLogger.log("GatewayTransmitter("+getName2()+").writePacket : fail to postprocess packet !",-9223372019674906624L);
			return (false);
		}
		responseQueue.put(packet);
		return (true);
	}

	public void fillProperties(Properties properties)
	{
		super.fillProperties(properties);

		properties.put("request writable",(requestQueue.isWritable() ? "true" : "false"));
		properties.put("response readable",(responseQueue.isReadable() ? "true" : "false"));
	}
 
	public void printStatus(PrintWriter out)
	{
		super.printStatus("transmit",out);
	}
}
