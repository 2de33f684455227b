/*
 * Login header for the location service messages: id, password, access number and service id,
 * written as an ls_hdr element and read back from one. Both LsSvcInit and LsSvcResult build it in
 * parse and write it through toXml before their body.
 */
package com.zalrelia.packet.lbs.locationservice;

import com.zalrelia.XmlTag;

/*
头域信息ls_hdr相关元素

ls_hdr <ls_hdr></ls_hdr> 消息的报头
id <id></id> 登陆ID
password <password></password> 登陆密码
accessno <accessno></accessno> 接入号
serv_id <serv_id></serv_id> 业务标识
*/
public class LsHeader {
    private String version;
    private String id;
    private String password;
    private String accessNo;
    private String servId;

    public LsHeader() {
    }

    public void finalize() {
        version = null;
        id = null;
        password = null;
        accessNo = null;
        servId = null;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServId(String servId) {
        this.servId = servId;
    }

    /**
     * The ls_hdr wrapper is always written and each child appears only when non-empty, so a header
     * with every field unset gives <ls_hdr></ls_hdr>. The version field is not written.
     */
    public String toXml() {
        String s = "";
        s = s + "<ls_hdr>";
        if (id != null && id.length() > 0) {
            s = s + "<id>" + id + "</id>";
        }
        if (password != null && password.length() > 0) {
            s = s + "<password>" + password + "</password>";
        }
        if (accessNo != null && accessNo.length() > 0) {
            s = s + "<accessno>" + accessNo + "</accessno>";
        }
        if (servId != null && servId.length() > 0) {
            s = s + "<serv_id>" + servId + "</serv_id>";
        }
        s = s + "</ls_hdr>";
        return s;
    }

    /**
     * accessNo has no setter, so parse is the only way it gets filled; version is not read here.
     */
    public void parse(XmlTag tag) {
        id = tag.getValue("\\id");
        password = tag.getValue("\\password");
        accessNo = tag.getValue("\\accessno");
        servId = tag.getValue("\\serv_id");
    }
}
