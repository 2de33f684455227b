package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smias.SmiasBindPacket;
import com.zalrelia.packet.smias.SmiasBindResponsePacket;
import com.zalrelia.packet.smias.SmiasCommand2;
import com.zalrelia.packet.smias.SmiasCommand4;
import com.zalrelia.packet.smias.SmiasCommand5;
import com.zalrelia.packet.smias.SmiasCommand6;
import com.zalrelia.packet.smias.SmiasCommand7;
import com.zalrelia.packet.smias.SmiasCommand8;
import com.zalrelia.packet.smias.SmiasCommand80000000;
import com.zalrelia.packet.smias.SmiasCommand80000002;
import com.zalrelia.packet.smias.SmiasCommand80000004;
import com.zalrelia.packet.smias.SmiasCommand80000005;
import com.zalrelia.packet.smias.SmiasCommand80000006;
import com.zalrelia.packet.smias.SmiasCommand80000007;
import com.zalrelia.packet.smias.SmiasCommand80000008;
import com.zalrelia.packet.smias.SmiasPacket;

//=============================================================================
/** SmiasConnection
 */
public class SmiasConnection extends ProtocolConnection {
  public SimplePacket wrap(SimplePacket packet) throws ConnectionException {
    try {
      SimpleLogger.logPacket(packet, 562949953421312L);

      packet.beforeWrite();

      SmiasPacket smgpPacket = new SmiasPacket((SmiasPacket)packet);

      smgpPacket.seek(true, 0);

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
      SmiasPacket smiasPacket = new SmiasPacket(packet);

      smiasPacket.afterRead();

      SimpleLogger.logPacket(smiasPacket, 1125899906842624L);

      switch(smiasPacket.version) {
      case 1:
        response = new SmiasBindPacket(smiasPacket); break;
      case 0x80000001:
        response = new SmiasBindResponsePacket(smiasPacket); break;
      case 2:
        response = new SmiasCommand2(smiasPacket); break;
      case 0x80000002:
        response = new SmiasCommand80000002(smiasPacket); break;
      case 4:
        response = new SmiasCommand4(smiasPacket); break;
      case 0x80000004:
        response = new SmiasCommand80000004(smiasPacket); break;
      case 5:
        response = new SmiasCommand5(smiasPacket); break;
      case 0x80000005:
        response = new SmiasCommand80000005(smiasPacket); break;
      case 6:
        response = new SmiasCommand6(smiasPacket); break;
      case 0x80000006:
        response = new SmiasCommand80000006(smiasPacket); break;
      case 7:
        response = new SmiasCommand7(smiasPacket); break;
      case 0x80000007:
        response = new SmiasCommand80000007(smiasPacket); break;
      case 8:
        response = new SmiasCommand8(smiasPacket); break;
      case 0x80000008:
        response = new SmiasCommand80000008(smiasPacket); break;
      case 0x80000000:
        response = new SmiasCommand80000000(smiasPacket); break;

      default: throw new ConnectionException("invalid SMIAS command(0x" + HexUtil.toHex(smiasPacket.version) + ")");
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
