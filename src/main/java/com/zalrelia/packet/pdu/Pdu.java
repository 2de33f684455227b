package com.zalrelia.packet.pdu;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketException;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

/**
 * Packet kept as hex characters. Header parts are inserted at the cursor ahead of the body; body
 * parts are appended.
 */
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
    // Shares the same ServiceCenterAddress object with the source packet, so changes through
    // either packet show in both.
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
    // Version 1 sets 0x11, which also turns on bit 0x10. Versions outside 0..2 leave the two low
    // bits clear.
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
    // The service centre address comes before the first octet on read. Version keeps only the two
    // low bits, so it is 0..3 afterwards, e.g. 0x44 gives 0.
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

  /**
   * True when the data coding scheme names the GSM default alphabet (GSM 03.38): its user data are septets.
   */
  public static boolean isSeptets(byte dcs) {
    // Worked values: 0x00 and 0xF0 give true; 0x08 and 0xF4 give false.
    return (dcs & 0xEC) == 0 || (dcs & 0xF4) == 0xF0;
  }

  /**
   * Appends the user data length and the user data. In the GSM default alphabet the length counts septets
   * and the text is packed in septets (GSM 03.40); a user data header stays octets, the text starts at the
   * next septet.
   */
  public void writeUserData(byte dcs, boolean udhi, byte[] data) throws PacketException {
    if (!isSeptets(dcs)) {
      // Octet data: the length octet counts bytes. The (byte) cast keeps only the low 8 bits of
      // the length.
      writeBody(HexUtil.toHex((byte) data.length));
      writeBody(HexUtil.toHex(data));
      return;
    }
    // With udhi set, data[0] must be the header length octet, and the header spans that value plus
    // one. Empty data then throws.
    int udh = udhi ? (data[0] & 0xFF) + 1 : 0;
    // Header octets rounded up to whole septets, e.g. 6 octets = 48 bits -> 7 septets, leaving one
    // fill bit.
    int start = (udh * 8 + 6) / 7;
    // Septets times 7 bits, rounded up to octets, e.g. 7 + 10 = 17 septets -> 119 bits -> 15
    // octets.
    byte[] packed = new byte[((start + data.length - udh) * 7 + 7) / 8];
    System.arraycopy(data, 0, packed, 0, udh);
    for (int i = udh, bit = start * 7; i < data.length; i++, bit += 7) {
      packed[bit / 8] |= (data[i] & 0x7F) << (bit % 8);
      // A septet starting at bit offset 2..7 spills its high bits into the next byte. Offsets 0
      // and 1 fit in one byte.
      if (bit % 8 > 1) packed[bit / 8 + 1] |= (data[i] & 0x7F) >> (8 - bit % 8);
    }
    // The length counts septets, including those taken by the header.
    writeBody(HexUtil.toHex((byte) (start + data.length - udh)));
    writeBody(HexUtil.toHex(packed));
  }

  /**
   * Reads the user data length and the user data that writeUserData appends; septets come back one a byte.
   */
  public byte[] readUserData(byte dcs, boolean udhi) throws PacketException {
    int length = HexUtil.parseInt(readChars(2));
    if (!isSeptets(dcs)) {
      return HexUtil.parseHexBytes(readChars(length * 2));
    }
    // Octets needed for length septets, e.g. 160 septets -> 140 octets -> 280 hex characters.
    byte[] packed = HexUtil.parseHexBytes(readChars((length * 7 + 7) / 8 * 2));
    int udh = udhi ? (packed[0] & 0xFF) + 1 : 0;
    int start = (udh * 8 + 6) / 7;
    byte[] data = new byte[udh + length - start];
    System.arraycopy(packed, 0, data, 0, udh);
    for (int i = udh, bit = start * 7; i < data.length; i++, bit += 7) {
      int septet = (packed[bit / 8] & 0xFF) >> (bit % 8);
      // The next byte is sign-extended on the shift; the 0x7F mask below drops those bits.
      if (bit % 8 > 1) septet |= packed[bit / 8 + 1] << (8 - bit % 8);
      data[i] = (byte) (septet & 0x7F);
    }
    return data;
  }

  public static void dumpCommon(PrintWriter out, Pdu pdu) {
    // Prints version as the command id, named through PduType.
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
