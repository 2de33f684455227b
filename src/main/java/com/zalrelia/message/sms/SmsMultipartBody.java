/*
 * Serves as the top-level SMS body of a message. It stores a class flag and protocol id of its
 * own, reads the encoding from the owner's DataCoding, and routes protocol packets to one
 * protocol-specific part per protocol, reusing a part once created. setPacket reads a packet into
 * the message: it ensures an SmsMultipartEntry header exists and hands it the packet, records the
 * protocol name as the owner's message type, then finds or creates the matching part, which reads
 * the rest. getPacket runs the same route in the other direction to fill a caller's packet, and
 * several alias methods call it. readFields and writeFields persist the two flag bytes after the
 * superclass fields.
 */
package com.zalrelia.message.sms;

import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Multipart;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 短信体码组件类
 */
public class SmsMultipartBody
	extends com.zalrelia.message.MultipartBody
{
	/**
	 * 短信类别
	 */
	private byte classFlag;
	
	/**
	 * 短信息协议类型
	 */
	private byte protocolId;
	
	/**
	 * 构造短信体码组件类实例
	 *
	 * @param owner 短信息类
	 */
	public SmsMultipartBody(com.zalrelia.message.Message3 owner)
	{
		super(owner);
	}
	
	/**
	 * 创建体码组件头
	 *
	 * @return 返回体码组件头
	 */
	public com.zalrelia.message.MultipartHeader createHeader()
	{
		return new com.zalrelia.message.sms.SmsMultipartEntry(getOwner());
	}
	
	/**
	 * 创建体码组件包
	 *
	 * @return 返回体码组件包
	 */
	public com.zalrelia.message.Multipart createPart()
	{
		return new com.zalrelia.message.sms.SmsMultipart(getOwner());
	}
	
	/**
	 * 设置协议名称
	 *
	 * @param protocolName 协议名称
	 */
	public void setProtocolName(String protocolName)
	{
		// The name is stored on the owner as its message type, so it applies to the whole message;
		// for example, it becomes "CMPP" after a CMPP packet is read.
		getOwner().setMessageType(protocolName);
	}
	
	public byte getClassFlag()
	{
		return classFlag;
	}
	
	public void setClassFlag(byte classFlag)
	{
		this.classFlag = classFlag;
	}
	
	public byte getProtocolId()
	{
		return protocolId;
	}
	
	public void setProtocolId(byte protocolId)
	{
		this.protocolId = protocolId;
	}
	
	public byte getEncoding()
	{
		// The cast expects the owner's encoding, when set, to be a DataCoding; any other type
		// throws ClassCastException. With no encoding set, -1 is returned, which getText treats as
		// an encoding it does not convert.
		DataCoding ircode = (DataCoding)getOwner().getMessageEncoding();
		return ircode != null ? ircode.getCoding() : (byte)-1;
	}
	
	public void setEncoding(byte encoding)
	{
		DataCoding ircode = (DataCoding)getOwner().getMessageEncoding();
		if(ircode == null)
		{
			// The first call creates the DataCoding and attaches it to the owner before setting
			// the value, so later getEncoding calls see it.
			ircode = new DataCoding();
			getOwner().setMessageEncoding(ircode);
		}
		ircode.setCoding(encoding);
	}
	
	/**
	 * 依据编码方式获取字符串内容
	 */
	public String getText()
	{
		String text = null;
		byte [] data = getData();
		// Null or empty data, or any encoding other than 0 or 8 (for example 4 or -1), leaves the
		// result null.
		if(data != null && data.length > 0)
		{
			// 0：默认编码，8：UCS2编码，其它编码不转换
			switch(getEncoding())
			{
				case 0 :
					// Encoding 0 is decoded with the platform default charset.
					text = new String(data);
					break;
				case 8 :
					text = com.zalrelia.CharsetUtil.bytesToUnicodeString(data);
					break;
			}
		}
		return text;
	}
	
	public com.zalrelia.message.sms.SmppMultipart getOrCreateSmppMultipart()
	{
		// The scan returns the first part that is an instance of the type, subclasses included. A
		// new part is created and appended only when none exists, so repeated calls return the
		// same part; each getOrCreate method below follows the same rule.
		for(int i = 0; i < getPartCount(); i++)
		{
			Multipart part = getPart(i);
			if(part instanceof com.zalrelia.message.sms.SmppMultipart) return (com.zalrelia.message.sms.SmppMultipart)part;
		}
		
		com.zalrelia.message.sms.SmppMultipart part = new com.zalrelia.message.sms.SmppMultipart(getOwner());
		addPart(part);
		return part;
	}
	
	public com.zalrelia.message.sms.CmppMultipart getOrCreateCmppMultipart()
	{
		for(int i = 0; i < getPartCount(); i++)
		{
			Multipart part = getPart(i);
			if(part instanceof com.zalrelia.message.sms.CmppMultipart) return (com.zalrelia.message.sms.CmppMultipart)part;
		}
		
		com.zalrelia.message.sms.CmppMultipart part = new com.zalrelia.message.sms.CmppMultipart(getOwner());
		addPart(part);
		return part;
	}
	
	public com.zalrelia.message.sms.PduMultipart getOrCreatePduMultipart()
	{
		for(int i = 0; i < getPartCount(); i++)
		{
			Multipart part = getPart(i);
			if(part instanceof com.zalrelia.message.sms.PduMultipart) return (com.zalrelia.message.sms.PduMultipart)part;
		}
		
		com.zalrelia.message.sms.PduMultipart part = new com.zalrelia.message.sms.PduMultipart(getOwner());
		addPart(part);
		return part;
	}
	
	public com.zalrelia.message.sms.SmiasMultipart getOrCreateSmiasMultipart()
	{
		for(int i = 0; i < getPartCount(); i++)
		{
			Multipart part = getPart(i);
			if(part instanceof com.zalrelia.message.sms.SmiasMultipart) return (com.zalrelia.message.sms.SmiasMultipart)part;
		}
		
		com.zalrelia.message.sms.SmiasMultipart part = new com.zalrelia.message.sms.SmiasMultipart(getOwner());
		addPart(part);
		return part;
	}
	
	public com.zalrelia.message.sms.SgipMultipart getOrCreateSgipMultipart()
	{
		for(int i = 0; i < getPartCount(); i++)
		{
			Multipart part = getPart(i);
			if(part instanceof com.zalrelia.message.sms.SgipMultipart) return (com.zalrelia.message.sms.SgipMultipart)part;
		}
		
		com.zalrelia.message.sms.SgipMultipart part = new com.zalrelia.message.sms.SgipMultipart(getOwner());
		addPart(part);
		return part;
	}
	
	public com.zalrelia.message.sms.IdmpMultipart getOrCreateIdmpMultipart()
	{
		for(int i = 0; i < getPartCount(); i++)
		{
			Multipart part = getPart(i);
			if(part instanceof com.zalrelia.message.sms.IdmpMultipart) return (com.zalrelia.message.sms.IdmpMultipart)part;
		}
		
		com.zalrelia.message.sms.IdmpMultipart part = new com.zalrelia.message.sms.IdmpMultipart(getOwner());
		addPart(part);
		return part;
	}
	
	public com.zalrelia.message.sms.SmgpMultipart getOrCreateSmgpMultipart()
	{
		for(int i = 0; i < getPartCount(); i++)
		{
			Multipart part = getPart(i);
			if(part instanceof com.zalrelia.message.sms.SmgpMultipart) return (com.zalrelia.message.sms.SmgpMultipart)part;
		}
		
		com.zalrelia.message.sms.SmgpMultipart part = new com.zalrelia.message.sms.SmgpMultipart(getOwner());
		addPart(part);
		return part;
	}
	
	public com.zalrelia.message.sms.CngpMultipart getOrCreateCngpMultipart()
	{
		for(int i = 0; i < getPartCount(); i++)
		{
			Multipart part = getPart(i);
			if(part instanceof com.zalrelia.message.sms.CngpMultipart) return (com.zalrelia.message.sms.CngpMultipart)part;
		}
		
		com.zalrelia.message.sms.CngpMultipart part = new com.zalrelia.message.sms.CngpMultipart(getOwner());
		addPart(part);
		return part;
	}
	
	/**
	 * 设置协议包
	 *
	 * @param packet 协议包
	 */
	public void setPacket(com.zalrelia.packet.SimplePacket packet)
	{
		// The header entry is created on first use and takes the packet before any protocol part
		// does.
		SmsMultipartEntry entry = (SmsMultipartEntry)getHeader();
		if(entry == null)
		{
			entry = (SmsMultipartEntry)createHeader();
			setHeader(entry);
		}
		entry.setPacket(packet);
		
		// The first matching type wins, and later types are not tried. The protocol name is set
		// before the part reads the packet.
		if(packet instanceof com.zalrelia.packet.smpp.SmppResponsePacket)
		{
			setProtocolName("SMPP");
			getOrCreateSmppMultipart().setSmppPacket((com.zalrelia.packet.smpp.SmppResponsePacket)packet);
		}
		else if(packet instanceof com.zalrelia.packet.cmpp.CmppResponse)
		{
			setProtocolName("CMPP");
			getOrCreateCmppMultipart().setPacket((com.zalrelia.packet.cmpp.CmppResponse)packet);
		}
		else if(packet instanceof com.zalrelia.packet.pdu.Pdu)
		{
			setProtocolName("PDU");
			// For PDUs the reading method is addPart, which reads the packet the same way the
			// other parts' setters do.
			getOrCreatePduMultipart().addPart((com.zalrelia.packet.pdu.Pdu)packet);
		}
		else if(packet instanceof com.zalrelia.packet.smias.SmiasPacket)
		{
			setProtocolName("SMIAS");
			getOrCreateSmiasMultipart().setSmiasPacket((com.zalrelia.packet.smias.SmiasPacket)packet);
		}
		else if(packet instanceof com.zalrelia.packet.sgip.SgipPacket)
		{
			setProtocolName("SGIP");
			getOrCreateSgipMultipart().setSgipPacket((com.zalrelia.packet.sgip.SgipPacket)packet);
		}
		else if(packet instanceof com.zalrelia.packet.smgp.Packet)
		{
			setProtocolName("SMGP");
			getOrCreateSmgpMultipart().setPacket((com.zalrelia.packet.smgp.Packet)packet);
		}
		else if(packet instanceof com.zalrelia.packet.cngp.CngpPacket)
		{
			setProtocolName("CNGP");
			getOrCreateCngpMultipart().setPacket((com.zalrelia.packet.cngp.CngpPacket)packet);
		}
		else if(packet instanceof com.zalrelia.packet.idmp.IdmpPacket)
		{
			setProtocolName("IDMP");
			getOrCreateIdmpMultipart().setIdmpPacket((com.zalrelia.packet.idmp.IdmpPacket)packet);
		}
		else
		{
			// Unknown packets are only logged; the header entry has already taken the packet, and
			// the message type stays unchanged.
			SimpleLogger.log(new StringBuffer().append("SMSMultipartBody.setPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(),-9205357638345293824L);
		}
	}
	
	/**
	 * 获取协议包
	 *
	 * @param packet 协议包
	 */
	public void getPacket(com.zalrelia.packet.SimplePacket packet)
	{
		SmsMultipartEntry entry = (SmsMultipartEntry)getHeader();
		if(entry == null)
		{
			entry = (SmsMultipartEntry)createHeader();
			setHeader(entry);
		}
		// The header entry writes first, then the protocol part fills its own fields. The route
		// depends only on the packet's class and not on the message type set by setPacket, so
		// content read from one protocol can be written into another protocol's packet.
		entry.getPacket(packet);
		
		if(packet instanceof com.zalrelia.packet.smpp.SmppResponsePacket) getOrCreateSmppMultipart().getSmppPacket((com.zalrelia.packet.smpp.SmppResponsePacket)packet);
		else if(packet instanceof com.zalrelia.packet.cmpp.CmppResponse) getOrCreateCmppMultipart().getPacket((com.zalrelia.packet.cmpp.CmppResponse)packet);
		else if(packet instanceof com.zalrelia.packet.pdu.Pdu) getOrCreatePduMultipart().getPacket((com.zalrelia.packet.pdu.Pdu)packet);
		else if(packet instanceof com.zalrelia.packet.smias.SmiasPacket) getOrCreateSmiasMultipart().getSmiasPacket((com.zalrelia.packet.smias.SmiasPacket)packet);
		else if(packet instanceof com.zalrelia.packet.sgip.SgipPacket) getOrCreateSgipMultipart().getSgipPacket((com.zalrelia.packet.sgip.SgipPacket)packet);
		else if(packet instanceof com.zalrelia.packet.smgp.Packet) getOrCreateSmgpMultipart().getPacket((com.zalrelia.packet.smgp.Packet)packet);
		else if(packet instanceof com.zalrelia.packet.cngp.CngpPacket) getOrCreateCngpMultipart().getPacket((com.zalrelia.packet.cngp.CngpPacket)packet);
		else if(packet instanceof com.zalrelia.packet.idmp.IdmpPacket) getOrCreateIdmpMultipart().getIdmpPacket((com.zalrelia.packet.idmp.IdmpPacket)packet);
		else
		{
			SimpleLogger.log(new StringBuffer().append("SMSMultipartBody.getPacket : packet(").append(packet.getClass().getName()).append(") not supported !").toString(),-9205357638345293824L);
		}
	}
	
	/**
	 * 获取协议包，同getPacket
	 *
	 * @param packet 协议包
	 */
	public void add(com.zalrelia.packet.SimplePacket packet)
	{
		// Writes the message into the packet exactly as getPacket does, rather than reading from
		// it.
		getPacket(packet);
	}
	
	public void addPacket(com.zalrelia.packet.SimplePacket packet)
	{
		// addPacket, attachPacket, copyTo and writeTo all do exactly what getPacket does.
		getPacket(packet);
	}
	
	public void attachPacket(com.zalrelia.packet.SimplePacket packet)
	{
		getPacket(packet);
	}
	
	public void copyTo(com.zalrelia.packet.SimplePacket packet)
	{
		getPacket(packet);
	}
	
	public void writeTo(com.zalrelia.packet.SimplePacket packet)
	{
		getPacket(packet);
	}
	
	/**
	 * 设置短信内容，同setData
	 *
	 * @param content 短信内容
	 */
	public void setContent(byte [] content)
	{
		setData(content);
	}
	
	/**
	 * 设置协议包，同setPacket
	 *
	 * @param packet 协议包
	 */
	public void setContent(com.zalrelia.packet.SimplePacket packet)
	{
		setPacket(packet);
	}
	
	public void readFields(DataInputStream in)
		throws IOException
	{
		// The read order must match writeFields: superclass fields first, then class flag, then
		// protocol id.
		super.readFields(in);
		
		Object o = com.zalrelia.StreamUtil.readTypedValue(in);
		// A null value leaves the field at its current value; a value of any type other than Byte
		// fails the read with an IOException.
		if(o != null)
		{
			if(!(o instanceof Byte)) throw new IOException("invalid type of class flag");
			classFlag = ((Byte)o).byteValue();
		}
		
		o = com.zalrelia.StreamUtil.readTypedValue(in);
		if(o != null)
		{
			if(!(o instanceof Byte)) throw new IOException("invalid type of protocol id");
			protocolId = ((Byte)o).byteValue();
		}
	}
	
	public void writeFields(DataOutputStream out)
		throws IOException
	{
		super.writeFields(out);
		// Both bytes are always written, boxed as Byte so readFields can check their type.
		com.zalrelia.StreamUtil.writeTypedValue(out,new Byte(classFlag));
		com.zalrelia.StreamUtil.writeTypedValue(out,new Byte(protocolId));
	}

	public void dump(PrintWriter out)
	{
		com.zalrelia.BannerUtil.printTitleBox(out,"SMSMultipartBody");
		// The class flag is printed in hex and the protocol id in decimal.
		out.println(new StringBuffer().append("\tclassFlag = 0x").append(com.zalrelia.HexUtil.toHex(getClassFlag())).toString());
		out.println(new StringBuffer().append("\tprotocolID = ").append(getProtocolId()).toString());
		
		com.zalrelia.message.MultipartBody.dump(out,this);
	}
}
