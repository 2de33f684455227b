/*
 * Converts between application packets and CNGP wire packets for a datagram-backed
 * ProtocolConnection. On send, wrap logs the packet, builds a new CngpPacket from it and encodes
 * its fields. On receive, unwrap parses the raw bytes, picks a concrete message class from the
 * command code and decodes that message's fields. Request codes are 1 to 4 and 6, and each
 * response code is the same value with the top bit set; code 5 and every other value throw. Any
 * failure surfaces as a ConnectionException that carries the original message.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cngp.CngpLogin;
import com.zalrelia.packet.cngp.CngpSubmit;
import com.zalrelia.packet.cngp.CngpDeliver;
import com.zalrelia.packet.cngp.CngpActiveTest;
import com.zalrelia.packet.cngp.CngpExit;
import com.zalrelia.packet.cngp.CngpLoginResponse;
import com.zalrelia.packet.cngp.CngpSubmitResponse;
import com.zalrelia.packet.cngp.CngpDeliverResponse;
import com.zalrelia.packet.cngp.CngpActiveTestResponse;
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

      // The cast requires the outgoing packet to be a CngpPacket already; any other type fails
      // here and is reported as a ConnectionException. The new CngpPacket built here is what gets
      // encoded and returned for sending.
      CngpPacket cngpPacket = new CngpPacket((CngpPacket)packet);

      cngpPacket.encodeFields();
      cngpPacket.seek(true, 0);

      // Logged a second time, at a different level from the first log call, so both the caller's
      // packet and its encoded form can appear in the log.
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
      // Wraps the raw bytes so that afterRead can parse the header, including the command code
      // held in version, before the switch reads it.
      CngpPacket cngpPacket = new CngpPacket(packet);

      cngpPacket.afterRead();

      SimpleLogger.logPacket(cngpPacket, 1125899906842624L);

      // The command code selects the concrete class; for example 0x80000002 builds a
      // CngpSubmitResponse and plain 2 builds a CngpSubmit.
      switch(cngpPacket.version) {
      case 0x80000001:
        response = new CngpLoginResponse(cngpPacket); break;
      case 0x80000002:
        response = new CngpSubmitResponse(cngpPacket); break;
      case 0x80000003:
        response = new CngpDeliverResponse(cngpPacket); break;
      case 0x80000004:
        response = new CngpActiveTestResponse(cngpPacket); break;
      case 0x80000006:
        response = new CngpExitResponse(cngpPacket); break;
      case 1:
        response = new CngpLogin(cngpPacket); break;
      case 2:
        response = new CngpSubmit(cngpPacket); break;
      case 3:
        response = new CngpDeliver(cngpPacket); break;
      case 4:
        response = new CngpActiveTest(cngpPacket); break;
      case 6:
        response = new CngpExit(cngpPacket); break;

      // Thrown inside the try, so the catch below rebuilds it as a new ConnectionException with
      // the same message.
      default: throw new ConnectionException("invalid CNGP command(0x" + HexUtil.toHex(cngpPacket.version) + ")");
      }

      // afterRead on the concrete class, followed by decodeFields, mirrors the encodeFields step
      // that wrap performs on outgoing packets.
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
