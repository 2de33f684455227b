package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cngp.CngpLogin;
import com.zalrelia.packet.cngp.CngpCommand2;
import com.zalrelia.packet.cngp.CngpCommand3;
import com.zalrelia.packet.cngp.CngpCommand4;
import com.zalrelia.packet.cngp.CngpCommand6;
import com.zalrelia.packet.cngp.CngpBind;
import com.zalrelia.packet.cngp.CngpCommand80000002;
import com.zalrelia.packet.cngp.CngpCommand80000003;
import com.zalrelia.packet.cngp.CngpCommand80000004;
import com.zalrelia.packet.cngp.CngpExitResponse;
import com.zalrelia.packet.cngp.CngpPacket;

//=============================================================================
/** CngpConnection
 */
public class CngpConnection extends ProtocolConnection {
  protected SimplePacket wrap(SimplePacket packet) throws ConnectionException {
    try {
      SimpleLogger.logPacket(packet, 562949953421312L);

      packet.beforeWrite();

      CngpPacket cngpPacket = new CngpPacket((CngpPacket)packet);

      cngpPacket.encodeFields();
      cngpPacket.seek(true, 0);

      SimpleLogger.logPacket(cngpPacket, 1125899906842624L);

      cngpPacket.beforeWrite();

      return cngpPacket;
    } catch(Exception ex) {
      throw new ConnectionException(ex.getMessage());
    }
  }

  protected SimplePacket unwrap(SimplePacket packet) throws ConnectionException {
    SimplePacket response;

    try {
      CngpPacket cngpPacket = new CngpPacket(packet);

      cngpPacket.afterRead();

      SimpleLogger.logPacket(cngpPacket, 1125899906842624L);

      switch(cngpPacket.version) {
      case 0x80000001:
        response = new CngpBind(cngpPacket); break;
      case 0x80000002:
        response = new CngpCommand80000002(cngpPacket); break;
      case 0x80000003:
        response = new CngpCommand80000003(cngpPacket); break;
      case 0x80000004:
        response = new CngpCommand80000004(cngpPacket); break;
      case 0x80000006:
        response = new CngpExitResponse(cngpPacket); break;
      case 1:
        response = new CngpLogin(cngpPacket); break;
      case 2:
        response = new CngpCommand2(cngpPacket); break;
      case 3:
        response = new CngpCommand3(cngpPacket); break;
      case 4:
        response = new CngpCommand4(cngpPacket); break;
      case 6:
        response = new CngpCommand6(cngpPacket); break;

      default: throw new ConnectionException("invalid CNGP command(0x" + HexUtil.toHex(cngpPacket.version) + ")");
      }

      response.afterRead();

      ((CngpPacket)response).decodeFields();

      SimpleLogger.logPacket(response, 562949953421312L);

      return response;
    } catch(Exception ex) {
      throw new ConnectionException(ex.getMessage());
    }
  }
}

//-----------------------------------------------------------------------------
// EOF
