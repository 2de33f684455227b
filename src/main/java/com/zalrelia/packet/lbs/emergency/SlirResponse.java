/*
 * Builds an <slir> element around the inherited body, always with res_type="SYNC", and reads an
 * <eqop> child into a QopRequest.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class SlirResponse extends LocationMessage
{
  public String toXml()
  {
    String buf = "";
    buf += "<slir";
    String version = getVersion();
    if ((version != null) && (version.length() > 0))
    {
      buf += " ver=\"";
      buf += version;
      buf += "\"";
    }
    buf += " res_type=\"SYNC\">";

    buf += super.toXml();

    buf += "</slir>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    super.readFrom(tag);

    // Runs after the inherited readFrom, so an <eqop> child replaces any qop set there.
    XmlTag child = tag.getTag("eqop");
    if (child != null)
    {
      QopRequest qop = new QopRequest();
      qop.readFrom(child);
      setQop(qop);
    }
  }
}
