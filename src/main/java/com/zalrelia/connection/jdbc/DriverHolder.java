package com.zalrelia.connection.jdbc;

import java.util.Vector;

/**
 * 驱动程序持有者
 */

public class DriverHolder {
	/**
	 * Package-visible so ConnectionManager.find can match on the name.
	 */
	JdbcConfig config;   // 配置信息
	private Vector entries;      // JDBC连接表
	
	/**
	 * 构造函数
	 * 
	 * @param config 配置信息
	 * @exception ClassNotFoundException
	 */
	public DriverHolder(JdbcConfig config) throws ClassNotFoundException {
		Class.forName(config.getDriver());
		this.config = config;
		entries = new Vector();
	}
	
	/**
	 * 释放所有资源
	 */
	public void finalize() {
		config = null;
		entries.removeAllElements();
		entries = null;
	}
}
