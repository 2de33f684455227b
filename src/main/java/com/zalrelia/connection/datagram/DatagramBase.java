/*
 * Base for datagram connections: it holds a connection type code, an abnormal flag and two
 * FlowMeter counters, one for bytes in and one for bytes out, which subclasses feed as they
 * receive and send. Subclasses supply the socket work through checkOpen, close, setTimeout,
 * receive and send, while the base turns the type and counters into a Properties listing or an XML
 * fragment.
 */
package com.zalrelia.connection.datagram;

import com.zalrelia.FlowMeter;
import com.zalrelia.packet.SimplePacket;

import java.util.Properties;

/**
 * UDP数据报抽象类
 */

public abstract class DatagramBase {
	/**
	 * Set once in the constructor and read only through DatagramType.typeName when reporting.
	 */
	private int type;        // 类型
	private boolean abnormal; // 异常标记
	/**
	 * Subclasses add byte counts here on each successful transfer; finalize sets both meters to
	 * null, so every reader checks for null first.
	 */
	protected FlowMeter inputStats;   // 流量统计
	protected FlowMeter outputStats;  // 流量统计
	
	/**
	 * 构造函数
	 * 
	 * @param type 类型
	 */
	public DatagramBase(int type) {
		this.type = type;
		inputStats = new FlowMeter();
		outputStats = new FlowMeter();
	}
	
	/**
	 * 释放所有资源
	 */
	public void finalize() {
		inputStats = null;
		outputStats = null;
	}
	
	/**
	 * 判断连接是否异常
	 * 
	 * @return true表示异常
	 */
	public boolean isAbnormal() {
		return abnormal;
	}
	
	/** 
	 * 重设统计信息
	 */
	public void resetStats() {
		// Each meter is sampled only while it still exists, so calling this after finalize does
		// nothing.
		if (inputStats != null) inputStats.sample();
		if (outputStats != null) outputStats.sample();
	}
	
	/**
	 * 遍历属性
	 * 
	 * @param p 属性集
	 */
	public void fillProperties(Properties p) {
		p.put("type",DatagramType.typeName(type));
		p.put("abnormal",abnormal ? "true" : "false");
		if (inputStats != null) {
			// The rate is written as the number followed directly by bytes/s, so a peak of 1200
			// gives the value 1200bytes/s.
			p.put("input peak flux",Integer.toString(inputStats.getPeak()) + "bytes/s");
			p.put("input flux",Integer.toString(inputStats.getCurrent()) + "bytes/s");
		}
		if (outputStats != null) {
			p.put("output peak flux",Integer.toString(outputStats.getPeak()) + "bytes/s");
			p.put("output flux",Integer.toString(outputStats.getCurrent()) + "bytes/s");
		}
	}		
	
	/**
	 * 取得XML格式内容
	 */
	 public String toXml() {
		String s;
		
		s = "";
		s += "<datagram type=\"" + DatagramType.typeName(type) + "\">";
		s += "<abnormal>" + (abnormal ? "true" : "false") + "</abnormal>";
		if (inputStats != null) s += "<input>" + inputStats.toXmlString() + "</input>";
		if (outputStats != null) s += "<output>" + outputStats.toXmlString() + "</output>";
		s += "</datagram>";
		return s;
	}
	
	/**
	 * 检查连接是否打开
	 * 
	 * @exception DatagramException
	 */
	public abstract void checkOpen() throws DatagramException;
	
	/**
	 * 断开连接
	 * 
	 * @exception DatagramException
	 */		
	public abstract void close() throws DatagramException;
	
	/**
	 * 设置超时时间
	 * 
	 * @param timeout 超时时间(ms)
	 * @exception DatagramException
	 */
	public abstract void setTimeout(long timeout) throws DatagramException;
	
	/**
	 * 接收数据
	 * 
	 * @return SimplePacket 数据包，null表示失败
	 * @exception DatagramException
	 */		
	public abstract SimplePacket receive() throws DatagramException;
	
	/**
	 * 发送数据
	 * 
	 * @param packet 数据包
	 * @exception DatagramException
	 */		
	public abstract void send(SimplePacket packet) throws DatagramException;
}
