/*
 * Reply body for an lrda element: the inherited result element plus an optional add_info text.
 * parse lets ResultBody read the version and result before it reads add_info.
 */
package com.zalrelia.packet.lbs.locationservice;

import com.zalrelia.XmlTag;

/*
定位应答LRDA相关元素

ls_svc_result <ls_svc_result></ls_svc_result> 定位服务结果
result <result></result> 消息处理结果
lrda <lrda></lrda> 定位请求回应消息
add_info <add_info></add_info> 更多信息 可选
*/

public class LrdaRequest extends ResultBody {

    private String addInfo;

    public LrdaRequest() {
        super();
    }

    public void finalize() {
        super.finalize();
        addInfo = null;
    }

    /**
     * Version "1.0", resid "0" with no text and addInfo "ok" give <lrda ver="1.0"><result
     * resid="0"/><add_info>ok</add_info></lrda>. A null or empty addInfo drops add_info.
     */
    public String toXml() {
        String s = "";
        s = s + "<lrda";
        String version = getVersion();
        if (version != null && version.length() > 0) {
            s = s + " ver=\"" + version + "\"";
        }
        s = s + ">";
        s = s + super.toXml();
        if (addInfo != null && addInfo.length() > 0) {
            s = s + "<add_info>" + addInfo + "</add_info>";
        }
        s = s + "</lrda>";
        return s;
    }

    public void parse(XmlTag tag) {
        super.parse(tag);
        addInfo = tag.getValue("\\add_info");
    }
}
