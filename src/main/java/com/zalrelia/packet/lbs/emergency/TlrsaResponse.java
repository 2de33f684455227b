/*
 * Wraps the inherited location-answer body in a <tlrsa> element with an optional ver attribute.
 */
package com.zalrelia.packet.lbs.emergency;

public class TlrsaResponse extends AbstractLocationAnswer
{
  //<tlrsa ver="string">
  //</tlrsa>

  public String toXml()
  {
    String str = "";
    str += "<tlrsa";
    String version = getVersion();
    if ((version != null) && (version.length() > 0))
    {
      str += " ver=\"";
      str += version;
      str += "\"";
    }
    str += ">";

    str += super.toXml();

    // </tlrsa>
    str += "</tlrsa>";

    return str;

  }

}
