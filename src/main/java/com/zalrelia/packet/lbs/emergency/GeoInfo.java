/*
 * Wraps an optional coordinate reference system in <geo_info>. toXml writes it when set, and
 * readFrom builds it from a <CoordinateReferenceSystem> child.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class GeoInfo
{
  // <geo_info>
  //   <CoordinateReferenceSystem>
  // </geo_info>
  private CoordinateReferenceSystemInfo crs;

  public void finalize()
  {
    this.crs = null;
  }

  public void setCrs(CoordinateReferenceSystemInfo crs)
  {
    this.crs = crs;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<geo_info>";
    if (this.crs != null)
    {
      buf += this.crs.toXml();
    }
    buf += "</geo_info>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    XmlTag child = tag.getTag("CoordinateReferenceSystem");
    if (child != null)
    {
       // Parsing goes through the info object's parse method, not readFrom.
       this.crs = new CoordinateReferenceSystemInfo();
       this.crs.parse(child);
    }
  }
}
