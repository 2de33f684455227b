/*
 * Extends quality of position with a response request type and a response timer, serialised under
 * <eqop> instead of <qop>. readFrom gets hor_acc through the superclass, then reads the two extra
 * values.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class QopRequest extends QualityOfPosition
{
  private String respReqType;
  private int respTimer;

  public void finalize()
  {
    this.respReqType = null;
  }

  public void setRespReqType(String respReqType) {
    this.respReqType = respReqType;
  }

  public void setRespTimer(int respTimer) {
    this.respTimer = respTimer;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<eqop>";
    // <resp_req>
    if ((this.respReqType != null) && (this.respReqType.length() > 0))
    {
      buf += "<resp_req";
      buf += " type=\"";
      buf += this.respReqType;
      buf += "\"";
      buf += "/>";
    }

    // <resp_timer>
    if (this.respTimer > 0)
    {
      // This line runs only for a timer above zero, so zero or a negative value is left out.
      buf += "<resp_timer>" + this.respTimer + "</resp_timer>";
    }

    // <hor_acc>
    buf += "<hor_acc>";
    // Horizontal accuracy is always written, defaulting to 0.
    buf += getHorAcc();
    buf += "</hor_acc>";
    // </eqop>
    buf += "</eqop>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    super.readFrom(tag);

    this.respReqType = tag.getValue("\\resp_req.type");
    this.respTimer = tag.getInteger("\\resp_timer", 0);
  }
}
