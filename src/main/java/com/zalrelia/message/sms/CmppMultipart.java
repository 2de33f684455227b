/*
 * Moves data between CMPP packets and the shared SMS content of the owning message. setPacket
 * reads a packet into the message, and getPacket writes the message into a packet the caller
 * supplies. Both first make sure a CmppMultipartBody header exists and hand the packet to it. They
 * then use the inherited SmsMultipart load or store helpers to copy the content fields. Packet
 * types with no content either pass through silently or are only logged; neither method throws for
 * them.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;

/**
 * CMPP短信体码组件类
 */
public class CmppMultipart
	extends com.zalrelia.message.sms.SmsMultipart
{
	/**
	 * 构造CMPP短信体码组件类实例
	 *
	 * @param owner 短信息类
	 */
	public CmppMultipart(com.zalrelia.message.Message3 owner)
	{
		super(owner);
	}
	
	/**
	 * 创建CMPP短信体码组件头
	 */
	public com.zalrelia.message.MultipartHeader createHeader()
	{
		return new com.zalrelia.message.sms.CmppMultipartBody(getOwner());
	}
	
	/**
	 * 创建CMPP短信体码组件
	 */
	public com.zalrelia.message.Multipart createPart()
	{
		return new com.zalrelia.message.sms.CmppMultipart(getOwner());
	}
	
	/**
	 * 设置CMPP协议包
	 *
	 * @param packet CMPP协议包
	 */
	public void setPacket(com.zalrelia.packet.cmpp.CmppResponse packet)
	{
		// Reuses the existing header, creating and attaching one on first use, so the body has
		// always seen the packet before any content field is loaded.
		CmppMultipartBody body = (CmppMultipartBody)getHeader();
		if(body == null)
		{
			body = (CmppMultipartBody)createHeader();
			setHeader(body);
		}
		
		body.setCmppPacket(packet);
		// Cmpp3Deliver is tested before CmppDeliver and Cmpp3Submit before CmppSubmit, so the
		// version-3 handlers are the ones chosen whenever a packet matches both types. The empty
		// branches (responses, active test, terminate response) leave the content fields as they
		// were; only the header body sees those packets.
		if(packet instanceof com.zalrelia.packet.cmpp.Cmpp3Deliver) loadFromCmpp3Deliver((com.zalrelia.packet.cmpp.Cmpp3Deliver)packet);
		else if(packet instanceof com.zalrelia.packet.cmpp.CmppSubmitResponse)
		{
		}
		else if(packet instanceof com.zalrelia.packet.cmpp.Cmpp3Submit) loadFromCmpp3Submit((com.zalrelia.packet.cmpp.Cmpp3Submit)packet);
		else if(packet instanceof com.zalrelia.packet.cmpp.CmppDeliverResponse)
		{
		}
		else if(packet instanceof com.zalrelia.packet.cmpp.CmppDeliver) loadFromCmppDeliver((com.zalrelia.packet.cmpp.CmppDeliver)packet);
		else if(packet instanceof com.zalrelia.packet.cmpp.CmppActiveTest)
		{
		}
		else if(packet instanceof com.zalrelia.packet.cmpp.CmppSubmit) loadFromCmppSubmit((com.zalrelia.packet.cmpp.CmppSubmit)packet);
		else if(packet instanceof com.zalrelia.packet.cmpp.TerminateResponse)
		{
		}
		else
		{
			// Unsupported packets are only logged, not rejected, and by this point the header body
			// has already taken the packet.
			SimpleLogger.log(new StringBuffer().append("CMPPMultipart.setCMPPPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(),-9205357638345293824L);
		}
	}
	
	/**
	 * 获取CMPP协议包
	 *
	 * @param packet CMPP协议包
	 */
	public void getPacket(com.zalrelia.packet.cmpp.CmppResponse packet)
	{
		CmppMultipartBody body = (CmppMultipartBody)getHeader();
		if(body == null)
		{
			body = (CmppMultipartBody)createHeader();
			setHeader(body);
		}
		
		// The header body fills its fields first; only then does the content-field step below
		// write protocol id, UDHI and message content.
		body.getCmppPacket(packet);
		// Unlike setPacket, this chain has no silent branches. Any packet other than submit,
		// forward or deliver, response types included, is logged after the header body has written
		// into it.
		if(packet instanceof com.zalrelia.packet.cmpp.Cmpp3Submit) storeToCmpp3Submit((com.zalrelia.packet.cmpp.Cmpp3Submit)packet);
		else if(packet instanceof com.zalrelia.packet.cmpp.Cmpp3Deliver) storeToCmpp3Deliver((com.zalrelia.packet.cmpp.Cmpp3Deliver)packet);
		else if(packet instanceof com.zalrelia.packet.cmpp.CmppSubmit) storeToCmppSubmit((com.zalrelia.packet.cmpp.CmppSubmit)packet);
		else if(packet instanceof com.zalrelia.packet.cmpp.CmppForward) storeToCmppForward((com.zalrelia.packet.cmpp.CmppForward)packet);
		else if(packet instanceof com.zalrelia.packet.cmpp.CmppDeliver) storeToCmppDeliver((com.zalrelia.packet.cmpp.CmppDeliver)packet);
		else
		{
			SimpleLogger.log(new StringBuffer().append("CMPPMultipart.getCMPPPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(),-9205357638345293824L);
		}
	}
}
