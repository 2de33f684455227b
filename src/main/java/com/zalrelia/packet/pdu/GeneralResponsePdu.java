/*
 * Type 127 packet whose result and messageReference are only kept and printed by dump; its own
 * read and write hooks handle no bytes.
 */
package com.zalrelia.packet.pdu;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class GeneralResponsePdu extends Pdu {

  public String result;
  public int messageReference;

  public GeneralResponsePdu(int seqNum) {
    super(127, seqNum);
  }

  public GeneralResponsePdu(Pdu packet) {
    super(packet);
  }

  /**
   * Empty override, so Pdu's hook, which writes the first octet and the service-centre address,
   * does not run for this type.
   */
  @Override
  public void beforeWrite() throws PacketFormatException {

  }

  @Override
  public void afterRead() throws PacketFormatException {

  }

  @Override
  public void dump(PrintWriter out) {
    out.println("PDUGeneralResponse.dump : show parameters !");
    out.println("\tresult = \"" + result + "\"");
    out.println("\tmessage_reference = " + messageReference);
  }

}
