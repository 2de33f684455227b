/*
 * Adds an optional push address to a LocationRequest. toXml appends the pushaddr output after the
 * base content. readFrom lets the base read first, then builds a PushAddress from a pushaddr
 * child.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public abstract class PushAddressedReport extends LocationRequest {
    private PushAddress pushAddress;

    public PushAddressedReport() {
        super();
    }

    public void finalize() {
        super.finalize();
        pushAddress = null;
    }

    public void setPushAddress(PushAddress pushAddress) {
        this.pushAddress = pushAddress;
    }

    public String toXml() {
        // The base content comes first, so the push address always ends up at the end of the body.
        String s =super.toXml();
        if (pushAddress != null) {
            s += pushAddress.toXml();
        }
        return s;
    }

    public void readFrom(XmlTag tag) {
        super.readFrom(tag);
        XmlTag element = tag.getTag("pushaddr");
        if (element != null) {
            pushAddress = new PushAddress();
            pushAddress.loadFrom(element);
        }
    }
}
