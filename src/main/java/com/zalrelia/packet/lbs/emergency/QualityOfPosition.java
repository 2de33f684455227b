/*
 * Holds the horizontal accuracy of a <qop> element and converts it to and from XML, passing 0 as
 * the default when <hor_acc> is read.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class QualityOfPosition
{
  // <qop>
  //   <hor_acc>int</hor_acc>
  // </qop>
  private int horAcc;

  public int getHorAcc() {
    return horAcc;
  }

  public void setHorAcc(int horAcc) {
    this.horAcc = horAcc;
  }

  /**
   * hor_acc is always written, even when it is 0.
   */
  public String toXml()
  {
    String buf = "";
    buf += "<qop>";
    // <hor_acc>
    buf += "<hor_acc>";
    buf += getHorAcc();
    buf += "</hor_acc>";
    // </qop>
    buf += "</qop>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    horAcc = tag.getInteger("\\hor_acc", 0);
  }
}
