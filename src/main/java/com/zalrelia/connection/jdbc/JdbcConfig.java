/*
 * Holds the settings for one database connection: name, type code, driver class, url, account,
 * password, and limits on errors, uses, query time and idle time. load fills it from an XmlTag,
 * reading the time limits in seconds and storing them in milliseconds, while fillProperties and
 * toXml report them back in whole seconds. ConnectionManager looks configs up by name, and
 * JdbcConnection uses the url, account, password and query time to open connections and time
 * statements.
 */
package com.zalrelia.connection.jdbc;

import com.zalrelia.ConfigEntry;
import com.zalrelia.XmlTag;

import java.util.Properties;

/**
 * JDBC连接设置
 */

public class JdbcConfig {
	private String name;             // 连接名称
	/**
	 * A ConnectionType bit field, set only by load.
	 */
	private int type;                // 数据库类型
	private String driver;           // 驱动程序类名
	private String url;              // 地址
	private String account;          // 账号
	private String password;          // 口令
	private int maxErrorCount = 50;        // 最大失败次数
	private int maxUseCount = 256;          // 最大使用次数
	/**
	 * Stored in milliseconds; JdbcConnection divides it by 1000 to get the statement timeout in
	 * seconds.
	 */
	private long maxQueryTime = 15000L;        // 最大查询时间(ms)
	private long maxIdleTime = 300000L;         // 最大空闲时间(ms)
	
	/**
	 * 释放所有资源
	 */
	public void finalize() {
		name = null;
		driver = null;
		url = null;
		account = null;
		password = null;
	}
	
	/**
	 * 取得连接名称
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 取得数据库类型
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * 取得驱动程序类名
	 */
	public String getDriver() {
		return driver;
	}
	
	/**
	 * 设置驱动程序类名
	 * 
	 * @param driver 类名
	 */
	public void setDriver(String driver) {
		this.driver = driver;
	}
	
	/**
	 * 取得地址
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * 设置地址
	 *
	 * @param url 地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * 取得账号
	 */
	public String getAccount() {
		return account;
	}
	
	/**
	 * 设置账号
	 *
	 * @param account 账号
	 */
	public void setAccount(String account) {
		this.account = account;
	}
	
	/**
	 * 设置最大失败次数
	 */
	public void setMaxErrorCount(int count) {
		maxErrorCount = count;
	}
	
	/**
	 * 设置最大使用次数
	 *
	 * @param count 使用次数
	 */
	public void setMaxUseCount(int count) {
		maxUseCount = count;
	}
	
	/**
	 * 取得最大查询时间
	 */
	public long getMaxQueryTime() {
		return maxQueryTime;
	}
	
	/**
	 * 设置最大查询时间
	 * 
	 * @param time 最大查询时间
	 */
	public void setMaxQueryTime(long time) {
		maxQueryTime = time;
	}
	
	/**
	 * 设置最大空闲时间
	 * 
	 * @param time 最大空闲时间
	 */
	public void setMaxIdleTime(long time) {
		maxIdleTime = time;
	}
	
	/**
	 * 取得口令
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * 取得属性集
	 * 
	 * @param p 属性集
	 */
	public void fillProperties(Properties p) {
		// Null or empty text settings are left out, while the numeric limits are always written.
		if (name != null && name.length() > 0) p.setProperty("name",name);
		p.setProperty("type",ConnectionType.toDescription(type));
		p.setProperty("max error count",Integer.toString(maxErrorCount));
		p.setProperty("max use count",Integer.toString(maxUseCount));
		// Integer division reports whole seconds, so 15000 ms gives 15 and 1500 ms gives 1.
		p.setProperty("max query time",Long.toString(maxQueryTime / 1000));
		p.setProperty("max idle time",Long.toString(maxIdleTime / 1000));
		if (driver != null && driver.length() > 0) p.setProperty("driver",driver);
		if (url != null && url.length() > 0) p.setProperty("url",url);
		if (account != null && account.length() > 0) p.setProperty("account",account);
		if (password != null && password.length() > 0) p.setProperty("password",password);
	}
	
	/**
	 * 取得XML格式内容
	 */
	public String toXml() {
		String s;
		
		s = "";
		// Values are concatenated as they are, so an unset field shows as the text null.
		s += "<database name=\"" + name + "\"" + " type=\"" + ConnectionType.toDescription(type) + "\">";
		s += "<count error=\"" + maxErrorCount + "\"" + " use=\"" + maxUseCount + "\"/>";
		s += "<timeout query=\"" + maxQueryTime / 1000 + "\"" + " idle=\"" + maxIdleTime / 1000 + "\"/>";
		s += "<driver>" + driver + "</driver>";
		s += "<url>" + url + "</url>";
		s += "<account>" + account + "</account>";
		s += "<password>" + password + "</password>";
		s += "</database>";
		return s;
	}
	
	/**
	 * 从XML项中读入设置参数
	 * 
	 * @param tag XML项
	 */
	public void load(XmlTag tag) {
		ConfigEntry ce;
		
		name = tag.getValue("\\.name");
		type = ConnectionType.toType(tag.getStringOr("\\.type","standard"));
		// Every numeric limit is overwritten here, each with its own fallback when the tag is
		// absent: 3 errors, 256 uses, 30 s query and 300 s idle, replacing the field initializers.
		setMaxErrorCount(tag.getInteger("\\count.error",3));
		setMaxUseCount(tag.getInteger("\\count.use",256));
		// Seconds become milliseconds through a long multiply, so 30 becomes 30000 with no int
		// overflow.
		setMaxQueryTime(tag.getInteger("\\timeout.query",30) * 1000L);
		setMaxIdleTime(tag.getInteger("\\timeout.idle",300) * 1000L);
		ce = tag.getTag("driver");
		if (ce != null) setDriver(ce.getText());
		ce = tag.getTag("url");
		if (ce != null) setUrl(ce.getText());
		ce = tag.getTag("account");
		if (ce != null) setAccount(ce.getText());
		ce = tag.getTag("password");
		if (ce != null) password = ce.getText();
	}
}
