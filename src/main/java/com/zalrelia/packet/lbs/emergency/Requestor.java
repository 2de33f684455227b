/*
 * Carries the requestor id of a <requestor> element. The id is read from the <id> child and
 * written back only when it is non-null and non-empty.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class Requestor
{
  // <requestor>
  //   <id>string</id>
  // </requestor>
  private String requestorId;
  public void finalize()
  {
    this.requestorId = null;
  }

  public String getRequestorId() {
    return this.requestorId;
  }

  public void setRequestorId(String requestorId) {
    this.requestorId = requestorId;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<requestor>";
    // <id>
    if ((this.requestorId != null) && (this.requestorId.length() > 0))
    {
      buf += "<id>";
      buf += this.requestorId;
      buf += "</id>";
    }
    buf += "</requestor>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    // Overwrites any id set earlier with the value read from the tag.
    this.requestorId  = tag.getValue("\\id");
  }
}
