/*
 * Sends one packet to a list of destinations over a single UDP socket. addAddress records each
 * host and port in a PacketInfo. When the packet names no sender of its own, send points the
 * packet at each stored entry in turn and hands it to the plain UDP send.
 */
package com.zalrelia.connection.datagram;

import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;

import java.net.DatagramSocket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 组播连接
 */

public class MulticastConnection extends UdpConnection {
	private Vector addresses;     // 地址集合
	
	/**
	 * 构造函数
	 * 
	 * @param socket 外部提供的UDP socket
	 */
	public MulticastConnection(DatagramSocket socket) {
		super(DatagramType.MULTICAST,socket);
		addresses = new Vector();
	}
	
	/**
	 * 释放所有资源
	 */
	public void finalize() {
		super.finalize();
		addresses.removeAllElements();
		addresses = null;
	}
	
	/**
	 * 添加地址
	 * 
	 * @param host 地址
	 * @param port 端口
	 */
	public void addAddress(String host,int port) {
		PacketInfo pi;
		
		pi = new PacketInfo();
		pi.setSender(host);
		// 端口保存在重试次数字段中
		pi.setRetryCount(port);
		addresses.addElement(pi);
	}
	
	/**
	 * 检查连接是否打开
	 * 
	 * @exception DatagramException
	 */
	public void checkOpen() throws DatagramException {
		super.checkOpen();
		if (addresses == null) throw new DatagramException("addresses is null");
	}	
	
	/**
	 * 发送数据
	 * 
	 * @param packet 数据包
	 * @exception DatagramException
	 */	
	public void send(SimplePacket packet) throws DatagramException {
		PacketInfo cpsave,cp;
		Enumeration enm;
		
		cpsave = packet.getInfo();
		// A packet with no info or an empty sender goes to every stored address; with an empty
		// list nothing is sent and no error is raised.
		if (cpsave == null || cpsave.getSender() == null || cpsave.getSender().length() <= 0) {
			enm = addresses.elements();
			while(enm.hasMoreElements()) {
				cp = (PacketInfo)enm.nextElement();
				packet.setInfo(cp);
				super.send(packet);
			}
			// Puts back the caller's own info, which may be null, so after the loop the packet
			// carries what it had before.
			packet.setInfo(cpsave);
		} else super.send(packet);
	}
}
