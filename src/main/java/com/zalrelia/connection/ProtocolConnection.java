/*
 * Adds a packet-processing pipeline on top of DatagramConnection. send runs preprocess, then wrap,
 * logs the bytes and passes the result to the datagram. receive takes the datagram's packet, logs
 * it, unwraps it and runs postprocess. Here all four hooks pass packets through unchanged and
 * accept everything; the protocol subclasses override wrap and unwrap to convert between message
 * classes and wire packets.
 */
package com.zalrelia.connection;

import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.SimplePacket;

//=============================================================================
/** ProtocolConnection
 */
public class ProtocolConnection extends DatagramConnection {
  //***************************************************************************
  protected boolean preprocess(SimplePacket packet) {
    // Returning false makes send throw before anything is wrapped or sent.
    return true;
  }

  protected boolean postprocess(SimplePacket packet) {
    // Returning false makes receive throw after the packet has already been unwrapped.
    return true;
  }

  //***************************************************************************
  protected SimplePacket wrap(SimplePacket packet) throws ConnectionException {
    return packet;
  }

  protected SimplePacket unwrap(SimplePacket packet) throws ConnectionException {
    return packet;
  }

  //***************************************************************************
  public SimplePacket receive() throws ConnectionException {
    // Null when no datagram is attached; a null packet skips every step and is returned as it is.
    SimplePacket packet = super.receive();

    if(packet != null) {
      SimpleLogger.logBuffer(packet, 2251799813685248L);

      packet = unwrap(packet);
      if(packet == null) throw new ConnectionException("fail to unwrap packet");
  
      if(postprocess(packet) == false) {
        throw new ConnectionException("fail to postprocess packet");
      }
    }

    return packet;
  }

  public void send(SimplePacket packet) throws ConnectionException {
    if(preprocess(packet) == false) {
      throw new ConnectionException("fail to preprocess packet");
    }

    packet = wrap(packet);
    // A null result from wrap is rejected, so the datagram never receives a null packet.
    if(packet == null) throw new ConnectionException("fail to wrap packet");

    SimpleLogger.logBuffer(packet, 2251799813685248L);

    super.send(packet);
  }
}

//-----------------------------------------------------------------------------
// EOF
