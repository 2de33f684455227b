/*
 * Moves SMS body fields (protocol id, class flag and user data) between the owning message's SMS
 * content and the packets of several protocols. The class keeps no state of its own: every getter
 * and setter goes straight to getOwner().getSmsContent(), so all parts of one message share these
 * values. The loadFrom helpers read a packet into that content, and the storeTo helpers write it
 * back out; protocol subclasses choose the helper by packet type. Bit 0x40 of the class flag
 * carries the UDHI indicator, which each helper translates to its protocol's own form.
 */
package com.zalrelia.message.sms;

import java.io.PrintWriter;

public class SmsMultipart
	extends com.zalrelia.message.Multipart
{
	public SmsMultipart(com.zalrelia.message.Message3 owner)
	{
		super(owner);
	}
	
	public byte getClassFlag()
	{
		return getOwner().getSmsContent().getClassFlag();
	}
	
	public void setClassFlag(byte classFlag)
	{
		getOwner().getSmsContent().setClassFlag(classFlag);
	}
	
	public byte getProtocolId()
	{
		return getOwner().getSmsContent().getProtocolId();
	}
	
	public void setProtocolId(byte i)
	{
		getOwner().getSmsContent().setProtocolId(i);
	}
	
	public byte [] getUserData()
	{
		return getOwner().getSmsContent().getData();
	}
	
	public void setUserData(byte [] userData)
	{
		getOwner().getSmsContent().setData(userData);
	}
	
	protected void loadFromSmpp(com.zalrelia.packet.smpp.FlaggedPacket packet)
	{
		// The whole esmClass byte is kept as the class flag, not just bit 0x40, so storeToSmpp can
		// OR it back into the packet.
		setClassFlag(packet.esmClass);
		setProtocolId(packet.protocolId);
		if(packet.smLength > 0)
		{
			setUserData(packet.shortMessage);
		}
		else
		{
			// 无短消息内容时取 1060 号参数的值，并从包中移除该参数
			com.zalrelia.packet.smpp.OptionalParameter tlv = packet.getTlv(1060);
			// If there is neither short-message text nor that parameter, the user data keeps its
			// previous value.
			if(tlv != null)
			{
				setUserData(tlv.getData());
				packet.removeTlv(tlv);
			}
		}
	}
	
	protected void loadFromCmppSubmit(com.zalrelia.packet.cmpp.CmppSubmit packet)
	{
		setProtocolId(packet.tpPid);
		// Any nonzero UDHI byte, for example 1 or 2, gives class flag 0x40; only 0 gives 0x00.
		setClassFlag(packet.tpUdhi == (byte)0 ? (byte)0x0 : (byte)0x40);
		setUserData(packet.msgContent);
	}
	
	protected void loadFromPduSubmit(com.zalrelia.packet.pdu.SubmitPdu packet)
	{
		setProtocolId(packet.tpPid);
		// PDU packets carry UDHI as a boolean: true gives 0x40 and false gives 0x00.
		setClassFlag(packet.tpUdhi ? (byte)0x40 : (byte)0x0);
		setUserData(packet.msgContent);
	}
	
	protected void loadFromCmpp3Submit(com.zalrelia.packet.cmpp.Cmpp3Submit packet)
	{
		loadFromCmppSubmit((com.zalrelia.packet.cmpp.CmppSubmit)packet);
	}
	
	protected void loadFromCmppDeliver(com.zalrelia.packet.cmpp.CmppDeliver packet)
	{
		setProtocolId(packet.tpPid);
		setClassFlag(packet.tpUdhi == (byte)0 ? (byte)0x0 : (byte)0x40);
		setUserData(packet.msgContent);
	}
	
	protected void loadFromPduDeliver(com.zalrelia.packet.pdu.DeliverPdu packet)
	{
		setProtocolId(packet.tpPid);
		setClassFlag(packet.tpUdhi ? (byte)0x40 : (byte)0x0);
		setUserData(packet.msgContent);
	}
	
	protected void loadFromCmpp3Deliver(com.zalrelia.packet.cmpp.Cmpp3Deliver packet)
	{
		loadFromCmppDeliver((com.zalrelia.packet.cmpp.CmppDeliver)packet);
	}
	
	protected void loadFromSmiasSubmit(com.zalrelia.packet.smias.SmiasSubmitPacket packet)
	{
		setProtocolId(packet.protocolId);
		// SMIAS keeps the indicator in bit 0x8 of messageMode: a mode of 0x09 gives 0x40, while
		// 0x01 gives 0x00.
		setClassFlag((packet.messageMode & 0x8) == 0 ? (byte)0x0 : (byte)0x40);
		setUserData(packet.shortMessage);
	}
	
	protected void loadFromSmiasDeliver(com.zalrelia.packet.smias.SmiasDeliverPacket packet)
	{
		// Only protocol id and data are read here; the class flag keeps whatever value the content
		// already held.
		setProtocolId(packet.protocolId);
		
		setUserData(packet.shortMessage);
	}
	
	protected void loadFromSgipSubmit(com.zalrelia.packet.sgip.SgipSubmit packet)
	{
		setProtocolId(packet.tpPid);
		setClassFlag(packet.tpUdhi == (byte)0 ? (byte)0x0 : (byte)0x40);
		setUserData(packet.messageContent);
	}
	
	protected void loadFromSgipDeliver(com.zalrelia.packet.sgip.SgipDeliver packet)
	{
		setProtocolId(packet.tpPid);
		setClassFlag(packet.tpUdhi == (byte)0 ? (byte)0x0 : (byte)0x40);
		setUserData(packet.messageContent);
	}
	
	protected void loadFromSmgpSubmit(com.zalrelia.packet.smgp.Submit packet)
	{
		// The SMGP and CNGP handlers change only the user data; protocol id and class flag keep
		// their current values.
		setUserData(packet.msgContent);
	}
	
	protected void loadFromSmgpDeliver(com.zalrelia.packet.smgp.Deliver packet)
	{
		setUserData(packet.msgContent);
	}
	
	protected void loadFromCngpSubmit(com.zalrelia.packet.cngp.CngpSubmit packet)
	{
		setUserData(packet.msgContent);
	}
	
	protected void loadFromCngpDeliver(com.zalrelia.packet.cngp.CngpDeliver packet)
	{
		setUserData(packet.msgContent);
	}
	
	protected void loadFromIdmpService(com.zalrelia.packet.idmp.IdmpService packet)
	{
		// The packet's fields are not read; a fixed marker string becomes the user data, encoded
		// with the platform default charset.
		setUserData("service".getBytes());
	}
	
	protected void loadFromIdmpCancelService(com.zalrelia.packet.idmp.IdmpCancelService packet)
	{
		setUserData("cancel_service".getBytes());
	}
	
	protected void loadFromIdmpServiceConfirm(com.zalrelia.packet.idmp.IdmpServiceConfirm packet)
	{
		String authorization = packet.authorization;
		// A null or empty authorization leaves the user data unchanged. Otherwise the data becomes
		// the prefix plus the authorization; for example, "abc" gives "service_confirm:abc", and
		// storeToIdmpServiceConfirm strips the prefix again.
		if(authorization != null && authorization.length() > 0)
		{
			setUserData(new StringBuffer().append("service_confirm:").append(authorization).toString().getBytes());
		}
	}
	
	protected void loadFromIdmpUserService(com.zalrelia.packet.idmp.IdmpUserService packet)
	{
		setUserData("user_service".getBytes());
	}
	
	protected void loadFromIdmpUserCancel(com.zalrelia.packet.idmp.IdmpUserCancel packet)
	{
		setUserData("user_cancel".getBytes());
	}
	
	protected void storeToSmpp(com.zalrelia.packet.smpp.FlaggedPacket packet)
	{
		// The OR keeps bits already set in esmClass and adds those of the class flag; it never
		// clears a bit.
		packet.esmClass |= getClassFlag();
		packet.protocolId = getProtocolId();
		
		byte [] data = getUserData();
		// Null data leaves both shortMessage and smLength as they were.
		if(data != null)
		{
			// 不足255字节时直接放入短消息内容，否则以负载参数携带
			if(data.length < 255)
			{
				// A 254-byte body goes here with smLength 254; a body of 255 bytes or more takes
				// the payload path below instead.
				packet.shortMessage = data;
				packet.smLength = data.length;
			}
			else
			{
				// With smLength 0 and no short message, the payload is the only carrier of the
				// data; this is the same zero-length case loadFromSmpp checks for.
				packet.smLength = 0;
				packet.shortMessage = null;
				
				com.zalrelia.packet.smpp.VendorPdu payload = new com.zalrelia.packet.smpp.VendorPdu();
				payload.setData(data);
				packet.setPayload(payload);
			}
		}
	}
	
	protected void storeToCmppSubmit(com.zalrelia.packet.cmpp.CmppSubmit packet)
	{
		packet.tpPid = getProtocolId();
		// Only bit 0x40 decides the UDHI byte: a flag of 0x43 gives 1, while 0x03 gives 0.
		packet.tpUdhi = (getClassFlag() & 0x40) != 0 ? (byte)0x1 : (byte)0x0;
		
		byte [] data = getUserData();
		
		packet.msgContent = data;
		// Null data is written as null content with length 0.
		packet.msgLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToPduSubmit(com.zalrelia.packet.pdu.SubmitPdu packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0;
		
		byte [] data = getUserData();
		
		packet.msgContent = data;
	}
	
	protected void storeToCmpp3Submit(com.zalrelia.packet.cmpp.Cmpp3Submit packet)
	{
		storeToCmppSubmit((com.zalrelia.packet.cmpp.CmppSubmit)packet);
	}
	
	protected void storeToCmppForward(com.zalrelia.packet.cmpp.CmppForward packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0 ? (byte)0x1 : (byte)0x0;
		
		byte [] data = getUserData();
		
		packet.msgContent = data;
		packet.msgLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToCmppDeliver(com.zalrelia.packet.cmpp.CmppDeliver packet)
	{
		// Content is written only when registeredDelivery is 0. For any other value, tpPid, tpUdhi
		// and the content are left untouched.
		if(packet.registeredDelivery == (byte)0)
		{
			packet.tpPid = getProtocolId();
			packet.tpUdhi = (getClassFlag() & 0x40) != 0 ? (byte)0x1 : (byte)0x0;
			
			byte [] data = getUserData();
			
			packet.msgContent = data;
			packet.msgLength = data == null ? 0x0 : data.length;
		}
	}
	
	protected void storeToPduDeliver(com.zalrelia.packet.pdu.DeliverPdu packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0;
		
		byte [] data = getUserData();
		
		packet.msgContent = data;
	}
	
	protected void storeToCmpp3Deliver(com.zalrelia.packet.cmpp.Cmpp3Deliver packet)
	{
		storeToCmppDeliver((com.zalrelia.packet.cmpp.CmppDeliver)packet);
	}
	
	protected void storeToSmiasSubmit(com.zalrelia.packet.smias.SmiasSubmitPacket packet)
	{
		packet.protocolId = getProtocolId();
		// The OR sets bit 0x8 when the indicator is on, but it never clears a bit already set in
		// messageMode.
		packet.messageMode |= (getClassFlag() & 0x40) != 0 ? (byte)0x8 : (byte)0x0;
		
		byte [] data = getUserData();
		
		packet.shortMessage = data;
		packet.smLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToSmiasDeliver(com.zalrelia.packet.smias.SmiasDeliverPacket packet)
	{
		packet.protocolId = getProtocolId();
		
		byte [] data = getUserData();
		
		packet.shortMessage = data;
		packet.smLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToSgipSubmit(com.zalrelia.packet.sgip.SgipSubmit packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0 ? (byte)0x1 : (byte)0x0;
		
		byte [] data = getUserData();
		
		packet.messageContent = data;
		packet.messageLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToSgipDeliver(com.zalrelia.packet.sgip.SgipDeliver packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0 ? (byte)0x1 : (byte)0x0;
		
		byte [] data = getUserData();
		
		packet.messageContent = data;
		packet.messageLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToSmgpSubmit(com.zalrelia.packet.smgp.Submit packet)
	{
		byte [] data = getUserData();
		
		packet.msgContent = data;
		packet.msgLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToSmgpDeliver(com.zalrelia.packet.smgp.Deliver packet)
	{
		// Content is written only when isReport is 0; any other packet keeps its existing content
		// and length.
		if(packet.isReport == (byte)0)
		{
			byte [] data = getUserData();
			
			packet.msgContent = data;
			packet.msgLength = data == null ? 0x0 : data.length;
		}
	}
	
	protected void storeToCngpSubmit(com.zalrelia.packet.cngp.CngpSubmit packet)
	{
		byte [] data = getUserData();
		
		packet.msgContent = data;
		packet.msgLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToCngpDeliver(com.zalrelia.packet.cngp.CngpDeliver packet)
	{
		if(packet.isReport == (byte)0)
		{
			byte [] data = getUserData();
			
			packet.msgContent = data;
			packet.msgLength = data == null ? 0x0 : data.length;
		}
	}
	
	/**
	 * This IDMP command receives nothing from the message content; the same holds for the other
	 * empty IDMP store methods.
	 */
	protected void storeToIdmpService(com.zalrelia.packet.idmp.IdmpService packet)
	{
	}
	
	protected void storeToIdmpCancelService(com.zalrelia.packet.idmp.IdmpCancelService packet)
	{
	}
	
	protected void storeToIdmpServiceConfirm(com.zalrelia.packet.idmp.IdmpServiceConfirm packet)
	{
		byte [] data = getUserData();
		// Null or empty data leaves authorization unchanged. The bytes are decoded with the
		// platform default charset.
		if(data != null && data.length > 0)
		{
			String text = new String(data);
			if(text.startsWith("service_confirm:"))
			{
				// Only a leading prefix is removed: "service_confirm:abc" gives "abc", while text
				// without the prefix is used whole.
				text = text.substring("service_confirm:".length());
			}
			packet.authorization = text;
		}
	}
	
	protected void storeToIdmpUserService(com.zalrelia.packet.idmp.IdmpUserService packet)
	{
	}
	
	protected void storeToIdmpUserCancel(com.zalrelia.packet.idmp.IdmpUserCancel packet)
	{
	}
	
	public void dump(PrintWriter out)
	{
		out.println("SMSMultipart.dump : dump multipart !");
		
		com.zalrelia.message.Multipart.dumpMultipart(out,this);
	}
}
