/*
 * Top-level ls_svc_result reply, built like LsSvcInit but with a ResultBody. toXml writes the
 * declaration, an optional ver attribute, the header and the body. parse reads the version and a
 * header from an hdr child, then picks LrdaRequest or LrdrepReply by which child is present.
 */
package com.zalrelia.packet.lbs.locationservice;

import com.zalrelia.XmlTag;

/*
定位应答ls_svc_result相关元素

ls_svc_result <ls_svc_result></ls_svc_result> 定位服务结果
*/
public class LsSvcResult extends LsMessage {
    ///ResultBody
    private ResultBody body;

    public LsSvcResult() {
        super();
    }

    public void finalize() {
        super.finalize();
        body = null;
    }


    public ResultBody getBody() {
        return body;
    }

    public void setBody(ResultBody body) {
        this.body = body;
    }

    public String toXml() {
        String s = "";
        s = s + "<?xml version=\"1.0\" encoding=\"gb2312\"?>";
        s = s + "<ls_svc_result";
        String version = getVersion();
        if (version != null && version.length() > 0) {
            s = s + " ver=\"" + version + "\"";
        }
        s = s + ">";
        LsHeader header = getHeader();
        if (header != null)
            s = s + header.toXml();
        if (body != null)
            s = s + body.toXml();
        s = s + "</ls_svc_result>";
        return s;
    }

    public void parse(XmlTag tag) {
        String version = tag.getValue("\\.ver");
        setVersion(version);

        // The header is read from an hdr child; without one, the earlier header stays.
        XmlTag header1 = tag.getTag("hdr");
        if (header1 != null) {
            LsHeader header = new LsHeader();
            header.parse(header1);
            setHeader(header);
        }

        XmlTag lrda = tag.getTag("lrda");
        if (lrda != null) {
            body = new LrdaRequest();
            body.parse(lrda);
        }

        // lrdrep is checked after lrda, so when both are present the body ends up as the
        // LrdrepReply.
        XmlTag lrdrep = tag.getTag("lrdrep");
        if (lrdrep != null) {
            body = new LrdrepReply();
            body.parse(lrdrep);
        }
    }
}
