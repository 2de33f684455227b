/*
 * Runs a console supervisor for a set of messaging gateways. main picks the configuration file
 * from its first argument, or config.xml in the user directory, loads it as XML, starts the logger
 * and passes the configured power level to ProcessManager. It then reads standard-input commands
 * until "exit" or a one-hour Timeout expires. The commands list gateway entries, list network
 * adapters or show one gateway's license details. Instance methods map numeric protocol codes to
 * gateway objects, register JDBC pools from configuration tags and renew the license expiry clock
 * from a fetched standard time. Two static flags, shared by every instance, are exported through
 * fillProperties.
 */
package com.zalrelia.gateway;

import com.zalrelia.ProcessManager;
import com.zalrelia.SimpleProcess;
import com.zalrelia.XmlTag;
import com.zalrelia.XmlLoader;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StandardTime;
import com.zalrelia.Timeout;
import com.zalrelia.EthernetAdapter;
import com.zalrelia.gateway.cmpp.Cmpp3ExtendedGateway;
import com.zalrelia.gateway.cmpp.Cmpp3CmppGateway;
import com.zalrelia.gateway.cmpp.CmppGateway;
import com.zalrelia.gateway.cmpp.Cmpp3WapGateway;
import com.zalrelia.gateway.cmpp.Cmpp3VariantTwoGateway;
import com.zalrelia.gateway.cmpp.LocationCmppGateway;
import com.zalrelia.gateway.cmpp.CmppSenaryGateway;
import com.zalrelia.gateway.cmpp.CmppSessionGateway;
import com.zalrelia.gateway.cmpp.Cmpp3Gateway;
import com.zalrelia.gateway.smpp.EncodingGateway;
import com.zalrelia.security.License;
import com.zalrelia.BannerUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 功能 : 系统主进程类 .
 * 1 整个系统的维护
 */
public class SimpleCenter extends SimpleProcess {
	//网关是否被终止过
	private static boolean terminated = false;
	//网关是否被重启过
	private static boolean restarted = false;
	//所述目录，即业务平台所在目录
	private File workDir;
	//程序的配置指针
	private XmlTag config;

	//构造函数，设置程序的名字为 SimpleCenter
	public SimpleCenter() {
		// These defaults only hold until main calls setWorkDir and setConfig, which it does right
		// after construction.
		super();
		setName("SimpleCenter");
		//设置运行所在目录为"."
		workDir = new File(".");
	}

	//析构函数，设置配置文件的程序指针为空指针
	public void finalize() {
		// Dropping both references releases this object's hold on the directory and configuration
		// tree; nothing else is closed here.
		workDir = null;
		config = null;
	}

	//设置配置文件指针
	public void setConfig(XmlTag tag) {
		// No copy is taken, so later changes to the tag through other references are seen here;
		// null is accepted and getConfig then returns null.
		config = tag;
	}

	//获取配置文件指针
	public XmlTag getConfig() {
		return config;
	}

	//设置工作目录
	public void setWorkDir(File dir) {
		workDir = dir;
	}

	//获取工作目录
	public File getWorkDir() {
		return workDir;
	}

	//机器的注册过期时间处理函数
	public boolean maintenance() {
		//尝试更新时间计时器
		if (License.tryRenewTimer()) {
			//取得标准时间类指针
			StandardTime standardTime = new StandardTime();
			//获取标准时间文本
			String timeText = StandardTime.fetchTime();
			//如果获取到的文本信息错误
			if (timeText == null || timeText.length() <= 0) {
				//则在日志中记录获取时间失败的信息
				SimpleLogger.log("SimpleCenter(" + getName2() + ").maintenance : fail to get standard time !", -9223372002495037440L);
				// The failure is logged but the method still returns true, and License keeps its
				// previous expiry timer because setExpiryTimer is never reached.
				return true;
			}
			//如果设置时间到标准时间类失败了
			if (standardTime.parse(timeText) == false) {
				//则在日志中记录设置时间失败的信息
				SimpleLogger.log("SimpleCenter(" + getName2() + ").maintenance : fail to set standard time !", -9223372002495037440L);
				// The text was fetched but could not be parsed into the StandardTime instance
				// created above, so, as with a failed fetch, the expiry timer stays as it was.
				return true;
			}
			//设置到时间计时器
			License.setExpiryTimer(standardTime);
		}
		// Every path returns true, including when tryRenewTimer declines a renewal, so the return
		// value never signals a failure.
		return true;
	}

