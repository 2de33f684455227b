/*
 * Keeps a process-wide list of registered database settings. register wraps a JdbcConfig in a
 * DriverHolder, whose constructor loads the named driver class, and find returns the first holder
 * whose config name equals the given one. If the driver load fails, register logs it, adds nothing
 * and returns false.
 */
package com.zalrelia.connection.jdbc;

import com.zalrelia.SimpleLogger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * JDBC连接管理器
 */

public class ConnectionManager {
	private static Vector connections = new Vector();  // JDBC连接集合
	
	/**
	 * 注册JDBC连接
	 * 
	 * @param config 配置信息
	 * @return 成功与否
	 */
	public static boolean register(JdbcConfig config) {
		try {
			DriverHolder dh;
			
			dh = new DriverHolder(config);
			connections.addElement(dh);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log("ConnectionManager.register : " + ex.getMessage(),-9079256848778919936L);
			SimpleLogger.log("ConnectionManager.register : unexpected exit !",-9079256848778919936L);
			return false;
		}
	}
	
	/**
	 * 根据名称查找JDBC连接
	 * 
	 * @param name 连接名称
	 * @return 驱动者
	 */
	public static DriverHolder find(String name) {
		Enumeration enm;
		DriverHolder dh;
		
		enm = connections.elements();
		while(enm.hasMoreElements()) {
			dh = (DriverHolder)enm.nextElement();
			if (name.equals(dh.config.getName())) return dh;
		}
		return null;
	}
}
