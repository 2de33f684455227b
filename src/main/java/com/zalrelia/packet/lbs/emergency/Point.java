/*
 * Models a point shape: the inherited gid and srsName attributes plus an optional Coordinate.
 * readFrom lets ShapeBase read the attributes before it takes the <coord> child. toXml and
 * toShortString write the point back.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class Point extends ShapeBase
{
  // 结构:
  // <Point gid="string" srsName="string">
  //   <coord>
  // </Point>

  private Coordinate coordinate;

  public void finalize()
  {
    super.finalize();
    this.coordinate = null;
  }

  // 子元素的属性
  public float getX()
  {
    // Returns 0.0 when no coordinate was parsed; unlike CircularArea, this class has no setter
    // that creates one.
    if (this.coordinate != null)
      return this.coordinate.getX();
    return 0.0F;
  }

  public float getY()
  {
    if (this.coordinate != null)
      return this.coordinate.getY();
    return 0.0F;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<Point";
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

    // Without a coordinate the output is an empty <Point> element holding only the attributes.
    if (this.coordinate != null) 
    {
      buf += this.coordinate.toXml();
    }
    buf += "</Point>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    super.readFrom(tag);

    XmlTag coord = tag.getTag("coord");
    if (coord != null) 
    {
      this.coordinate = new Coordinate();
      this.coordinate.readFrom(coord);
    }
  }

  //方便起见:
  public String toShortString() {
    // Example: x 1.5, y 2.0 gives "POINT;1.5;2.0;".
    String buf = "";
    buf += "POINT;";
    buf += getX();
    buf += ";";
    buf += getY();
    buf += ";";

    return buf;
  }
}
