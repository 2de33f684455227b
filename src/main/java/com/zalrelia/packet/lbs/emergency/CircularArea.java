/*
 * Models a circular shape as an optional centre Coordinate plus an integer radius. readFrom lets
 * ShapeBase read the gid and srsName attributes first, then takes the <coord> child and the
 * radius. toXml writes these back and leaves out empty attributes. toShortString gives a compact
 * semicolon form. The X and Y setters create the Coordinate on first use, and the getters return
 * 0.0 while it is absent.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class CircularArea extends ShapeBase
{
  //  <CircularArea gid="string" srsName="string">
  //    <coord>
  //      <X>decimal</X>
  //      <Y>decimal</Y>
  //    </coord>
  //    <radius>int</radius>
  //  </CircularArea>
  //
  private Coordinate coordinate;
  private int radius;

  /**
   * Clears the inherited attributes first, then drops the coordinate reference.
   */
  public void finalize()
  {
    super.finalize();
    this.coordinate = null;
  }

  // 子元素的属性
  public float getX()
  {
    if (this.coordinate != null)
      return this.coordinate.getX();
    return 0.0F;
  }

  /**
   * Creates the Coordinate on demand, so setting only X leaves Y at 0.0.
   */
  public void setX(float x)
  {
    if (this.coordinate == null)
      this.coordinate = new Coordinate();
    this.coordinate.setX(x);
  }

  public float getY()
  {
    if (this.coordinate != null)
      return this.coordinate.getY();
    return 0.0F;
  }

  public void setY(float y)
  {
    if (this.coordinate == null)
      this.coordinate = new Coordinate();
    this.coordinate.setY(y);
  }

  public void setRadius(int radius)
  {
    this.radius = radius;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<CircularArea";
    String srsName = getGid();
    if ((srsName != null) && (srsName.length() > 0))
    {
      buf += " gid=\"";
      buf += srsName;
      buf += "\"";
    }
    srsName = getSrsName();
    if ((srsName != null) && (srsName.length() > 0))
    {
      buf += " srsName=\"";
      buf += srsName;
      buf += "\"";
    }
    buf += ">";
    if (this.coordinate != null)
    {
      buf += this.coordinate.toXml();
    }

    // The radius is always written, so an unset radius serialises as <radius>0</radius>.
    buf += "<radius>";
    buf += this.radius;
    buf += "</radius>";
    buf += "</CircularArea>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    super.readFrom(tag);

    XmlTag coord = tag.getTag("coord");
    if (coord != null)
    {
      // A fresh Coordinate replaces the old one; without a <coord> child the previous one is kept.
      this.coordinate = new Coordinate();
      this.coordinate.readFrom(coord);
    }

    this.radius = tag.getInteger("\\radius", 0);
  }

  /**
   * Example: x 1.5, y 2.0, radius 30 gives "CA;1.5;2.0;30;".
   */
  public String toShortString() {
    String buf = "";
    buf += "CA;";
    buf += getX();
    buf += ";";
    buf += getY();
    buf += ";";
    buf += radius;
    buf += ";";

    return buf;
  }
}
