/*
 * Translates between SMGP message classes and wire packets for a PacketProtocol connection, in the
 * same shape as the CNGP handler but with no separate field encoding or decoding step. wrap builds
 * a new Packet from the outgoing one and logs both. unwrap parses the header, maps the command
 * code to one of twelve message classes and runs afterRead on the chosen one. Request codes are 1
 * to 4, 6 and 7, and each response uses the same code with the top bit set. Failures are rethrown
 * as ConnectionException with the original message.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smgp.LoginRequest;
import com.zalrelia.packet.smgp.Submit;
import com.zalrelia.packet.smgp.Deliver;
import com.zalrelia.packet.smgp.ActiveTestRequest;
import com.zalrelia.packet.smgp.ExitRequest;
import com.zalrelia.packet.smgp.QueryRequest;
import com.zalrelia.packet.smgp.LoginResponse;
import com.zalrelia.packet.smgp.SubmitResponse;
import com.zalrelia.packet.smgp.DeliverResponse;
import com.zalrelia.packet.smgp.ActiveTestResponse;
import com.zalrelia.packet.smgp.ExitResponse;
import com.zalrelia.packet.smgp.QueryResponse;
import com.zalrelia.packet.smgp.Packet;

//=============================================================================
/** SmgpConnection
 */
public class SmgpConnection extends PacketProtocol {
  protected boolean needsReset(SimplePacket packet) {
    // In unwrap's table, codes 6 and 0x80000006 are the exit request and exit response, so only an
    // exit in either direction asks for a reset; every other message returns false.
    if(packet.version == 6 || packet.version == 0x80000006) return true;
    return false;
  }

  public SimplePacket wrap(SimplePacket packet) throws ConnectionException {
    try {
      SimpleLogger.logPacket(packet, 562949953421312L);

      packet.beforeWrite();

      // The cast accepts only SMGP Packet instances; anything else fails here and ends as a
      // ConnectionException.
      Packet smgpPacket = new Packet((Packet)packet);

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
      // A new Packet over the raw bytes; afterRead fills its header, including version, which the
      // switch then reads.
      Packet smgpPacket = new Packet(packet);

      smgpPacket.afterRead();

      SimpleLogger.logPacket(smgpPacket, 1125899906842624L);

      // For example, 0x80000007 builds a QueryResponse and 7 builds a QueryRequest; code 5 and
      // unknown values throw.
      switch(smgpPacket.version) {
      case 0x80000001:
        response = new LoginResponse(smgpPacket); break;
      case 0x80000002:
        response = new SubmitResponse(smgpPacket); break;
      case 0x80000003:
        response = new DeliverResponse(smgpPacket); break;
      case 0x80000004:
        response = new ActiveTestResponse(smgpPacket); break;
      case 0x80000006:
        response = new ExitResponse(smgpPacket); break;
      case 0x80000007:
        response = new QueryResponse(smgpPacket); break;
      case 1:
        response = new LoginRequest(smgpPacket); break;
      case 2:
        response = new Submit(smgpPacket); break;
      case 3:
        response = new Deliver(smgpPacket); break;
      case 4:
        response = new ActiveTestRequest(smgpPacket); break;
      case 6:
        response = new ExitRequest(smgpPacket); break;
      case 7:
        response = new QueryRequest(smgpPacket); break;

      default: throw new ConnectionException("invalid SMGP command(0x" + HexUtil.toHex(smgpPacket.version) + ")");
      }

      if(response != null) {
        // The concrete class parses its own body here; unlike CNGP, no decodeFields step follows.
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
