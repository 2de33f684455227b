/*
 * Represents an <eme_lir> request. toXml wraps the body from LocationRequest.toXml in an <eme_lir>
 * root with an optional ver attribute. readFrom fills the inherited fields from the msids, qop and
 * geo_info children. It also takes the type attributes of <prio> and <loc_type>, using paths of
 * the form child.attribute.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class EmergencyLirRequest extends LocationMessage
{
  //<eme_lir ver="string">
  //  <msids></msids>
  //  <qop></qop>
  //  <geo_info></geo_info>
  //  <prio type="string"/>
  //  <loc_type type="string"/>
  //</eme_lir>

  public String toXml()
  {
    String buf = "";
    buf += "<eme_lir";
    String version = getVersion();
    if ((version != null) && (version.length() > 0))
    {
      buf += " ver=\"";
      buf += version;
      buf += "\"";
    }
    buf += ">";

    // The inherited serialiser writes the children; only the root tag and version come from here.
    buf += super.toXml();

    // </eme_lir>
    buf += "</eme_lir>";
    return buf;
  }

  public void readFrom(XmlTag tag)
  {
    // Each optional child is parsed into a new object and stored only when present, so an absent
    // child leaves the current value in place.
    setVersion(tag.getValue("\\.ver"));

    // <msids>
    XmlTag msids = tag.getTag("msids");
    if (msids != null) {
      MsidList msidList = new MsidList();
      msidList.readFrom(msids);
      setMsids(msidList);
    }

    // <qop>
    XmlTag qop = tag.getTag("qop");
    if (qop != null) {
      QualityOfPosition qopPos = new QualityOfPosition();
      qopPos.readFrom(qop);
      setQop(qopPos);
    }

    // <geo_info>
    XmlTag geoInfo = tag.getTag("geo_info");
    if (geoInfo != null) {
      GeoInfo geoInfoInfo = new GeoInfo();
      geoInfoInfo.readFrom(geoInfo);
      setGeoInfo(geoInfoInfo);
    }

    // <prio type="string">
    setPriority(tag.getValue("\\prio.type"));

    // <loc_type type="string">
    setLocType(tag.getValue("\\loc_type.type"));
  }
}
