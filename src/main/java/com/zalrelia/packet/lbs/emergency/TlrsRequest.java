/*
 * Represents a <tlrsr> request. The root carries an optional ver attribute and holds the inherited
 * body followed by an optional <req_id> child.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class TlrsRequest extends LocationMessage
{
  //<tlrsr ver="string">
  //  <req_id>string</req_id>
  //</tlrsr>
  private String reqId;

  public void finalize()
  {
    super.finalize();
    this.reqId = null;
  }

  // 子元素的属性
  public String getReqId()
  {
    return this.reqId;
  }

  public void setReqId(String reqId)
  {
    this.reqId = reqId;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<tlrsr";
    String version = getVersion();
    if ((version != null) && (version.length() > 0))
    {
      buf += " ver=\"";
      buf += version;
      buf += "\"";
    }
    buf += ">";

    buf += super.toXml();
    // req_id comes after the inherited elements; an empty but non-null id is still written.
    if (this.reqId != null)
    {
      buf += "<req_id>";
      buf += this.reqId;
      buf += "</req_id>";
    }
    buf += "</tlrsr>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    // Inherited fields are read first; req_id is then overwritten from the tag.
    super.readFrom(tag);
    // <req_id>
    this.reqId = tag.getValue("\\req_id");

  }
}
