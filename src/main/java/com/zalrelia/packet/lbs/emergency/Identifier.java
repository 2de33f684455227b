/*
 * Holds the code, codeSpace and edition strings of an <Identifier> element. readFrom copies each
 * one from the text of the child with the same name. toXml writes a child only for a non-null,
 * non-empty value, so an identifier with all three empty serialises as <Identifier></Identifier>.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class Identifier
{
  // <Identifier>
  //   <code>string</code>
  //   <codeSpace>string</codeSpace>
  //   <edition>string</edition>
  // </Identifier>
  private String code;
  private String codeSpace;
  private String edition;

  public void finalize()
  {
    this.code = null;
    this.codeSpace = null;
    this.edition = null;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setCodeSpace(String codeSpace) {
    this.codeSpace = codeSpace;
  }

  public void setEdition(String edition) {
    this.edition = edition;
  }

  public String toXml()
  {
    String buf = "";
    buf += "<Identifier>";
    if ((this.code != null) && (this.code.length() > 0))
    {
      buf += "<code>";
      buf += this.code;
      buf += "</code>";
    }
    if ((this.codeSpace != null) && (this.codeSpace.length() > 0))
    {
      buf += "<codeSpace>";
      buf += this.codeSpace;
      buf += "</codeSpace>";
    }
    if ((this.edition != null) && (this.edition.length() > 0))
    {
      buf += "<edition>";
      buf += this.edition;
      buf += "</edition>";
    }
    buf += "</Identifier>";
    return buf;
  }

  /**
   * All three fields are overwritten, so a child missing from the tag replaces the earlier value
   * with whatever getValue returns for that path.
   */
  public void readFrom(XmlTag tag)
  {
    this.code = tag.getValue("\\code");
    this.codeSpace = tag.getValue("\\codeSpace");
    this.edition = tag.getValue("\\edition");
  }
}
