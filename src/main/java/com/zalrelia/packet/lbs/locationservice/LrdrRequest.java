/*
 * Request body carried inside ls_svc_init as an lrdr element, holding an original serial id and a
 * request info string. toXml writes each value only when it is non-empty. parse reads the version
 * and both values, replacing them even when they are missing. getRequestInfoParts gives callers
 * the request info split on spaces.
 */
package com.zalrelia.packet.lbs.locationservice;

import com.zalrelia.StringUtil;
import com.zalrelia.XmlTag;

/*
定位请求LRDR相关元素

ls_svc_init <ls_svc_init></ls_svc_init> 定位服务的初始化
ls_hdr <ls_hdr></ls_hdr> 消息的报头
lrdr <lrdr></lrdr> 定位请求
original_id <original_id></original_id> 位置请求流水号
request_info <request_info></request_info> 定位请求信息
*/
public class LrdrRequest extends LrdrBase {
    ///原始流水号
    private String originalId;

    //请求信息
    private String requestInfo;

    public LrdrRequest() {
        super();
    }

    public void finalize() {
        super.finalize();
        originalId = null;
        requestInfo = null;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
    }


    // 按空格拆分请求信息
    public String[] getRequestInfoParts() {
        // Null or empty request info returns null rather than an empty array, so callers must
        // check before indexing.
        if (requestInfo != null && requestInfo.length() > 0) {
            return StringUtil.split(requestInfo, " ");
        } else {
            return null;
        }
    }


    public String toXml() {
        String s = "";
        s = s + "<lrdr";				//定义定位请求消息的类型
        String version = getVersion();
        if (version != null && version.length() > 0) {
            s = s + " ver=\"" + version + "\"";
        }
        s = s + ">";

        if (originalId != null && originalId.length() > 0) {
            s = s + "<original_id>" + originalId + "</original_id>";
        }

        if (requestInfo != null && requestInfo.length() > 0) {
            s = s + "<request_info>" + requestInfo + "</request_info>";
        }
        s = s + "</lrdr>";
        return s;
    }

    /**
     * parse reads no header. Each getValue result is stored as it is, so a missing child
     * overwrites an earlier value with whatever getValue returns for it.
     */
    public void parse(XmlTag tag) {
        String version = tag.getValue("\\.ver");
        setVersion(version);
        originalId = tag.getValue("\\original_id");
        requestInfo = tag.getValue("\\request_info");
    }
}