	//创建网关的函数，按网关类型编号创建对应的网关
	protected SimpleGateway createGateway(int type, String name) {
		// Each case builds a new gateway that carries the given name, and no instance is cached or
		// reused. Supporting another protocol means adding a case here; any code without a case
		// falls to the default branch.
		switch (type) {
			case -16711680:
				return new com.zalrelia.gateway.rmi.RmiGateway(name);
			// Fully qualified names are needed because several simple class names repeat across
			// packages, such as ObjectGateway in rmi and ftp, and CmppGateway in cmpp and jdbc.
			case -16711664:
				return new com.zalrelia.gateway.rmi.ObjectGateway(name);
			case 17039360:
				return new com.zalrelia.gateway.smpp.SmppGateway(name);
			case 17039616:
				return new com.zalrelia.gateway.smpp.SessionGateway(name);
			case 17039872:
				return new com.zalrelia.gateway.smpp.PlainGateway(name);
			case 17040128:
				return new com.zalrelia.gateway.smpp.SubmitAddressGateway(name);
			case 17040384:
				return new com.zalrelia.gateway.smpp.ReceiptGateway(name);
			case 17040640:
				return new com.zalrelia.gateway.smpp.ChinaAddressGateway(name);
			case 17040896:
				return new EncodingGateway(name);
			case 33685504:
				return new CmppGateway(name);
			case 33685505:
				return new Cmpp3CmppGateway(name);
			case 33685507:
				return new LocationCmppGateway(name);
			case 33685760:
				return new com.zalrelia.gateway.cmpp.CmppQuaternaryGateway(name);
			case 33686016:
				return new com.zalrelia.gateway.cmpp.CmppExtendedGateway(name);
			case 33686017:
				return new com.zalrelia.gateway.cmpp.CmppReportGateway(name);
			case 33686272:
				return new com.zalrelia.gateway.cmpp.CmppSecondaryGateway(name);
			case 33686528:
				return new com.zalrelia.gateway.cmpp.CmppQuinaryGateway(name);
			case 33686784:
				return new com.zalrelia.gateway.cmpp.CmppPrimaryGateway(name);
			case 33687296:
				return new CmppSenaryGateway(name);
			case 33687552:
				return new CmppSessionGateway(name);
			case 33687808:
				return new com.zalrelia.gateway.cmpp.CmppTertiaryGateway(name);
			case 33751040:
				return new Cmpp3Gateway(name);
			case 33751296:
				return new com.zalrelia.gateway.cmpp.Cmpp3VariantOneGateway(name);
			case 33751552:
				return new Cmpp3ExtendedGateway(name);
			case 33753088:
				return new Cmpp3VariantTwoGateway(name);
			case 33753344:
				return new Cmpp3WapGateway(name);
			case 50397184:
				return new com.zalrelia.gateway.smias.SmiasGateway(name);
			case 50397441:
				return new com.zalrelia.gateway.smias.SmiasPlainGateway(name);
			case 67174400:
				return new com.zalrelia.gateway.sgip.SGIPGateway(name);
			case 67174656:
				return new com.zalrelia.gateway.sgip.SGIPSimpleGateway(name);
			case 83951616:
				return new com.zalrelia.gateway.smgp.SmgpGateway(name);
			case 83953920:
				return new com.zalrelia.gateway.smgp.SmgpReportGateway(name);
			case 83954176:
				return new com.zalrelia.gateway.smgp.SmgpStatusGateway(name);
			case 83954177:
				return new com.zalrelia.gateway.smgp.SmgpAckGateway(name);
			case 100728832:
				return new com.zalrelia.gateway.cngp.CngpGateway(name);
			case 100731136:
				return new com.zalrelia.gateway.cngp.CngpExtendedGateway(name);
			case 117506048:
				return new com.zalrelia.gateway.smtp.SmtpGateway(name);
			case 117506304:
				return new com.zalrelia.gateway.smtp.Mm7SmtpGateway(name);
			case 117506305:
				return new com.zalrelia.gateway.smtp.ReadableMm7SmtpGateway(name);
			case 134283264:
				return new com.zalrelia.gateway.pop3.POP3Gateway(name);
			case 134283520:
				return new com.zalrelia.gateway.pop3.MM7POP3Gateway(name);
			case 134283521:
				return new com.zalrelia.gateway.pop3.ReadableMM7POP3Gateway(name);
			case 152043520:
				return new com.zalrelia.gateway.http.console.HTTPGateway(name);
			case 152043521:
				return new com.zalrelia.gateway.http.packet.FileGateway(name);
			case 152044080:
				return new com.zalrelia.gateway.http.console.HttpXmlGateway(name);
			case 152044304:
				return new com.zalrelia.gateway.http.console.MMSGateway(name);
			case 167837696:
				return new com.zalrelia.gateway.ftp.FTPGateway(name);
			case 167837712:
				return new com.zalrelia.gateway.ftp.ObjectGateway(name);
			case 167837728:
				return new com.zalrelia.gateway.ftp.PropertiesGateway(name);
			case 167837744:
				return new com.zalrelia.gateway.ftp.XmlGateway(name);
			case 184614912:
				return new com.zalrelia.gateway.telnet.TelnetGateway(name);
			case 201392128:
				return new com.zalrelia.gateway.jdbc.JdbcGateway(name);
			case 201392384:
				return new com.zalrelia.gateway.jdbc.CmppGateway(name);
			case 201392640:
				return new com.zalrelia.gateway.jdbc.Cmpp3JdbcGateway(name);
			case 201392896:
				return new com.zalrelia.gateway.jdbc.ProvisionJdbcGateway(name);
			case 201392897:
				return new com.zalrelia.gateway.jdbc.CmppProvisionGateway(name);
			case 201393152:
				return new com.zalrelia.gateway.jdbc.SgipJdbcGateway(name);
			case 218169344:
				return new com.zalrelia.gateway.jsp.JspGateway(name);
			case 218169600:
				return new com.zalrelia.gateway.jsp.JspLoginGateway(name);
			case 218169856:
				return new com.zalrelia.gateway.jsp.JspServer(name);
			case 218170112:
				return new com.zalrelia.gateway.jsp.Mm1JspGateway(name);
			case 251723776:
				return new com.zalrelia.gateway.http.packet.SoapGateway(name);
			case 251724032:
				return new com.zalrelia.gateway.http.packet.L1Gateway(name);
			case 251724288:
				return new com.zalrelia.gateway.http.packet.LocationGateway(name);
			case 251724289:
				return new com.zalrelia.gateway.http.packet.LocationServiceGateway(name);
			case 251725845:
				return new com.zalrelia.gateway.http.packet.ProvisionGateway(name);
			case 251726080:
				return new com.zalrelia.gateway.http.packet.Mm7HttpGateway(name);
			case 251726336:
				return new com.zalrelia.gateway.http.packet.UniwiseGateway(name);
			case 251726593:
				return new com.zalrelia.gateway.http.packet.MmbppSendGateway(name);
			case 251726848:
				return new com.zalrelia.gateway.http.packet.MM1Gateway(name);
			case 285278208:
				return new com.zalrelia.gateway.serial.SerialGateway(name);
			case 285278464:
				return new com.zalrelia.gateway.serial.PDUGateway(name);
			case 302055424:
				return new com.zalrelia.gateway.idmp.IdmpGateway(name);
			case 302055680:
				return new com.zalrelia.gateway.idmp.IdmpGatewayVariant(name);
			/*默认处理没有支持的协议部分*/
			default : {
				// ProtocolRegistry is used only to give the code a readable name in the log;
				// callers receive null for any code without a case and must check for it.
				SimpleLogger.log("SimpleCenter(" + getName2() + ").load : gateway(" + ProtocolRegistry.getProtocolName(type) + ") not supported !", -9223372002495037440L);
				return null;
			}
		}
	}

