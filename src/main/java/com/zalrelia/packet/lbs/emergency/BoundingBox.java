/*
 * Holds a box shape as two Coordinate corners. It reads the corners from the first two coord
 * children of an XML tag and writes them back as a Box element or as a semicolon-separated short
 * string. ShapeBase supplies the gid and srsName attributes and their parsing, which readFrom
 * reuses through super. The getters return 0.0 for a missing corner, so toShortString prints zeros
 * instead of failing on an empty box.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;
import java.util.Enumeration;

/*** 边界框 ***/
public class BoundingBox extends ShapeBase
{

   public void finalize()
   {
      super.finalize();
      lowerCorner = null;
      upperCorner = null;
   }

   /** 获得下纬度 **/
   public float getLowerLatitude()
   {
      // Takes the X value of the lower corner, and 0.0 when no corner has been read.
      if(lowerCorner != null)
         return lowerCorner.getX();
      else
         return 0.0F;
   }

   /** 获得下经度 **/
   public float getLowerLongitude()
   {
      if(lowerCorner != null)
         return lowerCorner.getY();
      else
         return 0.0F;
   }

   /** 获得上纬度 **/
   public float getUpperLatitude()
   {
      if(upperCorner != null)
         return upperCorner.getX();
      else
         return 0.0F;
   }

   /** 获得上经度 **/
   public float getUpperLongitude()
   {
      if(upperCorner != null)
         return upperCorner.getY();
      else
         return 0.0F;
   }

   /**
    * Attributes are added only when non-empty, and a missing corner is left out, so an empty box
    * yields <Box></Box>.
    */
   public String toXml()
   {
      String xml = "";
      xml = xml + "<Box";
      String gid = getGid();
      if(gid != null && gid.length() > 0)
         xml = xml + " gid=\"" + gid + "\"";
      String srsName = getSrsName();
      if(srsName != null && srsName.length() > 0)
         xml = xml + " srsName=\"" + srsName + "\"";
      xml = xml + ">";
      if(lowerCorner != null)
         xml = xml + lowerCorner.toXml();
      if(upperCorner != null)
         xml = xml + upperCorner.toXml();
      xml = xml + "</Box>";
      return xml;
   }

   public void readFrom(XmlTag tag)
   {
      super.readFrom(tag);
      Enumeration itor = tag.enumerateChildrenNamed("coord");
      if(itor.hasMoreElements())
      {
         XmlTag ctag = (XmlTag)itor.nextElement();
         // A corner that is already set is not overwritten, so a second readFrom on the same
         // object keeps the first values.
         if(lowerCorner == null)
         {
            lowerCorner = new Coordinate();
            lowerCorner.readFrom(ctag);
         }
         if(upperCorner == null)
         {
            // With only one coord child, ctag still points at it, so both corners are read from
            // that same coordinate.
            if(itor.hasMoreElements())
               ctag = (XmlTag)itor.nextElement();
            upperCorner = new Coordinate();
            upperCorner.readFrom(ctag);
         }
      }

   }

   public BoundingBox()
   {
      lowerCorner = null;
      upperCorner = null;
   }

   /** 简短文本格式: BOX;下纬度;下经度;上纬度;上经度; **/
   public String toShortString()
   {
      // A box from (1,2) to (3,4) gives BOX;1.0;2.0;3.0;4.0; with a trailing separator after the
      // last value.
      String str = "";
      str = str + "BOX" + ";";
      str = str + getLowerLatitude() + ";";
      str = str + getLowerLongitude() + ";";
      str = str + getUpperLatitude() + ";";
      str = str + getUpperLongitude() + ";";
      return str;
   }

   private Coordinate lowerCorner;
   private Coordinate upperCorner;
}
