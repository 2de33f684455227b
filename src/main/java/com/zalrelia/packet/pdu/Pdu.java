package com.zalrelia.packet.pdu;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketException;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

public class Pdu extends SimplePacket {

  public ServiceCenterAddress serviceCenterAddress;
  public int firstOctet;

  public Pdu() {
    super(134217728);
    serviceCenterAddress = new ServiceCenterAddress();
  }

  public Pdu(int pduType, int seqNum) {
    super(134217728, pduType, seqNum);
    serviceCenterAddress = new ServiceCenterAddress();
  }

  public Pdu(SimplePacket packet) {
    super(134217728, packet);
    serviceCenterAddress = new ServiceCenterAddress();
  }

  public Pdu(Pdu packet) {
    super(packet);
    serviceCenterAddress = packet.serviceCenterAddress;
    firstOctet = packet.firstOctet;
  }

  @Override
  public void finalize() {
    super.finalize();
    serviceCenterAddress = null;
  }

  @Override
  public void beforeWrite() throws PacketFormatException {
    // message type indicator lives in the two lowest bits
    firstOctet &= ~3;
    switch (version) {
      case 0:
        firstOctet |= 0x00;
        break;
      case 1:
        firstOctet |= 0x11;
        break;
      case 2:
        firstOctet |= 0x02;
        break;
    }
    try {
      writeHeader(HexUtil.toHex((byte) firstOctet));
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
    serviceCenterAddress.encode(this);
  }

  @Override
  public void afterRead() throws PacketFormatException {
    serviceCenterAddress.decode(this);
    try {
      firstOctet = HexUtil.parseInt(readChars(2));
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
    version = (firstOctet & 0x03);
  }

  @Override
  public void dump(PrintWriter out) {
    out.println("PDUPacket.dump : show parameters !");
    Pdu.dumpCommon(out, this);
  }

  /**
   * Inserts hex characters at the cursor, before what is written already.
   */
  public void writeHeader(String chars) throws PacketException {
    insertString(chars);
  }

  /**
   * Appends hex characters.
   */
  public void writeBody(String chars) throws PacketException {
    appendString(chars);
  }

  /**
   * Reads the given count of hex characters.
   */
  public String readChars(int count) throws PacketException {
    return readString(count);
  }

  public static void dumpCommon(PrintWriter out, Pdu pdu) {
    out.println("\tcommand_id = 0x" + HexUtil.toHex(pdu.version) + " (" + PduType.getTypeName(pdu.version) + ")");

    Address addr = pdu.serviceCenterAddress;
    if (addr != null) {
      out.println("\tservice_center_address_type = 0x" + HexUtil.toHex(addr.addressType) + " ("
              + AddressType.getAddressTypeName(addr.addressType) + ")");
      out.println("\tservice_center_address = \"" + addr.digits + "\"");
    }

    out.println("\tfirst_octet = 0x" + HexUtil.toHex(pdu.firstOctet));
  }

}
