/*
 * Service-centre address field at the head of a Pdu. It is written with writeHeader and skipped
 * entirely for version 127.
 */
package com.zalrelia.packet.pdu;

import com.zalrelia.HexUtil;
import com.zalrelia.StringSwapper;
import com.zalrelia.packet.PacketFormatException;

public class ServiceCenterAddress extends Address {

  @Override
  public void encode(Pdu pdu) throws PacketFormatException {
    try {
      // The digits get an 86 prefix and the fixed type 0x91, and the length counts octets
      // including the type. For example, "12345" is padded to 8612345F, which makes ten characters
      // with 91, so the length is 05.
      if (pdu.version != 127) {
        if (digits != null && digits.length() > 0) {
          String addrDigits = "86" + digits;
          if ((digits.length() & 0x01) == 1) {
            addrDigits += 'F';
          }
          addrDigits = StringSwapper.swapPairsAlt(addrDigits);
          addrDigits = HexUtil.toHex((byte) 0x91) + addrDigits;
          addrDigits = HexUtil.toHex((byte) (addrDigits.length() / 2)) + addrDigits;
          pdu.writeHeader(addrDigits.toUpperCase());
        }
        else {
          // An empty address is a single zero length octet.
          pdu.writeHeader("00");
        }
      }
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

  @Override
  public void decode(Pdu pdu) throws PacketFormatException {
    try {
      if (pdu.version != 127) {
        // Subtracts the type octet. A length of 0 or 1 reads nothing more and leaves addressType
        // and digits as they were.
        int addrLength = HexUtil.parseInt(pdu.readChars(2)) - 1;
        if (addrLength > 0) {
          addressType = HexUtil.parseInt(pdu.readChars(2));
          digits = pdu.readChars(addrLength * 2);
          digits = StringSwapper.swapPairs(digits);
          if (digits.endsWith("F") || digits.endsWith("f")) {
            digits = digits.substring(0, digits.length() - 1);
          }
          // Removes the 86 that encode prefixes, so the digits round-trip unchanged.
          if (digits.startsWith("86")) {
            digits = digits.substring(2);
          }
        }
      }
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

}
