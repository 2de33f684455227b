/*
 * Holds the header of one media item in a slide: its content type plus optional focus and layout
 * rectangles. toXml writes the stored type and rectangles as flat MainType, SubType, Focus and
 * Layout elements. loadXml reads the same elements back and maps the XML sub type names onto
 * content type parts. Both methods stop after the type for AUDIO, and dump prints the rectangle
 * values through a PrintWriter.
 */
package com.zalrelia.message.mmbpp;

import com.zalrelia.StringUtil;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;

import java.io.PrintWriter;

public class ContentMultipartHeader extends com.zalrelia.message.MultipartHeader
{
  /**
   * Focus rectangle as four strings in the order left, top, width, height; it is written only when
   * the array has exactly four entries, and null or empty entries are skipped one by one.
   */
  private String [] focus ;
  /**
   * Layout rectangle with the same four-slot order and rules as focus.
   */
  private String [] layout;
  
  public ContentMultipartHeader(Message3 message) 
  {
    super(message);
    // Each new header gets a random content id from StringUtil.randomString(4), so callers need
    // not assign one.
    setContentId(StringUtil.randomString(4));
  }  
  
  public void finalize() 
  {
    super.finalize() ;
    // Null rectangle fields are read by toXml and dump as no rectangles.
    focus = null;    
    layout = null;
  }
  
  public String toXml() 
  {
    String xml = "" ;
    
    // The call with true gives the main type; the calls with false below serve as the sub type,
    // which is upper-cased, so a stored gif is written as GIF.
    String mainType = getContentMainType(true) ;
    if(mainType != null && mainType.length() > 0)
    {
      // TEXT always writes SubType TXT whatever sub type is stored, and loadXml maps it back to
      // text/plain.
      if(mainType.equalsIgnoreCase("TEXT"))
        xml +=  "<MainType>TEXT</MainType><SubType>TXT</SubType>" ; 
      else if(mainType.equalsIgnoreCase("IMAGE"))
      {
        String subType = getContentMainType(false) ;
        if(subType != null && subType.length() > 0)
          xml +=  "<MainType>IMAGE</MainType><SubType>" + subType.toUpperCase() + "</SubType>" ;
        else
          System.out.println("MMBPPMultipartHeader.getXML : sub type is null !") ;
      } 
      else if(mainType.equalsIgnoreCase("AUDIO"))
      {
        String subType = getContentMainType(false) ;
        if(subType != null && subType.length() > 0)
          xml +=  "<MainType>AUDIO</MainType><SubType>" + subType.toUpperCase() + "</SubType>"  ;
        else
          System.out.println("MMBPPMultipartHeader.getXML : sub type is null !") ;
        // audio parts skip the focus and layout fields
        return xml ;
      } 
      else
        System.out.println("MMBPPMultipartHeader.getXML : main type(" + mainType + ") may not supported !" ) ;
    }
    else
      System.out.println("MMBPPMultipartHeader.getXML : main type is null !") ;
      
    // Reached for TEXT, IMAGE, unknown and missing main types alike, which only print a message.
    // Example: focus {"0", "", "50", null} gives FocusLeft 0 and FocusWidth 50 only.
    if(focus != null && focus.length == 4)
    {
      if(focus[0] != null && focus[0].length()> 0)
        xml += "<FocusLeft>" + focus[0] + "</FocusLeft>" ;
      if(focus[1] != null && focus[1].length()> 0)
        xml += "<FocusTop>" + focus[1] + "</FocusTop>" ;
      if(focus[2] != null && focus[2].length()> 0)
        xml += "<FocusWidth>" + focus[2] + "</FocusWidth>" ;
      if(focus[3] != null && focus[3].length()> 0)
        xml += "<FocusHeight>" + focus[3] + "</FocusHeight>" ;
    }
      
    if(layout != null && layout.length == 4)
    {
      if(layout[0] != null && layout[0].length()> 0)
        xml += "<LayoutLeft>" + layout[0] + "</LayoutLeft>" ;
      if(layout[1] != null && layout[1].length()> 0)
        xml += "<LayoutTop>" + layout[1] + "</LayoutTop>" ;
      if(layout[2] != null && layout[2].length()> 0)
        xml += "<LayoutWidth>" + layout[2] + "</LayoutWidth>" ;
      if(layout[3] != null && layout[3].length()> 0)
        xml += "<LayoutHeight>" + layout[3] + "</LayoutHeight>" ;
    }      
    
    return xml ;
  }

