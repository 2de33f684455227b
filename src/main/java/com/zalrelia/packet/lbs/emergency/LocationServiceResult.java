/*
 * Models an svc_result XML document holding an optional header and at most one location response.
 * toXml writes it as a string with a gb2312 XML declaration, and parse rebuilds it from an XmlTag.
 * parse reads the ver attribute, then the hdr child, then looks for six kinds of response child
 * tag.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/**
 * <svc_result> 数据包
 */
public class LocationServiceResult extends VersionedElement {
    /**
     * Holds the single response; parse overwrites it for each response tag it finds.
     */
    private LocationResponse result;

    public LocationServiceResult() {
        super();
    }

    public void finalize() {
        super.finalize();
        result = null;
    }

    public LocationResponse getResult() {
        return result;
    }

    public void setResult(LocationResponse result) {
        this.result = result;
    }

    public String toXml() {
        String s = "";
        // start
        s += "<?xml version=\"1.0\" encoding=\"gb2312\"?>";
        s += "<svc_result";
        String ver = getVersion();
        // The ver attribute is left out when the version is null or empty.
        if (ver != null && ver.length() > 0) {
            s += " ver=\"" + ver + "\"";
        }
        s += ">";

        // content
        Header hdr = getComponent();
        // A null header or response is skipped, so an empty object gives just the declaration plus
        // "<svc_result></svc_result>".
        if (hdr != null) {
            s += hdr.toXml();
        }
        if (result != null) {
            s += result.toXml();
        }

        // stop
        s += "</svc_result>";

        return s;
    }

    public void parse(XmlTag tag) {
        // version
        String ver = tag.getValue("\\.ver");
        setVersion(ver);
        // <hdr> element
        XmlTag element1 = tag.getTag("hdr");
        // Without an hdr child, any header set earlier is kept.
        if (element1 != null) {
            Header hdr = new Header();
            hdr.loadFrom(element1);
            setComponent(hdr);
        }
        // <slia> element
        XmlTag xmlTag = tag.getTag("slia");
        // The tags are checked in a fixed order, so if several are present the last one found
        // wins; with both slia and tlra, result ends as a TriggeredLocationAnswer.
        if (xmlTag != null) {
            result = new ImmediateLocationAnswer();
            result.readFrom(xmlTag);
        }
        // <eme_lia> element
        XmlTag element = tag.getTag("eme_lia");
        if (element != null) {
            result = new EmergencyLocationAnswer();
            result.readFrom(element);
        }
        // <slirep> element
        XmlTag tag1 = tag.getTag("slirep");
        if (tag1 != null) {
            result = new SlirepResponse();
            result.readFrom(tag1);
        }
        // <tlra> element
        XmlTag element2 = tag.getTag("tlra");
        if (element2 != null) {
            result = new TriggeredLocationAnswer();
            result.readFrom(element2);
        }
        // <tlrep> element
        XmlTag xmlTag2 = tag.getTag("tlrep");
        if (xmlTag2 != null) {
            result = new TriggeredReportResponse();
            result.readFrom(xmlTag2);
        }
        // <tlrsa> element
        XmlTag element3 = tag.getTag("tlrsa");
        // If none of the six tags is present, result keeps its earlier value.
        if (element3 != null) {
            result = new TlrsaResponse();
            result.readFrom(element3);
        }
    }
}
