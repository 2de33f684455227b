/*
 * Holds an X/Y pair of floats and converts it to and from a <coord> element with <X> and <Y>
 * children.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class Coordinate extends XmlElement
{
  // <coord>
  //   <X>decimal</X>   
  //   <Y>decimal</Y>   
  // </coord>
  private float x;
  private float y;

  public float getX()
  {
    return this.x;
  }

  public void setX(float x) {
    this.x = x;
  }

  public float getY() {
    return this.y;
  }

  public void setY(float y) {
    this.y = y;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<coord>";
    // <X>
    buf += "<X>";
    // Float concatenation uses Java's float text, so 120 is written as "120.0".
    buf += this.x;
    buf += "</X>";
    // <Y>
    buf += "<Y>";
    buf += this.y;
    buf += "</Y>";
    // </coord>
    buf += "</coord>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    // Both reads pass 0.0F as the default, so a missing <X> or <Y> gives 0.0.
    this.x = tag.getFloat("\\X", 0.0F);
    this.y = tag.getFloat("\\Y", 0.0F);
  }
}
