/*
 * Adds a utc_off attribute to TimeStamp2's timestamp handling, reading and writing a <time>
 * element whose text is the timestamp. The offset starts at "+0800" and keeps that value until
 * readFrom replaces it.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.TimeStamp2;
import com.zalrelia.XmlTag;

public class TimeElement extends TimeStamp2
{
  // <time utc_off="string">...</time>

  private String utcOffset = "+0800";

  public void finalize()
  {
    this.utcOffset = null;
  }

  public String getUtcOffset() {
    return this.utcOffset;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<time";
    String utcOffset = getUtcOffset();
    if ((utcOffset != null) && (utcOffset.length() > 0))
    {
      buf += " utc_off=\"";
      buf += utcOffset;
      buf += "\"";
    }
    buf += ">";

    buf += format();
    buf += "</time>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    // The offset is overwritten even when the attribute is absent; the text goes to parse only
    // when it is non-null.
    this.utcOffset = tag.getValue("\\.utc_off");
    String value = tag.getText();
    if (value != null)
      parse(value);
  }
}
