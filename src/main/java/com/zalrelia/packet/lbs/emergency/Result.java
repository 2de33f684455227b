package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/**
 * Represents a <result> element with a string id attribute and text content, and offers the id as
 * an int.
 */
public class Result
{
  // <result id="int">
  // </result>

  private String resultId;
  private String content;

  public void finalize()
  {
    this.resultId = null;
    this.content = null;
  }

  public void setResultId(String resultId) {
    this.resultId = resultId;
  }

  public String getContent() {
    return this.content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  /**
   * Parses the stored id: "12" gives 12. Null, an empty string or non-integer text gives -1; for
   * non-integer text the exception message is printed to standard output first.
   */
  public int getResultId()
  {
    try
    {
      if ((this.resultId != null) && (this.resultId.length() > 0)){
        int i = Integer.parseInt(this.resultId);
        return i;
      }
    } catch (Exception e) {
      System.out.println("Result.getResultID : " + e.getMessage());
      System.out.println("Result.getResultID : unexpected exit !");
    }
    return -1;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<result";
    if ((this.resultId != null) && (this.resultId.length() > 0))
    {
      buf += " id=\"";
      buf += this.resultId;
      buf += "\"";
    }

    // Without content the element self-closes, e.g. <result id="0"/>.
    if ((this.content != null) && (this.content.length() > 0))
    {
      buf += ">";
      buf += this.content;
      buf += "</result>";
    }
    else
    {
      buf += "/>";
    }
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    this.resultId = tag.getValue("\\.id");
    this.content = tag.getText();
  }
}
