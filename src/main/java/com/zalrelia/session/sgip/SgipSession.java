/*
 * Logs out by sending an SGIP unbind. The node id is derived from the enterprise code in the
 * CustomAuthenticate, and the packet is stamped with the current clock time and the sequence from
 * the writer. It is written straight to the connection, and then the authenticated flag is
 * cleared. The method returns false when there is no authentication or the write throws.
 */
package com.zalrelia.session.sgip;

import com.zalrelia.Clock;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.SgipProtocol;
import com.zalrelia.gateway.sgip.SGIPSimpleGateway;
import com.zalrelia.packet.sgip.SgipUnbind;
import com.zalrelia.security.CustomAuthenticate;
import com.zalrelia.security.EnterpriseAuthenticate;

public class SgipSession
	extends SgipStreamSession
{
	public SgipSession(int type, int role, SGIPSimpleGateway owner)
	{
		super(type, role, owner);
	}

	/**
	 * 发送注销请求
	 *
	 * @return boolean true-成功 false-失败
	 */
	public boolean logout()
	{
		EnterpriseAuthenticate ea = (CustomAuthenticate) getAuthentication();
		if (null == ea)
		{
			SimpleLogger.log("SGIPSession(" + getName2()
							  + ").logout : " + "fail to get authenticate !",
							  -9223372028264841216L);

			return false;
		}

		String enterpriseCode = ea.getEnterpriseCode();
		ea.getServiceCode();

		// Same derivation as in the datagram session login: a code of at most five characters such
		// as "12345" gives 312345.
		int timeoutMillis = 0;
		// 生成短信序号
		if (enterpriseCode.length() <= 5)
			timeoutMillis = (int) (300000L + Long.parseLong(enterpriseCode));
		else
			timeoutMillis = (int) (3000000000L + Long.parseLong(enterpriseCode));

		SgipUnbind unbind = new SgipUnbind(0);
		unbind.nodeId = timeoutMillis;
		Clock clock = new Clock();
		unbind.timestamp = clock.getTimestamp();
		unbind.sequence = this.writer.getSequence();

		try
		{
			SgipProtocol sgipSession = (SgipProtocol) getConnection();
			sgipSession.writePacket(unbind);

			// Authentication is cleared only after the write succeeds; if the write throws, the
			// session stays authenticated.
			setAuthenticated(false);

			return true;
		}
		catch (Exception exc)
		{
			SimpleLogger.log("SGIPSession(" + getName2()
							  + ").logout : " + exc.getMessage(),
							  -9223372028264841216L);
			SimpleLogger.log("SGIPSession(" + getName2()
							  + ").logout : " + "unexpected exit !",
							  -9223372028264841216L);
			return false;
		}
	}
}