  public void loadXml(XmlTag tag) 
  {
    // TEXT sets the whole type text/plain at once, while IMAGE and AUDIO set the main part first
    // and then the sub part from SubType.
    String mainType = tag.getValue("\\MainType") ;
    if(mainType != null && mainType.length() > 0)
    {
      if(mainType.equalsIgnoreCase("TEXT"))
      {
        setContentType("text/plain") ;
      } 
      else if(mainType.equalsIgnoreCase("IMAGE"))
      {
        setContentTypePart("image",true) ;
        String subType = tag.getValue("\\SubType") ;
        // The main part is already set, so a missing SubType still leaves an image type. Known
        // names map to lower-case parts, with JPG and JPEG both stored as jpeg; any other name is
        // stored as given.
        if(subType == null || subType.length() <= 0)
          System.out.println("MMBPPMultipartHeader.setXML : sub type is null !") ;
        else if(subType.equalsIgnoreCase("GIF"))
          setContentTypePart("gif",false);
        else if(subType.equalsIgnoreCase("PNG"))
          setContentTypePart("png",false);
        else if(subType.equalsIgnoreCase("WBMP"))
          setContentTypePart("wbmp",false);
        else if(subType.equalsIgnoreCase("JPEG"))
          setContentTypePart("jpeg",false);
        else if(subType.equalsIgnoreCase("JPG"))
          setContentTypePart("jpeg",false);  
        else
        {
          setContentTypePart(subType,false);
          System.out.println("MMBPPMultipartHeader.setXML : sub type(" + 
              subType + ") may not suported !") ;
        }
      }
      else if(mainType.equalsIgnoreCase("AUDIO"))
      {
        // MID and MMF map to mid and mmf; other names are kept as given, and the early return
        // leaves any earlier focus and layout arrays untouched.
        setContentTypePart("audio",true) ;
        String subType = tag.getValue("\\SubType") ;
        if(subType == null || subType.length() <= 0)
        {
          System.out.println("MMBPPMultipartHeader.setXML : sub type is null !") ;
        }
        else if(subType.equalsIgnoreCase("MID"))
        {
          setContentTypePart("mid",false) ;
        } 
        else if(subType.equalsIgnoreCase("MMF"))
        {
          setContentTypePart("mmf",false) ;
        } 
        else
        {
          setContentTypePart(subType,false);
          System.out.println("MMBPPMultipartHeader.setXML : sub type(" + 
              subType + ") may not suported !") ;
        }
        // audio parts skip the focus and layout fields
        return ;
      } 
      else
        System.out.println("MMBPPMultipartHeader.setXML : main type(" + mainType + ") not supported !" ) ;
    }
    else
      System.out.println("MMBPPMultipartHeader.setXML : main type is null !") ; 
      
    
    // Fresh arrays replace earlier ones on every non-audio load, including unknown main types; a
    // field absent from the tag leaves whatever getValue returns in its slot.
    focus = new String[4];
    focus[0] = tag.getValue("\\FocusLeft") ;
    focus[1] = tag.getValue("\\FocusTop") ;
    focus[2] = tag.getValue("\\FocusWidth") ;
    focus[3] = tag.getValue("\\FocusHeight") ;
    
    layout = new String[4];
    layout[0] = tag.getValue("\\LayoutLeft") ;
    layout[1] = tag.getValue("\\LayoutTop") ;
    layout[2] = tag.getValue("\\LayoutWidth") ;
    layout[3] = tag.getValue("\\LayoutHeight") ;
  }
  
  public void dump(PrintWriter pw) 
  {
    pw.println("MMBPPContentMultipartHeader.dump : show MMBPP content multipart header !"); 
    // Inherited header fields come first, then the non-empty rectangle values under the same
    // four-entry rule as toXml.
    dumpHeader(pw,this);
    if(focus != null && focus.length == 4)
    {
      if(focus[0] != null && focus[0].length()> 0)
        pw.println("\tFocusLeft = \"" + focus[0] + "\"") ;
      if(focus[1] != null && focus[1].length()> 0)
        pw.println("\tFocusTop = \"" + focus[1] + "\"") ;
      if(focus[2] != null && focus[2].length()> 0)
        pw.println("\tFocusWidth = \"" + focus[2] + "\"") ;
      if(focus[3] != null && focus[3].length()> 0)
        pw.println("\tFocusHeight = \"" + focus[3] + "\"") ;
    }
      
    if(layout != null && layout.length == 4)
    {
      if(layout[0] != null && layout[0].length()> 0)
        pw.println("\tLayoutLeft = \"" + layout[0] + "\"") ;
      if(layout[1] != null && layout[1].length()> 0)
        pw.println("\tLayoutTop = \"" + layout[1] + "\"") ;
      if(layout[2] != null && layout[2].length()> 0)
        pw.println("\tLayoutWidth = \"" + layout[2] + "\"") ;
      if(layout[3] != null && layout[3].length()> 0)
        pw.println("\tLayoutHeight = \"" + layout[3] + "\"") ;
    }
  }  
}