	//加载数据库的函数
	public boolean loadDatabase(XmlTag child) {
		// This local JdbcConfig shadows the XmlTag field named config, so the field is neither
		// read nor changed in this method.
		com.zalrelia.connection.jdbc.JdbcConfig config = new com.zalrelia.connection.jdbc.JdbcConfig();
		config.load(child);
		String name = config.getName();
		//根据配置文件中的数据库连接配置来启动数据库连接池
		if (name != null && name.length() > 0) {
			// A configuration that loads a name but leaves the type at 0 is rejected before any
			// pool lookup.
			if (config.getType() == 0) {
				SimpleLogger.log("SimpleCenter(" + getName2() + ").loadDatabase : invalid database type !", -9223372002495037440L);
				return false;
			} else if (com.zalrelia.connection.jdbc.ConnectionManager.find(name) == null && com.zalrelia.connection.jdbc.ConnectionManager.register(config) == false) {
				SimpleLogger.log("SimpleCenter(" + getName2() + ").loadDatabase : fail to register pool(" + name + ") !", -9223372002495037440L);
				return false;
			}
			return true;
		} else {
			// A null or empty name fails without touching ConnectionManager.
			SimpleLogger.log("SimpleCenter(" + getName2() + ").loadDatabase : invalid database name !", -9223372002495037440L);
			return false;
		}
	}

