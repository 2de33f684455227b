/*
 * Translates between SMIAS message classes and wire packets for a ProtocolConnection. wrap
 * requires an SmiasPacket, builds a new SmiasPacket from it and logs before and after. unwrap
 * wraps the raw bytes, reads the header with afterRead, selects a concrete class from the command
 * code and runs that class's afterRead. The code table differs from CNGP and SMGP: 1 is bind, 2
 * terminate, 4 submit, 5 deliver, 6 query, 7 cancel and 8 active test, and each response uses the
 * same code with the top bit set. 0x80000000 alone is a negative acknowledgement. Failures become
 * ConnectionException with the original message.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smias.SmiasBindPacket;
import com.zalrelia.packet.smias.SmiasBindResponsePacket;
import com.zalrelia.packet.smias.SmiasTerminatePacket;
import com.zalrelia.packet.smias.SmiasSubmitPacket;
import com.zalrelia.packet.smias.SmiasDeliverPacket;
import com.zalrelia.packet.smias.SmiasQueryPacket;
import com.zalrelia.packet.smias.SmiasCancelPacket;
import com.zalrelia.packet.smias.SmiasActiveTestPacket;
import com.zalrelia.packet.smias.SmiasNackResponsePacket;
import com.zalrelia.packet.smias.SmiasTerminateResponsePacket;
import com.zalrelia.packet.smias.SmiasSubmitResponsePacket;
import com.zalrelia.packet.smias.SmiasDeliverResponsePacket;
import com.zalrelia.packet.smias.SmiasQueryResponsePacket;
import com.zalrelia.packet.smias.SmiasCancelResponsePacket;
import com.zalrelia.packet.smias.SmiasActiveTestResponsePacket;
import com.zalrelia.packet.smias.SmiasPacket;

//=============================================================================
/** SmiasConnection
 */
public class SmiasConnection extends ProtocolConnection {
  public SimplePacket wrap(SimplePacket packet) throws ConnectionException {
    try {
      SimpleLogger.logPacket(packet, 562949953421312L);

      packet.beforeWrite();

      // Outgoing packets must already be SmiasPacket instances; any other type fails the cast and
      // is reported as a ConnectionException.
      SmiasPacket smgpPacket = new SmiasPacket((SmiasPacket)packet);

      smgpPacket.seek(true, 0);

      SimpleLogger.logPacket(smgpPacket, 1125899906842624L);

      // beforeWrite has already run on the caller's packet; it runs again here on the new packet,
      // which is the one returned for sending.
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

      // Neither 3 nor 0x80000003 has an entry, so both throw; for example, 0x80000005 builds a
      // SmiasDeliverResponsePacket.
      switch(smiasPacket.version) {
      case 1:
        response = new SmiasBindPacket(smiasPacket); break;
      case 0x80000001:
        response = new SmiasBindResponsePacket(smiasPacket); break;
      case 2:
        response = new SmiasTerminatePacket(smiasPacket); break;
      case 0x80000002:
        response = new SmiasTerminateResponsePacket(smiasPacket); break;
      case 4:
        response = new SmiasSubmitPacket(smiasPacket); break;
      case 0x80000004:
        response = new SmiasSubmitResponsePacket(smiasPacket); break;
      case 5:
        response = new SmiasDeliverPacket(smiasPacket); break;
      case 0x80000005:
        response = new SmiasDeliverResponsePacket(smiasPacket); break;
      case 6:
        response = new SmiasQueryPacket(smiasPacket); break;
      case 0x80000006:
        response = new SmiasQueryResponsePacket(smiasPacket); break;
      case 7:
        response = new SmiasCancelPacket(smiasPacket); break;
      case 0x80000007:
        response = new SmiasCancelResponsePacket(smiasPacket); break;
      case 8:
        response = new SmiasActiveTestPacket(smiasPacket); break;
      case 0x80000008:
        response = new SmiasActiveTestResponsePacket(smiasPacket); break;
      // The bare top-bit value has no request counterpart and maps to the nack response.
      case 0x80000000:
        response = new SmiasNackResponsePacket(smiasPacket); break;

      default: throw new ConnectionException("invalid SMIAS command(0x" + HexUtil.toHex(smiasPacket.version) + ")");
      }

      if(response != null) {
        // The concrete class parses its own body here, and the result is logged at the same level
        // wrap uses for the caller's packet.
        response.afterRead();

        SimpleLogger.logPacket(response, 562949953421312L);

        return response;
      } else return null;
    } catch(Exception ex) {
      // This also catches the invalid-command exception from the default case, which is rebuilt
      // with the same message.
      throw new ConnectionException(ex.getMessage());
    }
  }
}

//-----------------------------------------------------------------------------
// EOF
