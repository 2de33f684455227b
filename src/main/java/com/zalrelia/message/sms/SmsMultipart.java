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
			if(tlv != null)
			{
				setUserData(tlv.getData());
				packet.removeTlv(tlv);
			}
		}
	}
	
	protected void loadFromCmppZ(com.zalrelia.packet.cmpp.CmppSubmit packet)
	{
		setProtocolId(packet.tpPid);
		setClassFlag(packet.tpUdhi == (byte)0 ? (byte)0x0 : (byte)0x40);
		setUserData(packet.msgContent);
	}
	
	protected void loadFromPduA(com.zalrelia.packet.pdu.SubmitPdu packet)
	{
		setProtocolId(packet.tpPid);
		setClassFlag(packet.tpUdhi ? (byte)0x40 : (byte)0x0);
		setUserData(packet.msgContent);
	}
	
	protected void loadFromCmppS(com.zalrelia.packet.cmpp.Cmpp3Submit packet)
	{
		loadFromCmppZ((com.zalrelia.packet.cmpp.CmppSubmit)packet);
	}
	
	protected void loadFromCmppH(com.zalrelia.packet.cmpp.CmppDeliver packet)
	{
		setProtocolId(packet.tpPid);
		setClassFlag(packet.tpUdhi == (byte)0 ? (byte)0x0 : (byte)0x40);
		setUserData(packet.msgContent);
	}
	
	protected void loadFromPduG(com.zalrelia.packet.pdu.DeliverPdu packet)
	{
		setProtocolId(packet.tpPid);
		setClassFlag(packet.tpUdhi ? (byte)0x40 : (byte)0x0);
		setUserData(packet.msgContent);
	}
	
	protected void loadFromCmppB(com.zalrelia.packet.cmpp.Cmpp3Deliver packet)
	{
		loadFromCmppH((com.zalrelia.packet.cmpp.CmppDeliver)packet);
	}
	
	protected void loadFromSmiasM(com.zalrelia.packet.smias.SmiasSubmitPacket packet)
	{
		setProtocolId(packet.protocolId);
		setClassFlag((packet.messageMode & 0x8) == 0 ? (byte)0x0 : (byte)0x40);
		setUserData(packet.shortMessage);
	}
	
	protected void loadFromSmiasU(com.zalrelia.packet.smias.SmiasDeliverPacket packet)
	{
		setProtocolId(packet.protocolId);
		
		setUserData(packet.shortMessage);
	}
	
	protected void loadFromSgipP(com.zalrelia.packet.sgip.SgipSubmit packet)
	{
		setProtocolId(packet.tpPid);
		setClassFlag(packet.tpUdhi == (byte)0 ? (byte)0x0 : (byte)0x40);
		setUserData(packet.messageContent);
	}
	
	protected void loadFromSgipG(com.zalrelia.packet.sgip.SgipDeliver packet)
	{
		setProtocolId(packet.tpPid);
		setClassFlag(packet.tpUdhi == (byte)0 ? (byte)0x0 : (byte)0x40);
		setUserData(packet.messageContent);
	}
	
	protected void loadFromSmgpU(com.zalrelia.packet.smgp.Submit packet)
	{
		setUserData(packet.msgContent);
	}
	
	protected void loadFromSmgpA(com.zalrelia.packet.smgp.Deliver packet)
	{
		setUserData(packet.msgContent);
	}
	
	protected void loadFromCngpH(com.zalrelia.packet.cngp.CngpSubmit packet)
	{
		setUserData(packet.msgContent);
	}
	
	protected void loadFromCngpM(com.zalrelia.packet.cngp.CngpDeliver packet)
	{
		setUserData(packet.msgContent);
	}
	
	protected void loadFromIdmpD(com.zalrelia.packet.idmp.IdmpService packet)
	{
		setUserData("service".getBytes());
	}
	
	protected void loadFromIdmpK(com.zalrelia.packet.idmp.IdmpCancelService packet)
	{
		setUserData("cancel_service".getBytes());
	}
	
	protected void loadFromIdmpS(com.zalrelia.packet.idmp.IdmpServiceConfirm packet)
	{
		String authorization = packet.authorization;
		if(authorization != null && authorization.length() > 0)
		{
			setUserData(new StringBuffer().append("service_confirm:").append(authorization).toString().getBytes());
		}
	}
	
	protected void loadFromIdmpO(com.zalrelia.packet.idmp.IdmpUserService packet)
	{
		setUserData("user_service".getBytes());
	}
	
	protected void loadFromIdmpV(com.zalrelia.packet.idmp.IdmpUserCancel packet)
	{
		setUserData("user_cancel".getBytes());
	}
	
	protected void storeToSmpp(com.zalrelia.packet.smpp.FlaggedPacket packet)
	{
		packet.esmClass |= getClassFlag();
		packet.protocolId = getProtocolId();
		
		byte [] data = getUserData();
		if(data != null)
		{
			// 不足255字节时直接放入短消息内容，否则以负载参数携带
			if(data.length < 255)
			{
				packet.shortMessage = data;
				packet.smLength = data.length;
			}
			else
			{
				packet.smLength = 0;
				packet.shortMessage = null;
				
				com.zalrelia.packet.smpp.VendorPdu payload = new com.zalrelia.packet.smpp.VendorPdu();
				payload.setData(data);
				packet.setPayload(payload);
			}
		}
	}
	
	protected void storeToCmppZ(com.zalrelia.packet.cmpp.CmppSubmit packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0 ? (byte)0x1 : (byte)0x0;
		
		byte [] data = getUserData();
		
		packet.msgContent = data;
		packet.msgLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToPduA(com.zalrelia.packet.pdu.SubmitPdu packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0;
		
		byte [] data = getUserData();
		
		packet.msgContent = data;
	}
	
	protected void storeToCmppS(com.zalrelia.packet.cmpp.Cmpp3Submit packet)
	{
		storeToCmppZ((com.zalrelia.packet.cmpp.CmppSubmit)packet);
	}
	
	protected void storeToCmppD(com.zalrelia.packet.cmpp.CmppForward packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0 ? (byte)0x1 : (byte)0x0;
		
		byte [] data = getUserData();
		
		packet.msgContent = data;
		packet.msgLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToCmppH(com.zalrelia.packet.cmpp.CmppDeliver packet)
	{
		if(packet.registeredDelivery == (byte)0)
		{
			packet.tpPid = getProtocolId();
			packet.tpUdhi = (getClassFlag() & 0x40) != 0 ? (byte)0x1 : (byte)0x0;
			
			byte [] data = getUserData();
			
			packet.msgContent = data;
			packet.msgLength = data == null ? 0x0 : data.length;
		}
	}
	
	protected void storeToPduG(com.zalrelia.packet.pdu.DeliverPdu packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0;
		
		byte [] data = getUserData();
		
		packet.msgContent = data;
	}
	
	protected void storeToCmppB(com.zalrelia.packet.cmpp.Cmpp3Deliver packet)
	{
		storeToCmppH((com.zalrelia.packet.cmpp.CmppDeliver)packet);
	}
	
	protected void storeToSmiasM(com.zalrelia.packet.smias.SmiasSubmitPacket packet)
	{
		packet.protocolId = getProtocolId();
		packet.messageMode |= (getClassFlag() & 0x40) != 0 ? (byte)0x8 : (byte)0x0;
		
		byte [] data = getUserData();
		
		packet.shortMessage = data;
		packet.smLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToSmiasU(com.zalrelia.packet.smias.SmiasDeliverPacket packet)
	{
		packet.protocolId = getProtocolId();
		
		byte [] data = getUserData();
		
		packet.shortMessage = data;
		packet.smLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToSgipP(com.zalrelia.packet.sgip.SgipSubmit packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0 ? (byte)0x1 : (byte)0x0;
		
		byte [] data = getUserData();
		
		packet.messageContent = data;
		packet.messageLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToSgipG(com.zalrelia.packet.sgip.SgipDeliver packet)
	{
		packet.tpPid = getProtocolId();
		packet.tpUdhi = (getClassFlag() & 0x40) != 0 ? (byte)0x1 : (byte)0x0;
		
		byte [] data = getUserData();
		
		packet.messageContent = data;
		packet.messageLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToSmgpU(com.zalrelia.packet.smgp.Submit packet)
	{
		byte [] data = getUserData();
		
		packet.msgContent = data;
		packet.msgLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToSmgpA(com.zalrelia.packet.smgp.Deliver packet)
	{
		if(packet.isReport == (byte)0)
		{
			byte [] data = getUserData();
			
			packet.msgContent = data;
			packet.msgLength = data == null ? 0x0 : data.length;
		}
	}
	
	protected void storeToCngpH(com.zalrelia.packet.cngp.CngpSubmit packet)
	{
		byte [] data = getUserData();
		
		packet.msgContent = data;
		packet.msgLength = data == null ? 0x0 : data.length;
	}
	
	protected void storeToCngpM(com.zalrelia.packet.cngp.CngpDeliver packet)
	{
		if(packet.isReport == (byte)0)
		{
			byte [] data = getUserData();
			
			packet.msgContent = data;
			packet.msgLength = data == null ? 0x0 : data.length;
		}
	}
	
	protected void storeToIdmpD(com.zalrelia.packet.idmp.IdmpService packet)
	{
	}
	
	protected void storeToIdmpK(com.zalrelia.packet.idmp.IdmpCancelService packet)
	{
	}
	
	protected void storeToIdmpS(com.zalrelia.packet.idmp.IdmpServiceConfirm packet)
	{
		byte [] data = getUserData();
		if(data != null && data.length > 0)
		{
			String text = new String(data);
			if(text.startsWith("service_confirm:"))
			{
				text = text.substring("service_confirm:".length());
			}
			packet.authorization = text;
		}
	}
	
	protected void storeToIdmpO(com.zalrelia.packet.idmp.IdmpUserService packet)
	{
	}
	
	protected void storeToIdmpV(com.zalrelia.packet.idmp.IdmpUserCancel packet)
	{
	}
	
	public void dump(PrintWriter out)
	{
		out.println("SMSMultipart.dump : dump multipart !");
		
		com.zalrelia.message.Multipart.dumpMultipart(out,this);
	}
}