	//写入属性的函数
	public void fillProperties(Properties properties) {
		// The flags are stored as the strings "true" or "false" and come from static fields, so
		// every SimpleCenter instance reports the same values.
		properties.put("terminated", Boolean.toString(isTerminated()));
		properties.put("restarted", Boolean.toString(isRestarted()));
	}

	//获取网关是否被终止过
	public static boolean isTerminated() {
		return terminated;
	}

	//设置网关被终止过了
	public static void terminate() {
		// The flag is only ever set here; no method shown clears it.
		terminated = true;
	}

	//获取网关是否被重启过
	public static boolean isRestarted() {
		return restarted;
	}

	//主方法
	public static void main(String args[]) {
		//先在屏幕输出banner信息
		BannerUtil.printBanner("Simple Center 1.0");
		//获取当前用户目录
		String cd = System.getProperty("user.dir");
		// A relative path given in args[0] resolves against the JVM's working directory, while the
		// default config.xml is looked up in user.dir.
		File confFile = null;
		//如果传入了参数，则第一个参数指明配置文件
		if (args.length > 0) {
			//取指明的配置文件作为配置文件
			confFile = new File(args[0]);
		} else {
			//取当前目录的config.xml为配置文件
			confFile = new File(cd, "config.xml");
		}
		//如果文件打开失败
		if (confFile.isFile() == false) {
			//则在屏幕输出打开失败信息
			System.out.println("SimpleCenter.main : invalid file !");
			// A directory or a missing path stops here, before the logger or ProcessManager are
			// touched, so nothing needs to be shut down.
			return;
		}
		//如果配置文件不存在
		if (confFile.exists() == false) {
			//则在屏幕输出没有找到配置文件
			System.out.println("SimpleCenter.main : config.xml does not exist !");
			return;
		}
		//装载xml配置文件
		XmlTag config = XmlLoader.loadXml(confFile);
		//如果配置文件为空的
		if (config == null) {
			//则在屏幕输出加载配置文件失败信息
			System.out.println("SimpleCenter.main : fail to load config file !");
			// A null result from XmlLoader ends the run, and the message gives no more detail
			// about the failure.
			return;
		}
		//启动日志记录模块
		if (SimpleLogger.start(-1L) == false) {
			//则在屏幕输出打开失败的错误
			System.out.println("SimpleCenter.main : fail to initialize log !");
			// The shutdown calls at the end of main are skipped here, as on every earlier return.
			return;
		}

		//读取配置文件信息中的全局功效级别，并设置给进程管理器
		ProcessManager.setPower(config.getInteger("\\.power", 0));
		//以控制台方式进行管理
		try {
			//建立当前的业务平台信息并记录其工作目录信息与配置信息
			SimpleCenter process = new SimpleCenter();
			//设置系统工作目录为用户当前目录
			process.setWorkDir(new File(cd));
			//设置当前业务平台的配置信息指针
			process.setConfig(config);
			//获取控制台输入为标准读入
			InputStreamReader inStreamReader = new InputStreamReader(System.in);
			//提供缓存方式读取输入流数据
			BufferedReader reader = new BufferedReader(inStreamReader);
			//建立一个一个小时的超时计时器
			Timeout timer = new Timeout(3600000L);
			//一直到计时器超时
			while (timer.isExpired() == false) {
				//阻塞读取控制命令
				String command = reader.readLine();
				//如果读取到一条命令，且命令长度大于0
				if (command != null && command.length() > 0) {
					//如果命令为退出命令
					if (command.equals("exit")) {
						// Commands are matched exactly and are case-sensitive, and empty lines are
						// ignored by the check above.
						System.out.println("SimpleCenter.main : system exit !");
						// Leaving the loop continues to the stream closing and the shutdown steps
						// below, the same as a timer expiry.
						break;
					}
					//如果命令为取得网关命令
					else if (command.equals("gateways")) {
						// The list comes from the loaded configuration, not from running gateway
						// objects, so it shows what is configured, not what is active.
						System.out.println("SimpleCenter.main : enumerate gateways !");
						//取到配置文件里的网关号信息
						Enumeration e = config.enumerateChildrenNamed("gateway");
						//循环查询所有的网关信息
						while (e.hasMoreElements()) {
							XmlTag child = (XmlTag)e.nextElement();
							// A gateway tag with no name or type attribute prints an empty string
							// in its place.
							System.out.println("\tgateway(" + child.getStringOr("\\.name", "") + ").type = " + child.getStringOr("\\.type", ""));
						}
					} else if (command.equals("adapters")) {
						System.out.println("SimpleCenter.main : enumerate adapters !");
						Enumeration e = EthernetAdapter.getAdapters();
						// getAdapters may return null, in which case only the header line is
						// printed.
						while (e != null && e.hasMoreElements()) {
							EthernetAdapter adapter = (EthernetAdapter)e.nextElement();
							System.out.println("\t" + adapter.getMacAddress() + "/" + adapter.getIpAddress());
						}
					} else if (command.startsWith("show")) {
						// Only the first four characters are cut off before trimming, so "show  g1
						// " gives "g1" and "showg1" also gives "g1". A bare "show" gives an empty
						// string and reaches the message below.
						command = command.substring(4);
						command = command.trim();
						if (command != null && command.length() > 0) {
							// Matches a gateway child whose name attribute equals the argument
							// exactly.
							Object child = config.findChildByNameAndAttr("gateway", "name", command);
							if (child != null) {
								// flag records whether at least one license tag was found. Each
								// license tag under the gateway prints its own block, so two tags
								// produce two blocks.
								boolean flag = false;
								Enumeration e = ((XmlTag)child).enumerateChildrenNamed("license");
								while (e.hasMoreElements()) {
									flag = true;
									License license = License.fromConfig((XmlTag)e.nextElement());
									System.out.println("SimpleCenter.main : show status of gateway(" + command + ") license !");
									System.out.println("\ttype = \"" + ((XmlTag)child).getStringOr("\\.type", "") + "\"");
									System.out.println("\tuser = \"" + license.getAuthenticate() + "\"");
									// The digest input is the gateway type followed by its name
									// with no separator. For example, type "cmpp" and name "g1"
									// hash the text "cmppg1", which is printed as hex.
									System.out.println("\tmd5 = 0x" + HexUtil.toHex(license.computeMd5(((XmlTag)child).getStringOr("\\.type", "") + command)));
									System.out.println("\tstartTime = \"" + license.getValidFrom().format() + "\"");
									System.out.println("\tendTime = \"" + license.getValidTo().format() + "\"");
									System.out.println("\texpired = " + (license.isExpired() ? "yes" : "no"));
									System.out.println("\tmacAddress = \"" + license.getLocalAddress().getMacAddress() + "\"");
									System.out.println("\tipAddress = \"" + license.getLocalAddress().getIpAddress() + "\"");
									System.out.println("\tenabled = " + (license.isEnabled() ? "yes" : "no"));
								}
								// The gateway exists but has no license children, which is
								// reported separately from an unknown gateway name.
								if (flag == false) {
									System.out.println("SimpleCenter.main : fail to find config of license !");
								}
							} else {
								System.out.println("SimpleCenter.main : no specified config !");
							}
						} else {
							System.out.println("SimpleCenter.main : no specified gateway !");
						}
					} else {
						// Any other non-empty line, such as "Exit" or "gateway", is reported here
						// and the loop waits for the next line.
						System.out.println("SimpleCenter.main : command not supported !");
					}
				}
			}
			//关闭控制台输入流
			inStreamReader.close();
			//关闭缓存读取输入流
			reader.close();
		} catch (Exception e) {
			// Any exception thrown inside the try block, including read errors on standard input,
			// prints its message and then falls through to the same shutdown as a normal exit.
			System.out.println("SimpleCenter.main : " + e.getMessage());
			System.out.println("SimpleCenter.main : unexpected exit !");
		}
		//关闭进程管理器
		ProcessManager.shutdown();
		//关闭日志处理
		SimpleLogger.stop();
		//系统直接关闭
		System.exit(0);
	}
}
