/*
 * Carries SGIP traffic over a datagram session and rewrites packets on the way through. preprocess
 * reports each packet to listeners, refreshes the timeout and touches the writer for traffic
 * packets. It also normalises submit packets: SP code from the enterprise code, service number
 * prefix, the 86 prefix on numbers, and non-empty content. postprocess reverses the number rewrite
 * for deliver packets, stripping 86 and adding the local prefix, and touches the reader. login and
 * accept load the enterprise code, service number and local prefix from the CustomAuthenticate, so
 * each rewrite that depends on them is skipped until one of them has run.
 */
package com.zalrelia.session.sgip;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.SgipCodec;
import com.zalrelia.gateway.sgip.SGIPGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.sgip.SgipDeliver;
import com.zalrelia.packet.sgip.SgipBind;
import com.zalrelia.packet.sgip.SgipSubmit;
import com.zalrelia.packet.sgip.SgipTypes;
import com.zalrelia.security.CustomAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronizeDatagramSession;

public class SgipDatagramSession
	extends AsynchronizeDatagramSession
{
	/**
	 * Set in login or accept and non-empty once either passes its check; it is parsed there with
	 * Long.parseLong, which throws NumberFormatException for a non-numeric code.
	 */
	private String enterpriseCode;
	private String serviceNumber;
	/**
	 * Local dialling prefix: stripped from user numbers in submits and put back on the user number
	 * of deliver packets.
	 */
	private String localPrefix;
	private int timeoutMillis;

	/**
	 * 构造函数
	 *
	 * @param type int 业务类型
	 * @param role int 连接类型
	 * @param owner SGIPGateway 短消息网关
	 */
	public SgipDatagramSession(int type, int role, SGIPGateway owner)
	{
		super(type, role, owner, new SgipCodec());
	}

	public void finalize()
	{
		super.finalize();
		this.enterpriseCode = null;
		this.serviceNumber = null;
		this.localPrefix = null;
	}

	public boolean preprocess(SimplePacket packet)
	{
		notifyListeners("<<<<<<<<",
			"packet(" + SgipTypes.getTypeName(packet.version) + ","
			+ packet.sequence
			+ ")");

		if (SgipTypes.isTraffic(packet.version))
		{
			refreshTimeout();
			writer.touch();
		}

		if (packet.version == 3) // 预处理提交体
		{
			SgipSubmit submit = (SgipSubmit) packet;

			// 自定义SP代码=企业代码的后5位
			if ((this.enterpriseCode != null) &&
				(this.enterpriseCode.length() > 0))
			{
				// The SP code keeps at most the last five characters, e.g. "1234567" becomes
				// "34567" while "123" is used whole.
				if (this.enterpriseCode.length() <= 5)
					submit.corpId = this.enterpriseCode;
				else
					submit.corpId = this.enterpriseCode.substring(this.enterpriseCode
						.
						length() -
						5);
			}

			// 前缀不符合系统定义的，统一改为系统前缀
			if ((this.serviceNumber != null) &&
				(this.serviceNumber.length() > 0))
			{
				// A missing, empty or wrongly prefixed SP number is replaced by the whole service
				// number, e.g. with service number "1065", "1066888" is replaced but "1065888" is
				// kept.
				if ( (submit.spNumber == null) ||
					(submit.spNumber.length() <= 0) ||
					!submit.spNumber.startsWith(this.serviceNumber))
				{
					// 前缀不符合格式要求的统一修改
					submit.spNumber = this.serviceNumber;
				}
			}

			// 移动号码前面加86
			if ((submit.chargeNumber != null) &&
				(submit.chargeNumber.length() > 0) &&
				submit.chargeNumber.startsWith("13"))
				submit.chargeNumber = "86" + submit.chargeNumber;

			// 去掉本地前缀，手机号码前面加86
			if ((submit.userNumbers != null) && (submit.userNumbers.length > 0))
			{
				// The charge number above gets 86 only when it starts with 13, but every non-null
				// user number gets 86 unless it already has it: with prefix "0", "013912345678"
				// becomes "13912345678" and then "8613912345678". Null entries are left alone.
				for (int no = 0; no < submit.userNumbers.length; no++)
				{
					if (submit.userNumbers[no] != null)
					{
						if ( (this.localPrefix != null) &&
							(this.localPrefix.length() > 0) &&
							submit.userNumbers[no].startsWith(this.localPrefix))
						{
							submit.userNumbers[no] = submit.userNumbers[no].
								substring(this.localPrefix.length());
						}
						if (!submit.userNumbers[no].startsWith("86"))
						{
							submit.userNumbers[no] = "86" + submit.userNumbers[no];
						}
					}
				}
			}

			// 短消息内容不能为空
			if ((submit.messageContent == null) || (submit.messageContent.length <= 0))
			{
				// An empty body becomes the text "(No Content)" with coding 0, and the length is
				// updated to match, 12 bytes under an ASCII-compatible default charset.
				submit.messageCoding = 0;
				submit.messageContent = "(No Content)".getBytes();
				submit.messageLength = submit.messageContent.length;
			}
		}

		return super.preprocess(packet);
	}

	public boolean postprocess(SimplePacket packet)
	{
		notifyListeners(">>>>>>>>",
			"packet(" + SgipTypes.getTypeName(packet.version) + ","
			+ packet.sequence
			+ ")");

		// preprocess refreshes the timeout and touches the writer, while postprocess resets the
		// timeout and touches the reader; only traffic packet types trigger either.
		if (SgipTypes.isTraffic(packet.version))
		{
			resetTimeout();
			reader.touch();
		}

		// 包处理
		if (packet.version == 4)
		{
			// Version 4 is treated as a deliver: "8613912345678" loses its 86 and, with local
			// prefix "0", becomes "013912345678". The prefix is added even when no 86 was removed.
			SgipDeliver deliver = (SgipDeliver) packet;

			String number = deliver.userNumber;
			if ( (number != null) && number.startsWith("86"))
			{
				number = number.substring(2);
				//　去掉86前缀
				deliver.userNumber = number;
			}

			// 加上本地前缀
			if ( (this.localPrefix != null)
				&& (this.localPrefix.length() > 0)
				&& (number != null) && (number.length() > 0))
			{
				deliver.userNumber = this.localPrefix + number;
			}
		}

		return super.postprocess(packet);
	}

	public boolean isRequest(SimplePacket packet)
	{

		if (SgipTypes.isRequest(packet.version))
		{
			return true;
		}

		return false;
	}

	public boolean isResponse(SimplePacket packet)
	{
		if (SgipTypes.isResponse(packet.version))
		{
			return true;
		}

		return false;
	}

	public boolean isExportable(SimplePacket packet)
	{
		// Redundance session types pass only the two packet versions listed, and the same two in
		// isImportable.
		if (ServiceTypes.isRedundance(getType()))
		{
			switch(packet.version)
			{
				case -2147483643:
				case 5:
				{
					return true;
				}
				default:
					return false;
			}
		}

		// Types pair up: 33619969 exports what 33685505 imports and the reverse, likewise 33619970
		// with 33685506 and 33619971 with 33685507. Any other type exports every packet.
		switch (getType())
		{
			case 33619969:
			{
				return SgipTypes.isSubmit(packet.version);
			}
			case 33619970:
			{
				return SgipTypes.isDeliverResponse(packet.version);
			}
			case 33619971:
			{
				return SgipTypes.isSubmitOrResponse(packet.version);
			}

			case 33685505:
			{
				return SgipTypes.isSubmitResponse(packet.version);
			}
			case 33685506:
			{
				return SgipTypes.isDeliverOrReport(packet.version);
			}
			case 33685507:
			{
				return SgipTypes.isDeliverOrResponse(packet.version);
			}

		}

		return true;
	}

	public boolean isImportable(SimplePacket packet)
	{
		if (ServiceTypes.isRedundance(getType()))
		{
			switch(packet.version)
			{
				case -2147483643:
				case 5:
				{
					return true;
				}
				default:
					return false;
			}
		}

		switch (getType())
		{
			case 33619969:
			{
				return SgipTypes.isSubmitResponse(packet.version);
			}
			case 33619970:
			{
				return SgipTypes.isDeliverOrReport(packet.version);
			}
			case 33619971:
			{
				return SgipTypes.isDeliverOrResponse(packet.version);
			}

			case 33685505:
			{
				return SgipTypes.isSubmit(packet.version);
			}
			case 33685506:
			{
				return SgipTypes.isDeliverResponse(packet.version);
			}

			case 33685507:
			{
				return SgipTypes.isSubmitOrResponse(packet.version);
			}
		}

		// Unlike the modem session, an unlisted type here imports every packet.
		return true;
	}

	public boolean login()
	{
		CustomAuthenticate ca = (CustomAuthenticate) getAuthentication();
		if (null == ca)
		{
			SimpleLogger.log("SGIPDatagramSession(" + getName2()
							  + ").login : " + "fail to get authenticate !",
							  -9223372028264841216L);

			return false;
		}

		// A null or empty enterprise code stops the login before the base login runs, leaving the
		// service number and prefix from any earlier login in place.
		this.enterpriseCode = ca.getEnterpriseCode();
		if ((this.enterpriseCode == null) || (this.enterpriseCode.length() <= 0))
		{
			SimpleLogger.log("SGIPDatagramSession(" + getName2()
							  + ").login : " + "invalid enterprise code !",
							  -9223372028264841216L);
			return false;
		}

		this.serviceNumber = ca.getServiceCode();
		this.localPrefix = ca.getPrefix();
		// 生成短信序号
		new SgipBind(0);
		// For a code of at most five characters the value is 300000 plus the code, e.g. "12345"
		// gives 312345; longer codes add a larger base before the cast to int.
		if (this.enterpriseCode.length() <= 5)
			this.timeoutMillis = (int) (300000L +
									Long.parseLong(this.enterpriseCode));
		else
			this.timeoutMillis = (int) (300000L * 10000L +
									Long.parseLong(this.enterpriseCode));

		return super.login();
	}

	public boolean accept()
	{
		// Same setup as login, for the accepting side; the base accept runs only after the
		// enterprise code has been loaded and checked.
		CustomAuthenticate ca = (CustomAuthenticate) getAuthentication();
		if (null == ca)
		{
			SimpleLogger.log("SGIPDatagramSession(" + getName2()
							  + ").accept : " + "fail to get authenticate !",
							  -9223372028264841216L);

			return false;
		}

		this.enterpriseCode = ca.getEnterpriseCode();
		if ((this.enterpriseCode == null) || (this.enterpriseCode.length() <= 0))
		{
			SimpleLogger.log("SGIPDatagramSession(" + getName2()
							  + ").accept : " + "invalid enterprise code !",
							  -9223372028264841216L);

			return false;
		}

		this.serviceNumber = ca.getServiceCode();
		this.localPrefix = ca.getPrefix();
		// 生成短信序号
		new SgipBind(0);
		if (this.enterpriseCode.length() <= 5)
			this.timeoutMillis = (int) (300000L +
									Long.parseLong(this.enterpriseCode));
		else
			this.timeoutMillis = (int) (300000L * 10000L +
									Long.parseLong(this.enterpriseCode));

		return super.accept();
	}
}
