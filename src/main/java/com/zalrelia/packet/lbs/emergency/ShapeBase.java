/*
 * Base for shapes that carry gid and srsName attributes. Subclasses call readFrom first to read
 * both attributes, then add their own children.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public abstract class ShapeBase extends XmlElement
{
  private String gid;
  private String srsName;

  public void finalize()
  {
    this.gid = null;
    this.srsName = null;
  }

  public String getGid() {
    return this.gid;
  }

  public void setGid(String gid) {
    this.gid = gid;
  }

  public String getSrsName() {
    return this.srsName;
  }

  public void setSrsName(String srsName) {
    this.srsName = srsName;
  }

  public void readFrom(XmlTag tag)
  {
    this.gid =tag.getValue("\\.gid");
    this.srsName = tag.getValue("\\.srsName");
  }

  //方便起见:
  public String toShortString() {
    // Empty by default; Point and CircularArea supply their own forms.
    return "";
  }
}
