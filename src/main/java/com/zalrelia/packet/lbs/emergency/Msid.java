/*
 * Represents one <msid> element: its text content plus optional type and encoding attributes, read
 * from a tag and written back in the same layout.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class Msid
{
  private String content;

  private String type;
  private String encoding;

  public void finalize()
  {
    this.content = null;
    this.type = null;
    this.encoding = null;
  }

  public String getContent() {
    return this.content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<msid";
    if ((this.type != null) && (this.type.length() > 0))
    {
      buf += " type=\"";
      buf += this.type;
      buf += "\"";
    }
    if ((this.encoding != null) && (this.encoding.length() > 0))
    {
      buf += " encoding=\"";
      buf += this.encoding;
      buf += "\"";
    }

    // Null or empty content gives a self-closing tag. For example, type "A" with no content gives
    // <msid type="A"/>, while content "123" gives <msid type="A">123</msid>.
    if ((this.content != null) && (this.content.length() > 0))
    {
      buf += ">";
      buf += this.content;
      buf += "</msid>";
    }
    else
    {
      buf += "/>";
    }
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    this.content = tag.getText();
    this.type = tag.getValue("\\.type");
    this.encoding = tag.getValue("\\.encoding");
  }
}
