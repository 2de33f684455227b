/*
 * Converts a calendar value to and from hex characters in a Pdu, passing each digit pair through
 * StringSwapper. encode appends the formatCompact output plus a 00 zone field. decode reads year,
 * month, day, hour, minute, second and zone back into the inherited calendar fields.
 */
package com.zalrelia.packet.pdu;

import com.zalrelia.CalendarBase;
import com.zalrelia.NumberUtil;
import com.zalrelia.StringSwapper;
import com.zalrelia.packet.PacketFormatException;

import java.util.Calendar;
import java.util.TimeZone;

public class Timestamp extends CalendarBase {

  public void encode(Pdu pdu) throws PacketFormatException {
    try {
      pdu.writeBody(StringSwapper.swapPairsAlt(formatCompact() + "00"));
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

  public void decode(Pdu pdu) throws PacketFormatException {
    try {
      int year = NumberUtil.parseByte(StringSwapper.swapPairs(pdu.readChars(2)));
      // Two-digit years below 70 gain 2000; for example, 24 becomes 2024.
      if (year < 70) {
        year += 2000;
      }
      set(Calendar.YEAR, year);
      set(Calendar.MONTH, NumberUtil.parseByte(StringSwapper.swapPairs(pdu.readChars(2))) - 1);
      set(Calendar.DAY_OF_MONTH, NumberUtil.parseByte(StringSwapper.swapPairs(pdu.readChars(2))));
      set(Calendar.HOUR_OF_DAY, NumberUtil.parseByte(StringSwapper.swapPairs(pdu.readChars(2))));
      set(Calendar.MINUTE, NumberUtil.parseByte(StringSwapper.swapPairs(pdu.readChars(2))));
      set(Calendar.SECOND, NumberUtil.parseByte(StringSwapper.swapPairs(pdu.readChars(2))));
      // The zone field counts quarter hours: 32 gives 32 × 15 × 60 × 1000 = 28800000 ms, and the
      // IDs with that raw offset are looked up.
      String[] ids = TimeZone.getAvailableIDs(NumberUtil.parseByte(StringSwapper.swapPairs(pdu.readChars(2))) * 15 * 60 * 1000);
      // The first matching ID wins. If there is none, the zone is left as it was.
      if (ids != null && ids.length > 0) {
        setTimeZone(TimeZone.getTimeZone(ids[0]));
      }
    }
    catch (Exception e) {
      throw new PacketFormatException(e.getMessage());
    }
  }

}
