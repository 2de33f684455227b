/*
 * One result code with optional text, written as a result element with a resid attribute and read
 * back by parse from that attribute and the element text.
 */
package com.zalrelia.packet.lbs.locationservice;

import com.zalrelia.XmlTag;

/*
处理结果result相关元素

result <result></result> 表示一个结果码
resid <resid></resid> 十进制表示的结果码
*/
public class ResultInfo {
    private String resId;
    private String content;

    public ResultInfo() {
    }

    public void finalize() {
        resId = null;
        content = null;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Parses resId as a decimal int, so "0" gives 0. Null or empty values give -1. Non-numeric
     * values such as "ok" also give -1, after the exception message is printed to standard output.
     */
    public int getResultId() {
        try {
            if (resId != null && resId.length() > 0) {
                return Integer.parseInt(resId);
            }
        } catch (Exception e) {
            System.out.println("Result.getResultID : " + e.getMessage());
            System.out.println("Result.getResultID : unexpected exit !");
        }
        return -1;
    }

    public String toXml() {
        String s = "";
        s = s + "<result";
        if (resId != null && resId.length() > 0) {
            s = s + " resid=\"" + resId + "\"";
        }
        // Empty content produces a self-closing element, so resid "5" gives <result resid="5"/>,
        // while content "done" gives <result resid="5">done</result>.
        if (content != null && content.length() > 0) {
            s = s + ">";
            s = s + content;
            s = s + "</result>";
        } else {
            s = s + "/>";
        }
        return s;
    }

    public void parse(XmlTag tag) {
        resId = tag.getValue("\\.resid");
        content = tag.getText();
    }
}
