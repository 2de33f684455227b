/*
 * Carries the handset manufacturer and model, and moves the message subject in and out of the
 * Title element, so the title is kept on the message rather than in this header.
 */
package com.zalrelia.message.mmbpp;

import com.zalrelia.BaseMessage;
import com.zalrelia.CharsetUtil;
import com.zalrelia.StringUtil;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MultipartEntry;

public class HandsetHeader extends MultipartEntry
{
  private String manufacturer ;
  private String model ;
  
  public HandsetHeader(Message3 message) 
  {
    super(message);
  }
  
  public void finalize() 
  {
    super.finalize();
    manufacturer = null ;
    model = null ;
  }
  
  public String  toXml ()
  {   
    String xml = "" ;
    if(manufacturer != null && manufacturer.length() > 0)
      xml += "<ManufacturerOfHandset>" + manufacturer + "</ManufacturerOfHandset>" ;
    if(model != null && model.length() > 0)
      xml += "<ModelOfHandset>" + model + "</ModelOfHandset>" ;
    // The subject is XML-escaped and then non-ASCII-escaped; loadXml removes tabs, carriage
    // returns and line feeds before it unescapes entities.
    String title = getMessage().getSubject() ;
    if(title != null && title.length() > 0)  
      xml += "<Title>" + CharsetUtil.escapeNonAscii(BaseMessage.escapeXmlText(title)) + "</Title>" ;   
    return xml ;
  }
  
  public void  loadXml(XmlTag tag)
  {
    // Manufacturer and model are overwritten on every load even when absent, while an empty Title
    // keeps the current subject.
    manufacturer = tag.getValue("\\ManufacturerOfHandset") ;
    model = tag.getValue("\\ModelOfHandset") ;
    String title = tag.getValue("\\Title") ;
    if(title != null && title.length() > 0)
    {
      title = StringUtil.removeChars(title,"\t\r\n");  
      getMessage().setSubject(CharsetUtil.unescapeXmlEntities(title)) ;
    }    
  }
}
