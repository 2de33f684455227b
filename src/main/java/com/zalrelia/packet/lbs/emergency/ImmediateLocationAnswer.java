/*
 * Wraps the inherited LocationResponse XML in an slia element with an optional ver attribute; all
 * fields and parsing come from the parent.
 */
package com.zalrelia.packet.lbs.emergency;

/*** 立即定位响应 ***/
public class ImmediateLocationAnswer extends AbstractLocationAnswer
{

   public String toXml()
   {
      String xml = "";
      xml = xml + "<slia";
      String ver = getVersion();
      if(ver != null && ver.length() > 0)
         xml = xml + " ver=\"" + ver + "\"";
      xml = xml + ">";
      xml = xml + super.toXml();
      xml = xml + "</slia>";
      return xml;
   }

   public ImmediateLocationAnswer()
   {
   }
}
