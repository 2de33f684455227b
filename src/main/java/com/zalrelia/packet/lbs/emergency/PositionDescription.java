/*
 * Holds a <pd> description made of an optional time and an optional shape. The shape is a Point,
 * BoundingBox or CircularArea. readFrom chooses the concrete shape class from the element name
 * under <shape>. toXml wraps the shape's own XML in <shape>, and toShortString joins the compact
 * forms.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class PositionDescription
{
  // <pd>
  //   <time utc_off="string">...</time>
  //   <shape>              ----多个类型:Point, Box, CircularArea
  // </pd>
  private TimeElement time;
  private ShapeBase shape;

  public void finalize()
  {
    this.time = null;
    this.shape = null;
  }

  public void setTime(TimeElement time) {
    this.time = time;
  }

  public void setShape(ShapeBase shape) {
    this.shape = shape;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<pd>";
    if (this.time != null)
    {
      buf += this.time.toXml();
    }
    if (this.shape != null)
    {
      buf += "<shape>";
      buf += this.shape.toXml();
      buf += "</shape>";
    }
    buf += "</pd>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    XmlTag child = tag.getTag("time");
    if (child != null)
    {
      this.time = new TimeElement();
      this.time.readFrom(child);
    }

    // The checks run Point, Box and CircularArea in that order, and each match replaces the
    // previous shape. So when several are present, the last one matched in this order is kept.
    child = tag.getTag("shape");
    if (child != null)
    {
      XmlTag grandson = child.getTag("Point");
      if (grandson != null)
      {
        this.shape = new Point();
        this.shape.readFrom(grandson);
      }

      grandson = child.getTag("Box");
      if (grandson != null)
      {
        this.shape = new BoundingBox();
        this.shape.readFrom(grandson);
      }

      grandson = child.getTag("CircularArea");
      if (grandson != null)
      {
        this.shape = new CircularArea();
        this.shape.readFrom(grandson);
      }
    }
  }

  //方便起见:
  public String toShortString() {
    // The shape text comes first, then the formatted time with a trailing semicolon, e.g.
    // "POINT;1.5;2.0;" followed by the time and ";".
    String t = "";
    if ( shape!= null) {
      t += shape.toShortString();
    }


    if ( time != null) {
      t += time.format();
      t += ";";
    }

    return t;
  }
}
