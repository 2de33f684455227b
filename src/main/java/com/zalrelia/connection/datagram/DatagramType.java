/*
 * Maps the two datagram connection codes to the names used in reports; any other code, such as 2,
 * is named reserve.
 */
package com.zalrelia.connection.datagram;

/**
 * UDP数据报类型定义
 */

public class DatagramType {
	final static public int NORMAL = 0;
	final static public int MULTICAST = 1;

	/**
	 * 取得数据报类型名称
	 * 
	 * @param type 类型
	 * @return 名称
	 */
	static public String typeName(int type) {
		switch(type) {
		case NORMAL:
			return "normal";
		case MULTICAST:
			return "multicast";
		default:
			return "reserve";
		}
	}
}
