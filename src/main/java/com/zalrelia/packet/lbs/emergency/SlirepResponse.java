/*
 * Wraps the inherited triggered-report body in an <slirep> element with an optional ver attribute.
 */
package com.zalrelia.packet.lbs.emergency;

public class SlirepResponse extends AbstractTriggeredReport
{
  // <slirep ver="string">
  // </slirep>

  public String toXml()
  {
    String buf = "";
    buf += "<slirep";
    String version = getVersion();
    if ((version != null) && (version.length() > 0))
    {
      buf += " ver=\"";
      buf += version;
      buf += "\"";
    }
    buf += ">";

    buf += super.toXml();

    buf += "</slirep>";
    return buf;
  }
}
