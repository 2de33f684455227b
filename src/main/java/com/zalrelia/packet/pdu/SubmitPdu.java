/*
 * Submit packet (type 1) that encodes its fields as hex characters and reads them back.
 * beforeWrite ORs the status-report, UDHI and reject-duplicates flags into firstOctet. It then
 * appends the message reference, destination address, protocol id, data coding scheme, a one-octet
 * validity period and the user data. afterRead takes the flags from an already parsed firstOctet
 * and reads the fields in that order.
 */
package com.zalrelia.packet.pdu;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class SubmitPdu extends Pdu {

  /**
   * Destination number. Its encode picks the national or international type from a leading 86.
   */
  public Address terminalAddress = new Address();
  public byte messageReference;
  public boolean statusReceiptRequested;
  public boolean rejectDuplicated;
  /**
   * Always one octet on the wire; no other validity period layout is written or read.
   */
  public byte validPeriod;
  public byte tpPid;
  public boolean tpUdhi;
  public byte msgFormat;
  public byte[] msgContent;

  public SubmitPdu(int seqNum) {
    super(1, seqNum);
  }

  public SubmitPdu(Pdu packet) {
    super(packet);
  }

  @Override
  public void finalize() {
    super.finalize();
    terminalAddress = null;
    msgContent = null;
  }

  @Override
  public void beforeWrite() throws PacketFormatException {
    try {
      // Flags are only ORed in, so bits set earlier in firstOctet stay set even when the field is
      // false. 0x80 is ORed as an int; as (byte) 0x80 it would sign-extend to -128 and set every
      // higher bit.
      firstOctet |= (statusReceiptRequested ? (byte) 0x04 : (byte) 0x00);
      firstOctet |= (tpUdhi ? (byte) 0x40 : (byte) 0x00);
      firstOctet |= (rejectDuplicated ? 0x80 : 0x00);

      // The order must match afterRead: reference, address, pid, coding scheme, validity, user
      // data.
      writeBody(HexUtil.toHex((byte) messageReference));
      terminalAddress.encode(this);
      writeBody(HexUtil.toHex((byte) tpPid));
      writeBody(HexUtil.toHex((byte) msgFormat));
      writeBody(HexUtil.toHex((byte) validPeriod));
      writeUserData(msgFormat, tpUdhi, msgContent);
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

  @Override
  public void afterRead() throws PacketFormatException {
    try {
      statusReceiptRequested = ((firstOctet & (byte) 0x04) != 0);
      tpUdhi = ((firstOctet & (byte) 0x40) != 0);
      // Compared as an int against 0x80, so only that bit of the parsed octet decides the flag.
      rejectDuplicated = ((firstOctet & 0x80) != 0);

      messageReference = HexUtil.parseByte(readChars(2));
      terminalAddress.decode(this);
      tpPid = HexUtil.parseByte(readChars(2));
      msgFormat = HexUtil.parseByte(readChars(2));
      validPeriod = HexUtil.parseByte(readChars(2));
      // the length counts septets in the GSM default alphabet, else bytes
      msgContent = readUserData(msgFormat, tpUdhi);
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

  @Override
  public void dump(PrintWriter out) {
    out.println("PDUSubmit.dump : show parameters !");

    Pdu.dumpCommon(out, this);

    if (terminalAddress != null) {
      out.println("\tterminal_address_type = 0x" + HexUtil.toHex(terminalAddress.addressType) + " ("
              + AddressType.getAddressTypeName(terminalAddress.addressType) + ")");
      out.println("\tterminal_address = \"" + terminalAddress.digits + "\"");
    }

    out.println("\tmessage_reference = " + messageReference);
    out.println("\tstatus_receipt_requested = " + (statusReceiptRequested ? "yes" : "no"));
    out.println("\treject_duplicated = " + (rejectDuplicated ? "yes" : "no"));
    out.println("\tvalid_period = 0x" + HexUtil.toHex(validPeriod));
    out.println("\ttp_pid = 0x" + HexUtil.toHex(tpPid));
    out.println("\ttp_udhi = " + (tpUdhi ? "yes" : "no"));
    out.println("\tmsg_fmt = 0x" + HexUtil.toHex(msgFormat));
    out.println("\tmsg_content = 0x" + HexUtil.toHex(msgContent));

  }

}
