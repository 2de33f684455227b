/*
 * Forms the top level of the message body: a HandsetHeader followed by an ordered list of Slide
 * parts. toXml and loadXml map that structure to the mmbppMmsSlides container with one
 * IMmbppMmsSlide element per slide. getSmil builds a SMIL document whose body holds one par block
 * per slide. The factory methods fix the header and part classes, and the casts in the other
 * methods depend on them.
 */
package com.zalrelia.message.mmbpp;

import com.zalrelia.BannerUtil;
import com.zalrelia.TagContainer;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;

import java.io.PrintWriter;
import java.util.Enumeration;

public class MultipartBody extends com.zalrelia.message.MultipartBody 
{
  public MultipartBody(Message3 message) 
  {
    super(message);
  }
  
  public MultipartHeader  createHeader()
  {
    return new HandsetHeader(getOwner()) ;
  }
  
  public Multipart createPart()
  {
    return new Slide(getOwner()) ;
  }  
  
  // the slides are the parts of the body
  public int getSlideCount()
  {
    return getPartCount();
  }

  public Multipart getSlide(int index)
  {
    return getPart(index);
  }
  
  public String toXml() 
  {
    String xml = "" ;
    HandsetHeader header = (HandsetHeader)getHeader();
    if(header == null)
    {
      header = (HandsetHeader)createHeader();
      setHeader(header);
    }    
    xml += header.toXml();
   
    // The slide container is left out entirely when there are no slides.
    if(getPartCount() > 0)
    {
      xml += "<mmbppMmsSlides>" ;
      for(int i = 0 ; i < getPartCount() ; i++)
      {
        Slide slide = (Slide)getPart(i);
        xml += "<IMmbppMmsSlide>"
            + slide.toXml()
            + "</IMmbppMmsSlide>" ;
      }
      xml += "</mmbppMmsSlides>" ; 
    }
    
    return xml ;
  }

  public void loadXml(XmlTag tag) 
  {
    HandsetHeader header = (HandsetHeader)getHeader();
    if(header == null)
    {
      header = (HandsetHeader)createHeader();
      setHeader(header);
    }    
    header.loadXml(tag);

    //tag containing the slides
    TagContainer slides = tag.getTag("mmbppMmsSlides");
    // Slides are appended after any parts already held, so loading into a non-empty body extends
    // it; a tag without the container adds no slides.
    if(slides != null)
    { 
      for(Enumeration children = slides.enumerateChildrenNamed("IMmbppMmsSlide"); children.hasMoreElements();) 
      {
        XmlTag slideCont = (XmlTag)children.nextElement() ;  
        Slide slide = (Slide)createPart();
        slide.loadXml(slideCont);
        addPart(slide);
      }
    } 
  }
  
  public String getLayoutXml()
  {
    String xml = "";
    xml += "<layout>" ;
    // A fixed 208 by 176 root layout with one full-size region named default, which the text and
    // image elements of every slide refer to.
    xml += "<root-layout width=\"208\" height=\"176\"/>" ;
    xml += "<region id=\"default\" left=\"0\" top=\"0\" height=\"100%\" width=\"100%\"/>" ;
    xml += "</layout>";
    return xml ;
  }
  
  public String getSmil()
  {
    String xml = "" ;
    xml += "<smil xmlns=\"http://www.w3.org/2001/SMIL20/Language\">" ;
    xml += "<head>" ;
    xml += "<meta name=\"author\" content=\"vendor.example\"/>" ;
    xml += getLayoutXml() ;
    xml += "</head>" ;
    xml += "<body>" ;
    // Slides appear in part order, the same order toXml writes them.
    for(int i = 0 ; i < getPartCount() ; i++)
    {
      Slide slide = (Slide)getPart(i);
      xml += slide.getSmil(); 
    }
    xml += "</body>" ;
    xml += "</smil>" ;
    return xml ;
  }
  
  public void dump(PrintWriter pw) 
  {
    BannerUtil.printTitleBox(pw,"MMBPPMultipartBody");  
    com.zalrelia.message.MultipartBody.dump(pw,this);
  }  
}
