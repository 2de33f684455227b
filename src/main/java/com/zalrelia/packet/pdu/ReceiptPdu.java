/*
 * Status-report packet (type 2) carrying a message reference, a report address, two timestamps and
 * a status octet. beforeWrite appends them as hex characters in that order, and afterRead reads
 * them back in the same order. Unlike the deliver and submit packets, it sets no flags in
 * firstOctet.
 */
package com.zalrelia.packet.pdu;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class ReceiptPdu extends Pdu {

  public Address reportAddress = new Address();
  /**
   * Signed byte, so references above 0x7F print as negative numbers in dump; for example, 0xC8
   * prints as -56.
   */
  public byte messageReference;
  public Timestamp serviceCenterTimestamp = new Timestamp();
  public Timestamp reportTimestamp = new Timestamp();
  public byte status;

  public ReceiptPdu(int seqNum) {
    super(2, seqNum);
  }

  /**
   * Copies the shared header of a generic Pdu. The receipt fields are filled only by afterRead.
   */
  public ReceiptPdu(Pdu packet) {
    super(packet);
  }

  @Override
  public void finalize() {
    super.finalize();
    reportAddress = null;
    serviceCenterTimestamp = null;
    reportTimestamp = null;
  }

  @Override
  public void beforeWrite() throws PacketFormatException {
    try {
      // The order here must match afterRead: reference, address, service-centre time, report time,
      // status.
      writeBody(HexUtil.toHex((byte) messageReference));
      reportAddress.encode(this);
      serviceCenterTimestamp.encode(this);
      reportTimestamp.encode(this);
      writeBody(HexUtil.toHex((byte) status));
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

  @Override
  public void afterRead() throws PacketFormatException {
    try {
      // Each single-octet field is two hex characters. A failed parse or short input comes out as
      // PacketFormatException.
      messageReference = HexUtil.parseByte(readChars(2));
      reportAddress.decode(this);
      serviceCenterTimestamp.decode(this);
      reportTimestamp.decode(this);
      status = HexUtil.parseByte(readChars(2));
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

  @Override
  public void dump(PrintWriter out) {
    out.println("PDUReceipt.dump : show parameters !");

    Pdu.dumpCommon(out, this);

    if (reportAddress != null) {
      out.println("\treport_address_type = 0x" + HexUtil.toHex(reportAddress.addressType) + " ("
              + AddressType.getAddressTypeName(reportAddress.addressType) + ")");
      out.println("\treport_address = \"" + reportAddress.digits + "\"");
    }
    out.println("\tmessage_reference = " + messageReference);
    out.println("\tservice_center_timestamp = 0x" + serviceCenterTimestamp.getTimeValue() + " ("
            + serviceCenterTimestamp.toDisplayString() + ")");
    out.println("\treport_timestamp = 0x" + reportTimestamp.getTimeValue() + " ("
            + reportTimestamp.toDisplayString() + ")");
    out.println("\tstatus = 0x" + HexUtil.toHex(status));
  }

}
