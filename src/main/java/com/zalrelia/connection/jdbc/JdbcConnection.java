/*
 * Wraps one java.sql.Connection behind the Connection2 interface, with a JdbcConfig supplying
 * where to connect and how long statements may run. open either connects through DriverManager
 * with the stored config or a newly supplied one, or adopts a connection opened elsewhere; close
 * releases it and clears the reference. Statements created here carry a query timeout taken from
 * the config, and status and XML reports are delegated to the config.
 */
package com.zalrelia.connection.jdbc;

import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.connection.Connection2;
import com.zalrelia.connection.ConnectionException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * JDBC连接
 */

public class JdbcConnection extends Connection2 {
	private JdbcConfig config;    // 配置信息
	private Connection connection; // JDBC连接
	
	/**
	 * 构造函数
	 */
	public JdbcConnection() {
		// A blank config keeps the getters and load usable before open; its url stays unset until
		// load or open supplies one.
		config = new JdbcConfig();
	}
	
	/**
	 * 释放所有资源
	 */
	public void finalize() {
		config = null;
		connection = null;
	}
	
	/**
	 * 取得连接类型
	 */
	public int getType() {
		if (config != null) return config.getType();
		return ConnectionType.STANDARD;
	}
	
	/**
	 * 取得地址
	 */
	public String getUrl() {
		if (config != null) return config.getUrl();
		return null;
	}
	
	/**
	 * 判断连接是否异常
	 *
	 * @return true表示异常
	 */
	public boolean isAbnormal() {
		try {
			if (connection != null) {
				// Fetching metadata serves as a live probe: any failure is logged and reported as
				// abnormal, and having no connection at all also counts as abnormal.
				connection.getMetaData();
				return false;
			}
		} catch(Exception ex) {
			SimpleLogger.log("JDBCConnection.isAnormal : " + ex.getMessage(),-9079256848778919936L);
			SimpleLogger.log("JDBCConnection.isAnormal : unexpected exit !",-9079256848778919936L);
		}
		return true;
	}
	
	/**
	 * 打开连接
	 * 
	 * @param params <b>null</b>:使用原有的配置打开连接<br/>
	 *               <b>JdbcConfig</b>:使用新的配置打开连接<br/>
	 *               <b>Connection</b>:使用已经打开的连接<br/>
	 * @exception ConnectionException
	 */
	public void open(Object params) throws ConnectionException {
		if (params == null) {
			try {
				// Uses the current config, so load must have set url, account and password first;
				// any driver failure becomes a ConnectionException.
				connection = DriverManager.getConnection(config.getUrl(),config.getAccount(),config.getPassword());
			} catch(Exception ex) {
				throw new ConnectionException(ex.getMessage());
			}
		} else if (params instanceof JdbcConfig) {
			// The new config replaces the old one even if connecting then fails.
			config = (JdbcConfig)params;
			try {
				connection = DriverManager.getConnection(config.getUrl(),config.getAccount(),config.getPassword());
			} catch(Exception ex) {
				throw new ConnectionException(ex.getMessage());
			}
		} else if (params instanceof Connection) {
			// An adopted connection keeps the existing config, which still sets statement
			// timeouts.
			connection = (Connection)params;
			try {
				if (connection.isClosed()) throw new SQLException("connection already closed");
			} catch(Exception ex) {
				throw new ConnectionException(ex.getMessage());
			}
		} else throw new ConnectionException("class(" + params.getClass().getName() + ") not supported"); 
	}
	
	/**
	 * 判断连接是否打开
	 */
	public boolean isActive() {
		// Reports only whether a connection is held; isAbnormal is the call that actually probes
		// it.
		if (connection != null) return true;
		return false;
	}
	
	/**
	 * 断开连接
	 * 
	 * @exception ConnectionException
	 */
	public void close() throws ConnectionException {
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch(Exception ex) {
			throw new ConnectionException(ex.getMessage());
		}
	}	
	
	/**
	 * 判断连接是否关闭
	 */
	public boolean isFinished() {
		if (connection != null) return false;
		return true;
	}
	
	/**
	 * 创建Statement
	 * 
	 * @return Statement
	 * @exception SQLException
	 */
	public Statement createStatement() throws SQLException {
		Statement s;
		
		if (connection != null & config != null) {
			s = connection.createStatement();
			// The timeout is the configured milliseconds divided by 1000, e.g. 15000 gives 15 s; a
			// limit under 1000 ms gives 0, which JDBC treats as no limit. With no connection the
			// method returns null instead of throwing.
			s.setQueryTimeout((int)(config.getMaxQueryTime() / 1000));
			return s;
		}
		return null;
	}
	
	/**
	 * 创建PreparedStatement
	 *
	 * @return PreparedStatement
	 * @exception SQLException
	 */
	public PreparedStatement prepareStatement(String s) throws SQLException {
		PreparedStatement ps;
		
		if (connection != null && config != null) {
			ps = connection.prepareStatement(s);
			ps.setQueryTimeout((int)(config.getMaxQueryTime() / 1000));
			return ps;
		}
		return null;
	}

	/**
	 * 遍历属性
	 * 
	 * @param p 属性集
	 */
	public void appendStatus(Properties p) {
		if (config != null) config.fillProperties(p);
	}		
	
	/**
	 * 取得XML格式内容
	 */
	public String toXml() {
		if (config != null) return config.toXml();
		return "";
	}
	
	/**
	 * 装载设置参数
	 * 
	 * @param tag XML项
	 */
	public void load(XmlTag tag) {
		if (config != null) config.load(tag);
	}		
}
