/*
 * Reply body for an lrdrep element, carrying a target id, a registered-delivery flag, a fee type
 * and fee code, a fee terminal id and result info. toXml writes the three numeric fields every
 * time and the string fields only when non-empty. parse reads them back through XmlTag's typed
 * getters with defaults. LsSvcResult.parse creates this class when an lrdrep child is present.
 */
package com.zalrelia.packet.lbs.locationservice;

import com.zalrelia.XmlTag;

/*
定位请求回应LRDREP相关元素

lrdrep <lrdrep></lrdrep> 定位请求回应消息
target_id <target_id></target_id> 定位终端
registered_delivery <registered_delivery></registered_delivery> 状态报告请求
fee_type <fee_type></fee_type> 计费用户类型字段
feecode <feecode></feecode> 收取用户费用
fee_terminal_id <fee_terminal_id></fee_terminal_id> 计费号码
result_info <result_info></result_info> 回复信息
*/

public class LrdrepReply extends ResultBodyBase {
    ///定位终端
    private String targetId;

    ///状态报告请求
    private byte registeredDelivery;

    ///计费用户类型字段
    private int feeType;

    ///收取用户费用
    private int feeCode;

    ///计费号码
    private String feeTerminalId;

    ///回复报告
    private String resultInfo;

    public LrdrepReply() {
        super();
    }

    /**
     * registeredDelivery, feeType and feeCode are primitives, so they keep their values here.
     */
    public void finalize() {
        super.finalize();
        targetId = null;
        feeTerminalId = null;
        resultInfo = null;
    }


    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * There is no setter for registeredDelivery; only parse assigns it.
     */
    public byte getRegisteredDelivery() {
        return registeredDelivery;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public int getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(int feeCode) {
        this.feeCode = feeCode;
    }

    public String getFeeTerminalId() {
        return feeTerminalId;
    }

    public void setFeeTerminalId(String feeTerminalId) {
        this.feeTerminalId = feeTerminalId;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }


    public String toXml() {
        String s = "";
        s = s + "<lrdrep";
        String version = getVersion();
        if (version != null && version.length() > 0) {
            s = s + " ver=\"" + version + "\"";
        }
        s = s + ">";

        if (targetId != null && targetId.length() > 0) {
            s = s + "<target_id>" + targetId + "</target_id>";
        }
        // The byte is concatenated as a decimal number, so a flag of 1 writes
        // <registered_delivery>1</registered_delivery>. The numeric fields are written even when
        // they are zero.
        s = s + "<registered_delivery>" + registeredDelivery + "</registered_delivery>";
        s = s + "<fee_type>" + feeType + "</fee_type>";
        s = s + "<feecode>" + feeCode + "</feecode>";

        if (feeTerminalId != null && feeTerminalId.length() > 0) {
            s = s + "<fee_terminal_id>" + feeTerminalId + "</fee_terminal_id>";
        }

        if (resultInfo != null && resultInfo.length() > 0) {
            s = s + "<result_info>" + resultInfo + "</result_info>";
        }
        s = s + "</lrdrep>";
        return s;
    }

    public void parse(XmlTag tag) {
        String version = tag.getValue("\\.ver");
        setVersion(version);

        targetId = tag.getValue("\\target_id");

        // Defaults come through getByte and getInteger: registeredDelivery 0, feeType 1, feeCode
        // 0. A reply with no fee_type child therefore ends up with feeType 1, and toXml then
        // writes <fee_type>1</fee_type>.
        registeredDelivery = tag.getByte("\\registered_delivery", (byte) 0x00);

        feeType = tag.getInteger("\\fee_type", 1);

        feeCode = tag.getInteger("\\feecode", 0);

        feeTerminalId = tag.getValue("\\fee_terminal_id");

        resultInfo = tag.getValue("\\result_info");
    }
}
