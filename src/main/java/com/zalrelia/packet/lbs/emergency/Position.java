/*
 * Holds one position record: an optional msid, position description and position error. parse
 * builds each one from its child element (msid, pd, poserr), and toXml writes them back in that
 * order inside <pos>. Subclasses such as the triggered report use the getters to write their own
 * element. posError can only be filled by parse.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/*表示一种位置数据*/
public class Position {
    private Msid msid;
    private PositionDescription posData;
    private PositionError posError;

    public Position() {
    }

    public void finalize() {
        msid = null;
        posData = null;
        posError = null;
    }

    public Msid getMsid() {
        return msid;
    }

    public void setMsid(Msid msid) {
        this.msid = msid;
    }

    /**
     * Returns null, not an empty string, when no msid is set.
     */
    public String getMsidString() {
        if (msid != null)
            return msid.getContent();
        else
            return null;
    }

    public PositionDescription getPosData() {
        return posData;
    }

    public void setPosData(PositionDescription posData) {
        this.posData = posData;
    }

    public PositionError getPosError() {
        return posError;
    }

    public String toXml() {
        String s = "";
        // start
        s += "<pos>";
        // content
        if (msid != null) {
            s += msid.toXml();
        }
        if (posData != null) {
            s += posData.toXml();
        }
        if (posError != null) {
            s += posError.toXml();
        }
        // finish
        s += "</pos>";
        return s;
    }

    /**
     * Each child that is present replaces its field with a new object; an absent child leaves the
     * earlier value, so parsing into a reused Position can mix data from two tags.
     */
    public void parse(XmlTag tag) {
        // <msid> element
        XmlTag tag1 = tag.getTag("msid");
        if (tag1 != null) {
            msid = new Msid();
            msid.readFrom(tag1);
        }
        // <pd> element
        XmlTag tag2 = tag.getTag("pd");
        if (tag2 != null) {
            posData = new PositionDescription();
            posData.readFrom(tag2);
        }
        // <poserr> element
        XmlTag tag3 = tag.getTag("poserr");
        if (tag3 != null) {
            posError = new PositionError();
            // The position error is read through loadFrom, while msid and pd use readFrom.
            posError.loadFrom(tag3);
        }
    }

    /**
     * Unlike getMsidString, this returns an empty string when there is no position description;
     * otherwise it returns the description's toShortString.
     */
    public String getPosDataString() {
        String s = "";
        if (posData != null) {
            s += posData.toShortString();
        }
        return s;
    }
}
