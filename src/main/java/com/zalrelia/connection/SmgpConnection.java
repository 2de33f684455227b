package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smgp.SmgpCommand1;
import com.zalrelia.packet.smgp.SmgpCommand2;
import com.zalrelia.packet.smgp.SmgpCommand3;
import com.zalrelia.packet.smgp.SmgpCommand4;
import com.zalrelia.packet.smgp.SmgpCommand6;
import com.zalrelia.packet.smgp.SmgpCommand7;
import com.zalrelia.packet.smgp.SmgpCommand80000001;
import com.zalrelia.packet.smgp.SmgpCommand80000002;
import com.zalrelia.packet.smgp.SmgpCommand80000003;
import com.zalrelia.packet.smgp.SmgpCommand80000004;
import com.zalrelia.packet.smgp.SmgpCommand80000006;
import com.zalrelia.packet.smgp.SmgpCommand80000007;
import com.zalrelia.packet.smgp.SmgpPacket;

//=============================================================================
/** SmgpConnection
 */
public class SmgpConnection extends PacketProtocol {
  protected boolean needsReset(SimplePacket packet) {
    if(packet.version == 6 || packet.version == 0x80000006) return true;
    return false;
  }

  public SimplePacket wrap(SimplePacket packet) throws ConnectionException {
    try {
      SimpleLogger.logPacket(packet, 562949953421312L);

      packet.beforeWrite();

      SmgpPacket smgpPacket = new SmgpPacket((SmgpPacket)packet);

      smgpPacket.writeHeader(true, 0);

      SimpleLogger.logPacket(smgpPacket, 1125899906842624L);

      smgpPacket.beforeWrite();

      return smgpPacket;
    } catch(Exception ex) {
      throw new ConnectionException(ex.getMessage());
    }
  }

  public SimplePacket unwrap(SimplePacket packet) throws ConnectionException {
    SimplePacket response;

    try {
      SmgpPacket smgpPacket = new SmgpPacket(packet);

      smgpPacket.afterRead();

      SimpleLogger.logPacket(smgpPacket, 1125899906842624L);

      switch(smgpPacket.version) {
      case 0x80000001:
        response = new SmgpCommand80000001(smgpPacket); break;
      case 0x80000002:
        response = new SmgpCommand80000002(smgpPacket); break;
      case 0x80000003:
        response = new SmgpCommand80000003(smgpPacket); break;
      case 0x80000004:
        response = new SmgpCommand80000004(smgpPacket); break;
      case 0x80000006:
        response = new SmgpCommand80000006(smgpPacket); break;
      case 0x80000007:
        response = new SmgpCommand80000007(smgpPacket); break;
      case 1:
        response = new SmgpCommand1(smgpPacket); break;
      case 2:
        response = new SmgpCommand2(smgpPacket); break;
      case 3:
        response = new SmgpCommand3(smgpPacket); break;
      case 4:
        response = new SmgpCommand4(smgpPacket); break;
      case 6:
        response = new SmgpCommand6(smgpPacket); break;
      case 7:
        response = new SmgpCommand7(smgpPacket); break;

      default: throw new ConnectionException("invalid SMGP command(0x" + HexUtil.toHex(smgpPacket.version) + ")");
      }

      if(response != null) {
        response.afterRead();

        SimpleLogger.logPacket(response, 562949953421312L);

        return response;
      } else return null;
    } catch(Exception ex) {
      throw new ConnectionException(ex.getMessage());
    }
  }
}

//-----------------------------------------------------------------------------
// EOF
