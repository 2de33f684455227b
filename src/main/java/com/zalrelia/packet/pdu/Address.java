/*
 * Encodes and decodes a phone number as a hex-character address field in a Pdu. The field holds a
 * length counted in digits, a type octet, and the digit pairs passed through StringSwapper, with
 * an F pad when the count is odd.
 */
package com.zalrelia.packet.pdu;

import com.zalrelia.HexUtil;
import com.zalrelia.StringSwapper;
import com.zalrelia.packet.PacketFormatException;

public class Address {

  public int addressType;
  public String digits;

  @Override
  public void finalize() {
    digits = null;
  }

  /**
   * Sets addressType from digits: a leading 86 gives 0x91, anything else 0x81. A null digits fails
   * inside the try and comes out as PacketFormatException.
   */
  public void encode(Pdu pdu) throws PacketFormatException {
    try {
      addressType = 0x81; // national
      if (digits.startsWith("86")) {
        addressType = 0x91; // international
      }
      String addrDigits = new String(digits);
      if ((addrDigits.length() & 0x01) == 1) {
        addrDigits += 'F';
      }
      addrDigits = StringSwapper.swapPairsAlt(addrDigits);
      addrDigits = HexUtil.toHex((byte) addressType) + addrDigits;
      // The length is the digit count before padding. For example, "12345" gives 5, although its
      // field carries six digit characters.
      addrDigits = HexUtil.toHex((byte) digits.length()) + addrDigits;
      pdu.writeBody(addrDigits.toUpperCase());
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

  public void decode(Pdu pdu) throws PacketFormatException {
    try {
      int addrLength = HexUtil.parseInt(pdu.readChars(2));
      addressType = HexUtil.parseInt(pdu.readChars(2));
      // An odd length is rounded up so the F pad is read too: a length of 5 reads six characters.
      digits = pdu.readChars((addrLength + (addrLength & 1)));
      digits = StringSwapper.swapPairs(digits);
      if (digits.endsWith("F") || digits.endsWith("f")) {
        digits = digits.substring(0, digits.length() - 1);
      }
      // decode drops a leading 86 that encode keeps, so such numbers come back without it.
      if (digits.startsWith("86")) {
        digits = digits.substring(2);
      }
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

}
