/*
 * Runs an SMS session over a modem serial line. openDevice opens the ModemConnection, reads its
 * capacity and identity strings, and switches it to PDU message format. It then checks a license
 * keyed on the gateway's protocol name plus gateway name and on the modem serial number, and
 * closes the connection on any failure. login stores the address from the ServiceCenter
 * authentication, and preprocess later copies it into submit PDUs whose service center digits are
 * empty, so login must run before submits are preprocessed for that fill-in to carry an address.
 */
package com.zalrelia.session.serial;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.ModemConnection;
import com.zalrelia.gateway.ProtocolRegistry;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.pdu.PduType;
import com.zalrelia.packet.pdu.ServiceCenterAddress;
import com.zalrelia.packet.pdu.SubmitPdu;
import com.zalrelia.security.ServiceCenter;

/**
 *
 * <p>Title: ModemSerialStreamSession</p>
 * <p>Description: Modem串口会话类</p>
 */
public class ModemSerialStreamSession
	extends SerialStreamSession
{
	/**
	 * Address taken from the ServiceCenter authentication in login; while login has not run it is
	 * null, and preprocess would write that null into empty service center digits.
	 */
	private String loginName;
	/**
	 * Slot count reported by the modem in openDevice; in this class it is only logged.
	 */
	private int capacity;
	/**
	 * Identity strings read from the modem in openDevice; the serial number also serves as the
	 * license key.
	 */
	private String manufacturer;
	private String model;
	private String revision;
	private String serialNumber;

	/**
	 * 构造函数
	 *
	 * @param type int 短信会话类型
	 * @param owner PacketGateway 短消息网关
	 */
	public ModemSerialStreamSession(int type, int role, PacketGateway owner)
	{
		super(type, role, owner, new ModemConnection());
	}

	/**
	 * Clears the identity strings and login name after the base cleanup; capacity is left as is.
	 */
	public void finalize()
	{
		super.finalize();
		loginName = null;
		manufacturer = null;
		model = null;
		revision = null;
		serialNumber = null;
	}

	public boolean openDevice(Object para)
	{
		try
		{
			ModemConnection packetSession = (ModemConnection) getConnection();

			if (packetSession == null)
			{
				SimpleLogger.log("ModemSerialStreamSession(" + getName2()
								  + ").open : " + "connection of session is null!",
								  -9223372028264841216L);
				return false;
			}

			// open must succeed before any query; an exception from it or from any later modem
			// call lands in the catch below, which closes the connection and returns false.
			packetSession.open(para);

			packetSession.ping();
			packetSession.setVerbose(true);

			this.capacity = packetSession.getCapacity();
			SimpleLogger.log("ModemSerialStreamSession(" + getName2()
							  + ").open : " + "capacity(" + this.capacity
							  + ") !", 1152921513196781568L);

			// Each identity string is logged only when non-empty; a null or empty answer is still
			// stored.
			this.manufacturer = packetSession.getManufacturer();
			if (this.manufacturer != null && this.manufacturer.length() > 0)
			{
				SimpleLogger.log("ModemSerialStreamSession(" + getName2()
							  + ").open : " + "manufacture identification("
							  + this.manufacturer + ") !",
							  1152921513196781568L);
			}

			this.model = packetSession.getModel();
			if (this.model != null && this.model.length() > 0)
			{
				SimpleLogger.log("ModemSerialStreamSession(" + getName2()
							  + ").open : " + "manufacture model("
							  + this.model + ") !",
							  1152921513196781568L);
			}

			this.revision = packetSession.getRevision();
			if (this.revision != null && this.revision.length() > 0)
			{
				SimpleLogger.log("ModemSerialStreamSession(" + getName2()
							  + ").open : " + "manufacture revision("
							  + this.revision + ") !",
							  1152921513196781568L);
			}

			// A null or empty serial number is replaced by a fixed string, so the license check
			// below always receives a non-empty key.
			this.serialNumber = packetSession.getSerialNumber();
			if (this.serialNumber != null && this.serialNumber.length() > 0)
			{
				SimpleLogger.log("ModemSerialStreamSession(" + getName2()
							  + ").open : " + "serial number("
							  + this.serialNumber + ") !",
							  1152921513196781568L);
			}
			else
				this.serialNumber = "www.vendor.example";

			// 设定发送短信为PDU方式
			packetSession.setMessageFormat(0);

			// for wavecom modem
			if ((this.manufacturer != null) && (this.manufacturer.length() > 0)
				&& (this.manufacturer.toUpperCase().indexOf("WAVECOM") >= 0))
			{
				// 设置终端返回详细错误
				packetSession.setVerboseErrors(true);
			}

			// 检查授权
			if (!checkLicense(ProtocolRegistry.getProtocolName(this.getGateway()
				.getType())
				+ this.getGateway().getName2(), this.serialNumber))
			{
				// The opened connection is closed before returning false, so a device that fails
				// the license check is not left open.
				packetSession.close();
				SimpleLogger.log("ModemSerialStreamSession(" + getName2()
								  +
								  ").open : " + "fail to check license of session !",
								  -9223372028264841216L);
				return false;
			}

			return true;
		}
		catch (Exception exc)
		{
			// Errors from close are swallowed so that the exception that caused the failure is the
			// one logged.
			ModemConnection openedSession = (ModemConnection) getConnection();
			if (openedSession != null)
			{
				try
				{
					openedSession.close();
				}
				catch (Exception closeExc)
				{
				}
			}
			SimpleLogger.log("ModemSerialStreamSession(" + getName2()
							  + ").open : " + exc.getMessage(),
							  -9223372028264841216L);
			SimpleLogger.log("ModemSerialStreamSession(" + getName2()
							  + ").open : " + "unexpected exit !",
							  -9223372028264841216L);
			return false;
		}
	}

	/**
	 * Deliver, submit and receipt PDUs count as requests; general responses are recognised by
	 * isResponse instead.
	 */
	public boolean isRequest(SimplePacket packet)
	{
		if (PduType.isDeliverSubmitOrReceipt(packet.version))
		{
			return true;
		}

		return false;
	}

	public boolean isResponse(SimplePacket packet)
	{
		if (PduType.isGeneralResponse(packet.version))
		{
			return true;
		}

		return false;
	}

	/**
	 * Session types pair up: the import rule of 16842753 equals the export rule of 16908289 and
	 * the reverse, likewise 16842754 with 16908290 and 16842755 with 16908291, so what one side
	 * exports its partner imports. An unlisted type exports nothing.
	 */
	public boolean isExportable(SimplePacket packet)
	{
		switch (getType())
		{
			case 16842753:
			{
				return PduType.isSubmit(packet.version);
			}
			case 16842754:
			{
				return PduType.isGeneralResponseFlag(packet.version);
			}
			case 16842755:
			{
				return PduType.isSubmitOrResponse(packet.version);
			}

			case 16908289:
			{
				return PduType.isGeneralResponseType(packet.version);
			}
			case 16908290:
			{
				return PduType.isDeliverOrReceipt(packet.version);
			}
			case 16908291:
			{
				return PduType.isDeliverOrResponse(packet.version);
			}
		}

		return false;
	}

	/**
	 * Mirror of isExportable; an unlisted session type imports nothing.
	 */
	public boolean isImportable(SimplePacket packet)
	{
		switch (getType())
		{
			case 16842753:
			{
				return PduType.isGeneralResponseType(packet.version);
			}
			case 16842754:
			{
				return PduType.isDeliverOrReceipt(packet.version);
			}
			case 16842755:
			{
				return PduType.isDeliverOrResponse(packet.version);
			}

			case 16908289:
			{
				return PduType.isSubmit(packet.version);
			}
			case 16908290:
			{
				return PduType.isGeneralResponseFlag(packet.version);
			}
			case 16908291:
			{
				return PduType.isSubmitOrResponse(packet.version);
			}
		}

		return false;
	}

	public boolean preprocess(SimplePacket packet)
	{
		// 预处理数据包
		if (packet.version == 1)
		{
			// Version 1 is treated as a submit PDU; a missing service center address object is
			// created so its digits can be filled in.
			SubmitPdu submitPdu = (SubmitPdu) packet;
			if (submitPdu.serviceCenterAddress == null)
			{
				submitPdu.serviceCenterAddress = new ServiceCenterAddress();
			}
			String senderAddress = submitPdu.serviceCenterAddress.digits;
			// Only null or empty digits are replaced by the login address; digits already set by
			// the sender are kept.
			if ((senderAddress == null) || (senderAddress.length() <= 0))
			{
				submitPdu.serviceCenterAddress.digits = this.loginName;
			}
		}

		return super.preprocess(packet);
	}

	/**
	 * <br>发送登录请求</br>
	 *
	 * @return boolean
	 */
	public boolean login()
	{
		// Without a ServiceCenter authentication the base login is never attempted.
		ServiceCenter ca = (ServiceCenter) getAuthentication();
		if (null == ca)
		{
			SimpleLogger.log("ModemSerialStreamSession(" + getName2()
							  + ").login : " + "fail to get authenticate !",
							  -9223372028264841216L);

			return false;
		}

		// Stored before the base login runs, so preprocess uses this address even if the base
		// login then fails.
		this.loginName = ca.getAddress();

		return super.login();
	}
}
