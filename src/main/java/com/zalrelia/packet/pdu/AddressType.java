/*
 * Maps an address-type octet to a name: 0x81 is national, 0x91 is international, and any other
 * value is reserve.
 */
package com.zalrelia.packet.pdu;

public class AddressType {

  public static String getAddressTypeName(int addressType) {
    switch (addressType) {
      case 0x81:
        return "national";

      case 0x91:
        return "international";
    }
    return "reserve";
  }

}
