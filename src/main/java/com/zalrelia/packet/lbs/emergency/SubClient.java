/*
 * Holds the sub-client id of a <subclient> element, read from its <id> child and written back in
 * the same layout.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class SubClient
{
  // <subclient>
  //   <id>string</id>
  // </subclient>
  private String subClientId;

  public void finalize()
  {
    this.subClientId = null;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<subclient>";
    // <id>
    if (this.subClientId != null)
    {
      // Only null suppresses <id>; an empty id is still written as <id></id>.
      buf += "<id>";
      buf += this.subClientId;
      buf += "</id>";
    }
    // </subclient>
    buf += "</subclient>";
    return buf;
  }

  public void readFrom(XmlTag element)
  {
    this.subClientId  = element.getValue("\\id");
  }
}
