/*
 * Top-level ls_svc_init request. toXml writes a gb2312 XML declaration, an optional ver attribute,
 * the header and then the request body. parse reads the version, builds an LsHeader from an ls_hdr
 * child and, when an lrdr child exists, builds an LrdrRequest as the body.
 */
package com.zalrelia.packet.lbs.locationservice;

import com.zalrelia.XmlTag;

/*
定位请求ls_svc_init相关元素

ls_svc_init <ls_svc_init></ls_svc_init> 定义定位服务的初始化
*/
public class LsSvcInit extends LsMessage {
    ///LrdrBase
    private LrdrBase body;

    public LsSvcInit() {
        super();
    }

    public void finalize() {
        super.finalize();
        body = null;
    }

    public LrdrBase getBody() {
        return body;
    }

    public void setBody(LrdrBase body) {
        this.body = body;
    }

    public String toXml() {
        String s = "";
        s = s + "<?xml version=\"1.0\" encoding=\"gb2312\"?>";
        s = s + "<ls_svc_init";
        String version = getVersion();
        if (version != null && version.length() > 0) {
            s = s + " ver=\"" + version + "\"";
        }
        s = s + ">";
        // The header and the body are each optional and are skipped when null.
        LsHeader header = getHeader();
        if (header != null) {
            s = s + header.toXml();
        }
        if (body != null) {
            s = s + body.toXml();
        }
        s = s + "</ls_svc_init>";
        return s;
    }

    public void parse(XmlTag tag) {
        String version = tag.getValue("\\.ver");
        setVersion(version);

        XmlTag header1 = tag.getTag("ls_hdr");
        if (header1 != null) {
            LsHeader header = new LsHeader();
            header.parse(header1);
            setHeader(header);
        }

        XmlTag lrdr = tag.getTag("lrdr");
        // Only lrdr is recognised as a body; without it, body keeps its earlier value.
        if (lrdr != null) {
            body = new LrdrRequest();
            body.parse(lrdr);
        }
    }
}
