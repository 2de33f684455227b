/*
 * Models one slide: a SlideTimeHeader carrying its timing plus an ordered list of ContentPart
 * items. toXml and loadXml map the items to the mmbppMmsContents container with one
 * IMmbppMmsContent element each. getSmil wraps the items' SMIL elements in a par block whose
 * duration comes from the header's PeriodTime.
 */
package com.zalrelia.message.mmbpp;

import com.zalrelia.TagContainer;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;

import java.util.Enumeration;

public class Slide extends Multipart {
  public Slide(Message3 message) {
    super(message);
  }

  public MultipartHeader createHeader() {
    return new SlideTimeHeader(getOwner());
  }

  public String getDuration() {
    // Returns null when no header is attached yet, which getSmil treats as no duration.
    SlideTimeHeader header = (SlideTimeHeader) getHeader();
    if (header != null)
      return header.getPeriodTime();
    else
      return null;
  }

  public String toXml() {
    String xml = "";

    SlideTimeHeader header = (SlideTimeHeader) getHeader();
    if (header == null) {
      header = (SlideTimeHeader) createHeader();
      setHeader(header);
    }
    xml += header.toXml();

    if (getPartCount() > 0) {
      xml += "<mmbppMmsContents>";
      for (int i = 0; i < getPartCount(); i++) {
        ContentPart part = (ContentPart) getPart(i);
        xml += "<IMmbppMmsContent>" + part.toXml() + "</IMmbppMmsContent>";
      }
      xml += "</mmbppMmsContents>";
    }

    return xml;
  }

  public void loadXml(XmlTag tag) {
    SlideTimeHeader header = (SlideTimeHeader) getHeader();
    if (header == null) {
      header = (SlideTimeHeader) createHeader();
      setHeader(header);
    }
    header.loadXml(tag);

    // tag containing the slide's contents
    TagContainer contents = tag.getTag("mmbppMmsContents");
    if (contents != null) {
      for (Enumeration children = contents
          .enumerateChildrenNamed("IMmbppMmsContent"); children.hasMoreElements();) {
        XmlTag partCont = (XmlTag) children.nextElement();
        // Parts are built directly as ContentPart and appended after any existing ones; a tag
        // without the container adds none.
        ContentPart part = new ContentPart(getOwner());
        part.loadXml(partCont);
        addPart(part);
      }
    }
  }

  public String getSmil() {
    String xml = "";
    xml += "<par";
    String duration = getDuration();
    // The duration text gets 000ms appended, so a PeriodTime of 5 gives dur="5000ms"; without a
    // duration the par has no dur attribute.
    if (duration != null && duration.length() > 0)
      xml += " dur=\"" + duration + "000ms\"";
    xml += ">";

    for (int i = 0; i < getPartCount(); i++) {
      ContentPart part = (ContentPart) getPart(i);
      xml += part.getSmil();
    }
    xml += "</par>";
    return xml;
  }
};
