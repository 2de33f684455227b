/*
 * Produces identifiers by MD5-hashing a string made of the local address, the current time in
 * milliseconds and a random long, then hex-encoding the digest through HexUtil. A static
 * initializer runs once at class load. It seeds a plain Random from SecureRandom and resolves the
 * local host address. It then appends the MAC address of the EthernetAdapter whose IP address
 * matches that address. Each call picks either SecureRandom or the seeded Random. On any failure
 * the method prints the message and returns null.
 */
package com.zalrelia;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Random;

public class RandomGuid {
  
  private static SecureRandom secureRandom = new SecureRandom();
  private static Random random;
  private static String localAddress;
  
  // Initialize :
  static {
    long secureInitializer = secureRandom.nextLong();
    random = new Random(secureInitializer);
    try {
      // A failure here is only printed. localAddress then stays null, which string concatenation
      // hashes as the text null, or it keeps the bare address with no MAC suffix.
      localAddress = InetAddress.getLocalHost().getHostAddress();
      // Append the MAC address of the adapter owning the local address :
      Enumeration enumeration = EthernetAdapter.getAdapters();
      while (enumeration.hasMoreElements()) {
        EthernetAdapter adapter = (EthernetAdapter)enumeration.nextElement();
        if (localAddress.equalsIgnoreCase(adapter.getIpAddress())) {
          localAddress = new StringBuffer().append(localAddress).append(":").append(adapter.getMacAddress()).toString();
          break;
        }
      }
    }
    catch(Exception e) {
      System.out.println(new StringBuffer().append("RandomGUID : ").append(e.getMessage()).toString());
      System.out.println("RandomGUID : unexpected exit !");
    }
  }
  
  public static String randomGuid(boolean secure) {
    try {
      MessageDigest digester = MessageDigest.getInstance("MD5");
      long time = System.currentTimeMillis();
      long rand = 0;
      if (secure) {
        rand = secureRandom.nextLong();
      }
      else {
        rand = random.nextLong();
      }
      String sbGuid = "";
      sbGuid += localAddress;
      sbGuid += ':';
      sbGuid += Long.toString(time);
      sbGuid += ':';
      sbGuid += Long.toString(rand);
      // getBytes uses the platform default charset, so the digest input depends on it.
      digester.update(sbGuid.getBytes());
      byte[] array = digester.digest();
      if (array != null && array.length > 0) {
        sbGuid = HexUtil.toHex(array);
        return sbGuid;
      }
    }
    catch(Exception e) {
      System.out.println(new StringBuffer().append("RandomGUID.getRandomGUID : ").append(e.getMessage()).toString());
      System.out.println("RandomGUID.getRandomGUID : unexpected exit !");
    }
    return null;
  }
  
}
