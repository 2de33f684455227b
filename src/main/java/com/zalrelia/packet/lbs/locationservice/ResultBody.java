/*
 * Base for reply bodies that carry a ResultInfo. toXml returns just the result element, or an
 * empty string when there is none, for subclasses to wrap. parse reads the version and the result
 * child.
 */
package com.zalrelia.packet.lbs.locationservice;

import com.zalrelia.XmlTag;

public abstract class ResultBody extends LsMessage {
    private ResultInfo result;

    public ResultBody() {
        super();
    }

    public void finalize() {
        super.finalize();
        result = null;
    }

    public ResultInfo getResult() {
        return result;
    }

    public void setResult(ResultInfo result) {
        this.result = result;
    }

    public String toXml() {
        String s = "";
        if (result != null)
            s += result.toXml();
        return s;
    }

    public void parse(XmlTag tag) {
        String version = tag.getValue("\\.ver");
        setVersion(version);
        XmlTag element = tag.getTag("result");
        // Without a result child, the earlier result stays in place.
        if (element != null) {
            result = new ResultInfo();
            result.parse(element);
        }
    }
}
