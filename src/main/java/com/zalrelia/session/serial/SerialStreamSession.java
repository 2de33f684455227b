package com.zalrelia.session.serial;

import com.zalrelia.connection.SerialConnection;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.session.packet.PacketStreamSession;

/**
 *
 * <p>Title: SerialStreamSession</p>
 * <p>Description: 串口会话类</p>
 */
public class SerialStreamSession extends PacketStreamSession
{
	/**
	 * 构造函数
	 *
	 * @param type int 短信会话类型
	 * @param owner PacketGateway 短消息网关
	 */
	public SerialStreamSession(int type, int role, PacketGateway owner)
	{
		// Plain serial sessions get a SerialConnection.
		this(type, role, owner, new SerialConnection());
	}

	/**
	 * Lets subclasses supply their own connection type, as ModemSerialStreamSession does with
	 * ModemConnection.
	 */
	protected SerialStreamSession(int type, int role, PacketGateway owner, SerialConnection session)
	{
		super(type, role, owner, session);
	}
}
