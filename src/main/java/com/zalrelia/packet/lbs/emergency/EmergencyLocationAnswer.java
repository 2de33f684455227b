/*
 * Wraps the inherited response XML in an eme_lia element and adds a ver attribute only when the
 * version is non-empty; parsing is inherited unchanged.
 */
package com.zalrelia.packet.lbs.emergency;

/*** 紧急服务立即定位响应 ***/
public class EmergencyLocationAnswer extends AbstractLocationAnswer
{

   public String toXml()
   {
      String xml = "";
      xml = xml + "<eme_lia";
      String ver = getVersion();
      if(ver != null && ver.length() > 0)
         xml = xml + " ver=\"" + ver + "\"";
      xml = xml + ">";
      xml = xml + super.toXml();
      xml = xml + "</eme_lia>";
      return xml;
   }

   public EmergencyLocationAnswer()
   {
   }
}
