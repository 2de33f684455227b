package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps an ordered Vector of Msid objects for a <msids> element. readFrom appends one Msid for
 * each <msid> child, and toXml writes them back in insertion order.
 */
public class MsidList
{
  // <msids>
  //   <msid type="string">
  // </msids>

  private Vector msids = new Vector();

  public void finalize()
  {
    // Empties the list and then drops it, so the object cannot be used after this.
    msids.removeAllElements();
    msids = null;
  }

  public Enumeration getMsids() {
    return this.msids.elements();
  }

  public void addMsid(Msid msid) {
    this.msids.addElement(msid);
  }

  public String toXml()
  {
    String buf = "";
    buf += "<msids>";
    for (Enumeration e = this.msids.elements(); e.hasMoreElements(); )
    {
      Msid msid = (Msid)e.nextElement();
      buf += msid.toXml();
    }
    buf += "</msids>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    // Entries are appended without clearing first, so reading twice into one list keeps both sets.
    for (Enumeration e = tag.enumerateChildrenNamed("msid"); e.hasMoreElements(); ) {
      XmlTag child = (XmlTag)e.nextElement();
      Msid msid = new Msid();
      msid.readFrom(child);
      this.msids.addElement(msid);
    }
  }
}
