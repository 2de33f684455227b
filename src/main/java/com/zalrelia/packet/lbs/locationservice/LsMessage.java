/*
 * Common base for location service messages. It holds an optional header and a version string,
 * which the subclasses shown write as the ver attribute in toXml and read back in parse.
 */
package com.zalrelia.packet.lbs.locationservice;

import com.zalrelia.XmlTag;

public abstract class LsMessage {
    private LsHeader header;
    private String version;

    public LsMessage() {
    }

    public void finalize() {
        header = null;
        version = null;
    }


    public LsHeader getHeader() {
        return header;
    }

    public void setHeader(LsHeader header) {
        this.header = header;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public abstract String toXml();


    public abstract void parse(XmlTag tag);
}
