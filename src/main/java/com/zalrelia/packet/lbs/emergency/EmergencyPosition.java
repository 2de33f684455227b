/*
 * Serialises a position as <eme_pos>, writing the inherited msid and then the position
 * description, each only when set.
 */
package com.zalrelia.packet.lbs.emergency;

public class EmergencyPosition extends Position
{
  // <eme_pos>
  //   <msid>
  //   <pd>
  // </eme_pos>

  public String toXml()
  {
    String buf = "";
    buf += "<eme_pos>";

    Msid msid = getMsid();
    if (msid != null) 
    {
      buf += msid.toXml();
    }

    // <pd>
    PositionDescription pos = getPosData();
    if (pos != null)
    {
      buf += pos.toXml();
    }
    // </eme_pos>
    buf += "</eme_pos>";
    return buf;
  }
}
