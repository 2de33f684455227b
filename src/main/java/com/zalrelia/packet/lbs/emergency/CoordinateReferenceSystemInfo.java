/*
 * Wraps one optional Identifier as the content of a CoordinateReferenceSystem XML element: parse
 * fills it from a tag, and toXml writes it back inside that wrapper.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class CoordinateReferenceSystemInfo {
    ///<Identifier>
    private Identifier crs;

    public void finalize() {
        crs = null;
    }

    public void setCrs(Identifier crs) {
        this.crs = crs;
    }

    public String toXml() {
        String s = "";
        // start
        s += "<CoordinateReferenceSystem>";
        // content
        if (crs != null)
            s += crs.toXml();

        // stop
        s += "</CoordinateReferenceSystem>";
        return s;
    }

    public void parse(XmlTag tag) {
        if (tag.getTag("Identifier") != null) {
            // An Identifier that is already set is reused and read again rather than replaced;
            // readFrom receives the outer tag, not the Identifier child.
            if (crs == null)
                crs = new Identifier();
            crs.readFrom(tag);
        }
    }
}
