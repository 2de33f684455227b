/*
 * Sends and receives SimplePacket payloads through a DatagramSocket supplied by the caller, using
 * the packet's PacketInfo as the remote address. The sender string holds the host and the retry
 * count holds the port, both when filling in a received packet and when reading a destination to
 * send to. Each transfer adds its byte count to the meters inherited from DatagramBase, and close
 * releases the socket and clears the reference, after which checkOpen fails.
 */
package com.zalrelia.connection.datagram;

import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP连接
 */

public class UdpConnection extends DatagramBase {
	private DatagramSocket socket;   // UDP socket
	
	/**
	 * 构造函数
	 * 
	 * @param socket 外部提供的UDP socket
	 */
	public UdpConnection(DatagramSocket socket) {
		super(DatagramType.NORMAL);
		this.socket = socket;
	}
	
	/**
	 * 构造函数
	 *
	 * @param type 连接类型
	 * @param socket 外部提供的UDP socket
	 */
	protected UdpConnection(int type, DatagramSocket socket) {
		super(type);
		this.socket = socket;
	}

	/**
	 * 释放所有资源
	 */
	public void finalize() {
		socket = null;
	}		
		
	/**
	 * 检查连接是否打开
	 * 
	 * @exception DatagramException
	 */
	public void checkOpen() throws DatagramException {
		if (socket == null) throw new DatagramException("socket is null");
	}
	
	/**
	 * 断开连接
	 * 
	 * @exception DatagramException
	 */	
	public void close() throws DatagramException {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}
	
	/**
	 * 设置超时时间
	 * 
	 * @param timeout 超时时间(ms)
	 * @exception DatagramException
	 */
	public void setTimeout(long timeout) throws DatagramException {
		try {
			// With no socket the call does nothing; the long is cast to int, and for
			// DatagramSocket a value of 0 means waiting without limit.
			if (socket != null) socket.setSoTimeout((int)timeout);
		} catch(Exception ex) {			
			throw new DatagramException(ex.getMessage());
		}
	}
	
	/**
	 * 接收数据
	 * 
	 * @return SimplePacket 数据包，null表示失败
	 * @exception DatagramException
	 */	
	public SimplePacket receive() throws DatagramException {
		SimplePacket packet;
		DatagramPacket dp;
		byte[] b;
		PacketInfo pi;
		InetAddress ia;
		
		packet = new SimplePacket();
		b = packet.getBuffer();
		pi = new PacketInfo();
		packet.setInfo(pi);
		try {
			dp = new DatagramPacket(b,b.length);
			// Blocks until a datagram arrives or the socket timeout runs out; a timeout, a null
			// socket or any other failure is caught below and turns into a null return instead of
			// an exception.
			socket.receive(dp);
			// The socket cuts a datagram longer than the packet buffer to b.length, so the size
			// set here never exceeds the buffer.
			packet.setSize(dp.getLength());
			ia = dp.getAddress();
			if (ia != null) pi.setSender(ia.getHostAddress());
			// 端口保存在重试次数字段中
			pi.setRetryCount(dp.getPort());
			inputStats.add(dp.getLength());
			return packet;
		} catch(Exception ex) {			
			return null;
		}
	}
	
	/**
	 * 发送数据
	 * 
	 * @param packet 数据包
	 * @exception DatagramException
	 */	
	public void send(SimplePacket packet) throws DatagramException {
		PacketInfo pi = packet.getInfo();
		String host;
		int port;
		InetAddress ia;
		DatagramPacket dp;

		if (pi == null) throw new DatagramException("address is null");
		host = pi.getSender();
		if (host == null || host.length() <= 0) throw new DatagramException("remote host is null");
		// 端口保存在重试次数字段中
		port = pi.getRetryCount();
		// The port is checked before any name lookup, so a packet with retry count 0 fails here
		// without touching the network.
		if (port <= 0 || port > 65535) throw new DatagramException("remote port is invalid");
		try {
			ia = InetAddress.getByName(host);
			dp = new DatagramPacket(packet.getBuffer(),packet.getLength(),ia,port);
			socket.send(dp);
			outputStats.add(packet.getLength());
		} catch(Exception ex) {			
			throw new DatagramException(ex.getMessage());
		}
	}
}
