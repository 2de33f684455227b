/*
 * Converts one content part of a message to and from XML, and builds the SMIL element that places
 * it in a presentation. toXml and loadXml each create a ContentMultipartHeader if the part has
 * none, and store it, before using it. The header's XML always comes first. The main content type
 * then picks the body encoding: TEXT is escaped text, IMAGE and AUDIO are Base64. Any other type
 * is only logged.
 */
package com.zalrelia.message.mmbpp;

import com.zalrelia.BaseMessage;
import com.zalrelia.Base64Codec;
import com.zalrelia.CharsetUtil;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;

public class ContentPart extends Multipart 
{
  public ContentPart(Message3 message) 
  {
    super(message);
  }
  
  public MultipartHeader createHeader()
  {
    return new ContentMultipartHeader(getOwner()) ;
  }
  
  public String toXml() 
  {
    String xml = "" ;
    
    ContentMultipartHeader header = (ContentMultipartHeader)getHeader();
    // A part that has never had a header still gets one written, so its output always begins with
    // header XML.
    if(header == null)
    {
      header = (ContentMultipartHeader)createHeader();
      setHeader(header);
    }
    
    xml += header.toXml();
    
    String mainType = getContentMainType(true) ;
    if(mainType == null || mainType.length() <= 0)
    {
      System.out.println("MMBPPMultipart.getXML : content type is null !") ;
      return xml ;
    }
    
    // With no type or no data, only the header XML is returned.
    byte [] data = getData();
    if(data == null || data.length <= 0)
    {
      System.out.println("MMBPPMultipart.getXML : multipart data is null !") ; 
      return xml ;
    }
    
    // Text bytes are decoded with the platform default charset, escaped for XML, and then
    // non-ASCII characters are escaped as well.
    if(mainType.equalsIgnoreCase("TEXT"))
      xml += "<Content>" + CharsetUtil.escapeNonAscii(BaseMessage.escapeXmlText(new String(data))) + "</Content>" ;
    else if(mainType.equalsIgnoreCase("IMAGE"))
      xml += "<Content>" + Base64Codec.encodeToString(data) + "</Content>" ;
    else if(mainType.equalsIgnoreCase("AUDIO"))
      xml += "<Content>" + Base64Codec.encodeToString(data) + "</Content>" ;
    else
      System.out.println("MMBPPMultipart.getXML : main type(" + mainType + ") not supported !") ;
      
    return xml ;
  }

  public void loadXml(XmlTag tag) 
  {
    ContentMultipartHeader header = (ContentMultipartHeader)getHeader();
    if(header == null)
    {
      header = (ContentMultipartHeader)createHeader();
      setHeader(header);
    }
    // The header is filled from the tag before the main type is read below.
    header.loadXml(tag);
    
    
    String mainType = getContentMainType(true) ;
    if(mainType == null || mainType.length() <= 0)
    {
      System.out.println("MMBPPMultipart.setXML : main type is null !") ;
      return ;
    }  
    
    // If Content is missing or empty, the existing data is left unchanged.
    String content = tag.getValue("\\Content");
    if(content != null && content.length() > 0)
     {
      if(mainType.equalsIgnoreCase("TEXT"))
        setData(CharsetUtil.unescapeXmlEntities(content).getBytes());
      else if(mainType.equalsIgnoreCase("IMAGE"))    
        setData(Base64Codec.decodeString(content));
      else if(mainType.equalsIgnoreCase("AUDIO"))  
        setData(Base64Codec.decodeString(content));
      else
        System.out.println("MMBPPMultipart.setXML : main type(" + mainType + ") not supported !") ;
     }    
    else
    {
      System.out.println("MMBPPMultipart.setXML : content is null !") ;
      return ;
    }
  }
  
  public String getSmil()
  {
    // Returns one empty element when the part has no name. For example, a TEXT part named "7"
    // gives <text src="T7.txt" region="default"/>.
    String xml = "" ;
    String mainType = getContentMainType(true) ;
    if(mainType != null && mainType.length() > 0)
    {
      if(mainType.equalsIgnoreCase("TEXT"))
      {
        xml += "<text" ;
        String fileName = getName4();
        if(fileName != null && fileName.length() > 0)
        {
          xml += " src=\"T" + fileName + ".txt\"";
          xml += " region=\"default\"" ; 
        }
        xml += "/>" ; 
      }
      else if(mainType.equalsIgnoreCase("IMAGE"))
      {
        xml += "<img" ;
        String fileName = getName4();
        if(fileName != null && fileName.length() > 0)
        {
          // The extension comes from getContentMainType(false). If that returns "png", the source
          // is "I7.png"; if it returns null, no extension is added.
          xml += " src=\"I" + fileName + ((getContentMainType(false) == null ? "" : "." + getContentMainType(false))) + "\"";   
          xml += " region=\"default\"" ; 
        }
        xml += "/>" ; 
      }
      else if(mainType.equalsIgnoreCase("AUDIO"))
      {
        xml += "<audio" ;
        String fileName = getName4();
        if(fileName != null && fileName.length() > 0)
          xml += " src=\"A" + fileName + ((getContentMainType(false) == null ? "" : "." + getContentMainType(false))) + "\"" ;   
        xml += "/>" ; 
      }
      else
        System.out.println("MMBPPMultipart.getSMIL : main type(" + mainType + ") not supported !") ;
    }
    else
      System.out.println("MMBPPMultipart.getSMIL : main type is null !") ;
    
    // An unsupported or missing type gives an empty string.
    return xml ;
  }
}
