/*
 * Deliver packet (type 0) that turns its fields into hex characters and back. beforeWrite ORs the
 * UDHI, status-report and more-messages flags into firstOctet. It then appends the originating
 * address, protocol id, data coding scheme, timestamp and user data, in that order. afterRead
 * takes the flags from an already parsed firstOctet and reads the same fields in the same order.
 */
package com.zalrelia.packet.pdu;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class DeliverPdu extends Pdu {

  public Address originalAddress = new Address();
  public boolean statusReceiptIndication;
  public boolean moreMessageWaiting;
  public Timestamp serviceCenterTimestamp = new Timestamp();
  public byte tpPid;
  public boolean tpUdhi;
  public byte msgFormat;
  /**
   * For a septet coding scheme this holds one septet per byte, with any user data header kept as
   * octets at the front.
   */
  public byte[] msgContent;

  public DeliverPdu(int seqNum) {
    super(0, seqNum);
  }

  /**
   * Copies the shared header fields of a generic Pdu. The deliver fields keep their defaults until
   * afterRead fills them.
   */
  public DeliverPdu(Pdu packet) {
    super(packet);
  }

  @Override
  public void finalize() {
    super.finalize();
    originalAddress = null;
    serviceCenterTimestamp = null;
  }

  @Override
  public void beforeWrite() throws PacketFormatException {
    try {
      // Flags are only ORed in, never cleared, so a bit already set in firstOctet stays set even
      // when its field is false.
      firstOctet |= (tpUdhi ? (byte) 0x40 : (byte) 0x00);
      firstOctet |= (statusReceiptIndication ? (byte) 0x20 : (byte) 0x00);
      firstOctet |= (moreMessageWaiting ? (byte) 0x04 : (byte) 0x00);

      originalAddress.encode(this);
      writeBody(HexUtil.toHex((byte) tpPid));
      writeBody(HexUtil.toHex((byte) msgFormat));
      serviceCenterTimestamp.encode(this);
      // The length and the encoding of the data follow msgFormat, so msgFormat must name the
      // scheme that msgContent was built for.
      writeUserData(msgFormat, tpUdhi, msgContent);
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

  @Override
  public void afterRead() throws PacketFormatException {
    try {
      // Needs firstOctet to hold the parsed first octet already. The field reads that follow must
      // stay in beforeWrite's order.
      tpUdhi = ((firstOctet & (byte) 0x40) != 0);
      statusReceiptIndication = ((firstOctet & (byte) 0x20) != 0);
      moreMessageWaiting = ((firstOctet & (byte) 0x04) != 0);

      originalAddress.decode(this);
      tpPid = HexUtil.parseByte(readChars(2));
      msgFormat = HexUtil.parseByte(readChars(2));
      serviceCenterTimestamp.decode(this);
      msgContent = readUserData(msgFormat, tpUdhi);
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

  @Override
  public void dump(PrintWriter out) {
    out.println("PDUDeliver.dump : show parameters !");

    Pdu.dumpCommon(out, this);

    if (originalAddress != null) {
      out.println("\toriginal_address_type = 0x" + HexUtil.toHex(originalAddress.addressType) + " ("
              + AddressType.getAddressTypeName(originalAddress.addressType) + ")");
      out.println("\toriginal_address = \"" + originalAddress.digits + "\"");
    }

    out.println("\tstatus_receipt_indication = " + (statusReceiptIndication ? "yes" : "no"));
    out.println("\tmore_message_waiting = " + (moreMessageWaiting ? "yes" : "no"));
    out.println("\tservice_center_timestamp = 0x" + HexUtil.toHex(serviceCenterTimestamp.getTimeValue()) + " ("
            + serviceCenterTimestamp.toDisplayString() + ")");
    out.println("\ttp_pid = 0x" + HexUtil.toHex(tpPid));
    out.println("\ttp_udhi = " + (tpUdhi ? "yes" : "no"));
    out.println("\tmsg_fmt = 0x" + HexUtil.toHex(msgFormat));
    out.println("\tmsg_content = 0x" + HexUtil.toHex(msgContent));

  }

}
