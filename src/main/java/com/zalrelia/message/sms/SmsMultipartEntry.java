/*
 * Copies SMS protocol packets from the smpp, cmpp, pdu, smias, sgip, smgp, cngp and idmp packages
 * into the Message3 held by the MultipartEntry base, and copies them back out. Each accessor pair
 * reads or writes one Message3 field under its own name, and the packet mappers use only these
 * accessors. setPacket picks a fromPacket overload by the packet's runtime type and copies its
 * fields into the message. getPacket picks a toPacket overload and writes the message's fields
 * onto a packet the caller supplies. Response decoders and report encoders read flags such as
 * isReportRequired that an earlier decode set on the same entry, so a request or report must be
 * decoded into the entry before its response is. Several decoders also change the incoming packet,
 * turning content in format 15 into format 8 through gb2312ToUnicode.
 */
package com.zalrelia.message.sms;

import com.zalrelia.Base64Codec;
import com.zalrelia.CharsetUtil;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeStamp;
import com.zalrelia.TimeStamp2;
import com.zalrelia.message.MessageEncoding;
import com.zalrelia.message.MessageService;
import com.zalrelia.message.MultipartEntry;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.Cmpp3Submit;
import com.zalrelia.packet.cmpp.Cmpp3DeliverResponse;
import com.zalrelia.packet.cmpp.Cmpp3Deliver;
import com.zalrelia.packet.cmpp.Cmpp3SubmitResponse;
import com.zalrelia.packet.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppDeliverResponse;
import com.zalrelia.packet.cmpp.CmppForward;
import com.zalrelia.packet.cmpp.CmppForwardResponse;
import com.zalrelia.packet.cmpp.StatusText;
import com.zalrelia.packet.cmpp.CmppSubmit;
import com.zalrelia.packet.cmpp.CmppSubmitResponse;
import com.zalrelia.packet.cngp.CngpSubmit;
import com.zalrelia.packet.cngp.CngpDeliver;
import com.zalrelia.packet.cngp.CngpSubmitResponse;
import com.zalrelia.packet.cngp.CngpDeliverResponse;
import com.zalrelia.packet.cngp.CngpErrorText;
import com.zalrelia.packet.idmp.IdmpService;
import com.zalrelia.packet.idmp.IdmpServiceResponse;
import com.zalrelia.packet.idmp.IdmpCancelService;
import com.zalrelia.packet.idmp.IdmpCancelServiceResponse;
import com.zalrelia.packet.idmp.IdmpServiceConfirm;
import com.zalrelia.packet.idmp.IdmpServiceConfirmResponse;
import com.zalrelia.packet.idmp.ServiceResultCodes;
import com.zalrelia.packet.idmp.IdmpUserCancel;
import com.zalrelia.packet.idmp.IdmpUserCancelResponse;
import com.zalrelia.packet.idmp.IdmpUserServiceResponse;
import com.zalrelia.packet.idmp.IdmpUserService;
import com.zalrelia.packet.pdu.Address;
import com.zalrelia.packet.pdu.DeliverPdu;
import com.zalrelia.packet.pdu.GeneralResponsePdu;
import com.zalrelia.packet.pdu.ReceiptPdu;
import com.zalrelia.packet.pdu.SubmitPdu;
import com.zalrelia.packet.sgip.SGIPBasePacket;
import com.zalrelia.packet.sgip.SgipDeliver;
import com.zalrelia.packet.sgip.SgipReport;
import com.zalrelia.packet.sgip.SgipDeliverResponse;
import com.zalrelia.packet.sgip.SgipReportResponse;
import com.zalrelia.packet.sgip.SgipSubmitResponse;
import com.zalrelia.packet.sgip.ActivationType;
import com.zalrelia.packet.sgip.ResultCode;
import com.zalrelia.packet.sgip.SgipSubmit;
import com.zalrelia.packet.smgp.Deliver;
import com.zalrelia.packet.smgp.DeliverResponse;
import com.zalrelia.packet.smgp.Submit;
import com.zalrelia.packet.smgp.StatusCode;
import com.zalrelia.packet.smgp.SubmitResponse;
import com.zalrelia.packet.smias.SmiasSubmitPacket;
import com.zalrelia.packet.smias.SmiasDeliverPacket;
import com.zalrelia.packet.smias.SmiasSubmitResponsePacket;
import com.zalrelia.packet.smias.SmiasDeliverResponsePacket;
import com.zalrelia.packet.smias.SmiasErrorCodes;
import com.zalrelia.packet.smpp.FlaggedPacket;
import com.zalrelia.packet.smpp.SmppErrorCodes;
import com.zalrelia.packet.smpp.SmResponse;

import java.io.PrintWriter;

/**
 * Every mapper below goes through the accessors in this class rather than through Message3
 * directly. Changing which Message3 field an accessor uses therefore changes the mapping for every
 * protocol that calls that accessor.
 */
public class SmsMultipartEntry extends MultipartEntry {
    public SmsMultipartEntry(com.zalrelia.message.Message3 message) {
        super(message);
    }

    /**
     * Supplies the encoding type that getDataCoding and setDataCoding cast to. Both methods assume
     * any encoding on the message is a DataCoding; another type would make their cast throw
     * ClassCastException.
     */
    public MessageEncoding createEncoding() {
        return new DataCoding();
    }

    /**
     * Kept in the message's source peer address. The SMPP-style mapping stores "ton/npi" text
     * here, and the Cmpp3Deliver mapping stores a FakedNumberCodec label here.
     */
    public String getSrcAddress() {
        return getMessage().getSourcePeerAddress();
    }

    public void setSrcAddress(String value) {
        getMessage().setSourcePeerAddress(value);
    }

    /**
     * Kept in the message's source peer name. Most fromPacket overloads store the sending
     * terminal, user or SP number here, and the toPacket overloads write it back into the matching
     * packet field.
     */
    public String getDestAddress() {
        return getMessage().getSourcePeerName();
    }

    public void setDestAddress(String value) {
        getMessage().setSourcePeerName(value);
    }

    /**
     * Returns null when the message has no destinations. toPacket(FlaggedPacket) checks for null
     * and empty before it parses this value.
     */
    public String getFirstPart() {
        return (this.getPartCount() > 0) ? getMessage().getDestinationPeerAddress(0) : null;
    }

    /**
     * Does nothing while the destination count is zero, so fromPacket overloads call setPartCount
     * before they call this.
     */
    public void setFirstPart(String value) {
        if (this.getPartCount() > 0) {
            getMessage().setDestinationPeerName(0, value);
        }
    }

    /**
     * Stores raw bytes for one destination. fromPacket(Cmpp3Submit) fills it with the
     * Base64-decoded terminal ids.
     */
    public void setPartBytes(int index, byte[] data) {
        getMessage().setDestinationPeerData(index, data);
    }

    public String getPart(int index) {
        return getMessage().getDestinationPeerName(index);
    }

    /**
     * The fromPacket overloads set the count first and then fill indexes 0 to count minus 1 with
     * this method.
     */
    public void setPart(int index, String value) {
        getMessage().setDestinationPeerAddress(index, value);
    }

    /**
     * Paired with setServiceCode, not with a setter of the same name; both use the message's
     * service id. Only the CmppForward mapping reads and writes it.
     */
    public String getContent() {
        return getMessage().getServiceId();
    }

    public void setServiceCode(String value) {
        getMessage().setServiceId(value);
    }

    /**
     * Kept in the message's extended code. The CmppForward mapping uses it for destinationId.
     */
    public String getServiceType() {
        return getMessage().getExtendedCode();
    }

    public void setServiceType(String value) {
        getMessage().setExtendedCode(value);
    }

    /**
     * Records the numeric result of a response packet. Each response decoder pairs it with a text
     * from its own code table through setCharset2.
     */
    public void setStatusCode(int value) {
        getMessage().setDeliveryResult(value);
    }

    /**
     * Marks the entry as a delivery report rather than an ordinary message. The response decoders
     * and the deliver encoders branch on this value, so it must be set before they run.
     */
    public boolean isReportRequired() {
        return getMessage().isDeliveryReport();
    }

    public void setReportRequired(boolean value) {
        getMessage().setDeliveryReport(value);
    }

    /**
     * Kept in the message's delivery status. For a report it holds the state text, such as
     * DELIVRD; after a response it holds the described result code.
     */
    public String getCharset2() {
        return getMessage().getDeliveryStatus();
    }

    public void setCharset2(String value) {
        getMessage().setDeliveryStatus(value);
    }

    public byte getDataCoding() {
        DataCoding coding;
        // Starts at -1 so that a missing encoding falls into the same clamp as a negative byte.
        // Because byte is signed, a stored coding of 0x88 reads as -120 and is returned as 0.
        byte result = -1;
        if ((coding = (DataCoding) getMessage().getMessageEncoding()) != null) {
            result = coding.getCoding();
        }

        return result < 0 ? 0 : result; // no coding, or one no protocol knows: the default alphabet
    }

    /**
     * Creates and attaches a DataCoding on first use, so the value is kept even when the message
     * began with no encoding.
     */
    public void setDataCoding(byte value) {
        DataCoding coding;
        if ((coding = (DataCoding) getMessage().getMessageEncoding()) == null) {
            coding = new DataCoding();
            getMessage().setMessageEncoding(coding);
        }

        coding.setCoding(value);
    }

    /**
     * Kept in the message id. Decoders store hex ids or sequence-based ids here; CMPP, SGIP,
     * SMGP-package and CNGP encoders parse it back with HexUtil.
     */
    public String getOriginator() {
        return getMessage().getMessageId();
    }

    public void setOriginator(String value) {
        getMessage().setMessageId(value);
    }

    /**
     * Kept in the correlation id. It holds the id a peer returned in a submit response, or, for a
     * report, the id of the message being reported on.
     */
    public String getTimestamp() {
        return getMessage().getCorrelationId();
    }

    public void setTimestamp(String value) {
        getMessage().setCorrelationId(value);
    }

    /**
     * Only written, from the packet's own id when a deliver or SGIP report is decoded.
     */
    public void setExtra(String value) {
        getMessage().setReportId(value);
    }

    /**
     * Kept in the acknowledged id. A response to a report stores its id here, and the CMPP,
     * SMGP-package and CNGP deliver encoders send it as the report's own msgId.
     */
    public String getRoute() {
        return getMessage().getAcknowledgedId();
    }

    public void setRoute(String value) {
        getMessage().setAcknowledgedId(value);
    }

    /**
     * Kept in the message's submit time. It holds the report's submit-time text as the packet
     * carried it.
     */
    public String getUserData() {
        return getMessage().getSubmitTime();
    }

    public void setUserData(String value) {
        getMessage().setSubmitTime(value);
    }

    /**
     * Falls back to the current time in TimeStamp's compact form when no report time is stored, so
     * report encoders never send an empty done time. The fallback is computed on each call and not
     * saved, so two calls can return different values.
     */
    public String getSenderId() {
        String value;
        if ((value = getMessage().getReportTime()) == null || value.length() <= 0) {
            value = (new TimeStamp()).toCompactString();
        }

        return value;
    }

    public void setSenderId(String value) {
        getMessage().setReportTime(value);
    }

    /**
     * Kept in the service name. It holds the SP or source identifier of the packet, such as
     * msgSrc, corpId, spId or the IDMP spNumber.
     */
    public String getMessageId() {
        return getMessage().getServiceName();
    }

    public void setMessageId(String value) {
        getMessage().setServiceName(value);
    }

    /**
     * Kept in the message's service type. It holds the service id or service type text, or the
     * joined IDMP service codes.
     */
    public String getOperator() {
        return getMessage().getServiceType();
    }

    public void setOperator(String value) {
        getMessage().setServiceType(value);
    }

    /**
     * Kept in the message's destination count. Encoders cast it to byte, so they only carry counts
     * up to 127.
     */
    public int getPartCount() {
        return getMessage().getDestinationCount();
    }

    public void setPartCount(int value) {
        getMessage().setDestinationCount(value);
    }

    /**
     * Stored as an int, but every encoder casts it to byte, so a value above 127 wraps to a
     * negative number on the wire.
     */
    public int getPriority() {
        return getMessage().getPriority();
    }

    public void setPriority(int value) {
        getMessage().setPriority(value);
    }

    /**
     * Kept in the message's schedule time; it carries the packet's scheduled delivery time text.
     */
    public String getStatus() {
        return getMessage().getScheduleTime();
    }

    public void setStatus(String value) {
        getMessage().setScheduleTime(value);
    }

    /**
     * Kept in the message's valid time; it carries the packet's validity or expiry text.
     */
    public String getRemark() {
        return getMessage().getValidTime();
    }

    public void setRemark(String value) {
        getMessage().setValidTime(value);
    }

    /**
     * Kept in the message's report-needed flag. Submit decoders set it from the packet's
     * registered delivery or need-report field, and submit encoders turn it back into 1 or 0.
     */
    public boolean isPartial() {
        return getMessage().isReportNeeded();
    }

    public void setPartial(boolean value) {
        getMessage().setReportNeeded(value);
    }

    /**
     * Chooses which id the report encoders send. When true they send the correlation id from
     * getTimestamp; otherwise they send the originator. The flag is mode option 3 of the message
     * and has no setter here.
     */
    public boolean isAckRequested() {
        return getMessage().isModeOption3();
    }

    /**
     * Kept in the service alias. It carries the packet's linkId.
     */
    public String getTemplate() {
        return getMessage().getServiceAlias();
    }

    public void setTemplate(String value) {
        getMessage().setServiceAlias(value);
    }

    /**
     * Kept in the service code. It holds a fee-user-type name produced by DestinationType or
     * DestTypeCodec, or the fixed text "others".
     */
    public String getSubmitTime() {
        return getMessage().getServiceCode();
    }

    public void setSubmitTime(String value) {
        getMessage().setServiceCode(value);
    }

    /**
     * Kept in the service group. It holds the FakedNumberCodec label of the CMPP3 fee terminal
     * type.
     */
    public String getFeeCode() {
        return getMessage().getServiceGroup();
    }

    public void setFeeCode(String value) {
        getMessage().setServiceGroup(value);
    }

    /**
     * Kept in the service key. It holds the charged terminal id, and SGIP uses it as the charge
     * number.
     */
    public String getGroup() {
        return getMessage().getServiceKey();
    }

    public void setGroup(String value) {
        getMessage().setServiceKey(value);
    }

    /**
     * Stores the Base64-decoded fee terminal id as the message's service data.
     */
    public void setBytes(byte[] data) {
        getMessage().setServiceData(data);
    }

    /**
     * Kept in the service-active flag. It is set by CMPP registered delivery 2, SGIP report flag
     * 3, SMIAS mode bit 1 and fee type "04", and the matching encoders write those values back.
     */
    public boolean isPresent() {
        return getMessage().isServiceActive();
    }

    public void setFlagged(boolean value) {
        getMessage().setServiceActive(value);
    }

    /**
     * Kept in the service tag. It holds the charge-type name that each protocol's codec produced
     * from the packet's fee type.
     */
    public String getParams() {
        return getMessage().getServiceTag();
    }

    public void setParams(String value) {
        getMessage().setServiceTag(value);
    }

    /**
     * Kept in the service level. It holds the fee amount as an int, and encoders write it back as
     * decimal text or as a number.
     */
    public int getSeq() {
        return getMessage().getServiceLevel();
    }

    public void setSeq(int value) {
        getMessage().setServiceLevel(value);
    }

    /**
     * The esmClass value 4 marks a delivery receipt, and the receipt fields are copied only in
     * that case. Without that bit the report flag keeps whatever value it already had.
     */
    protected void fromPacket(FlaggedPacket packet) {
        if ((packet.esmClass & 4) != 0) {
            this.setReportRequired(true);
            this.setTimestamp(packet.messageId);
            this.setUserData(packet.submitDate);
            this.setSenderId(packet.doneDate);
            this.setCharset2(packet.messageState);
        }

        this.setOperator(packet.serviceType);
        // Stores the type of number and the numbering plan as decimal text joined by a slash; for
        // example, ton 1 and npi 1 give "1/1". toPacket(FlaggedPacket) splits this text again at
        // the slash.
        this.setSrcAddress(packet.sourceAddress.ton + "/" + packet.sourceAddress.npi);
        this.setDestAddress(packet.sourceAddress.address);
        // The count must be set first, because setFirstPart does nothing while there are no
        // destinations.
        this.setPartCount(1);
        this.setFirstPart(packet.destinationAddress.ton + "/" + packet.destinationAddress.npi);
        this.setPart(0, packet.destinationAddress.address);
        this.setPriority(packet.priorityFlag);
        this.setStatus(packet.scheduleDeliveryTime);
        this.setRemark(packet.validityPeriod);
        this.setPartial(packet.registeredDelivery != 0);
        this.setDataCoding(packet.dataCoding);
    }

    /**
     * Relies on isReportRequired having been set by an earlier decode on this entry. For an
     * ordinary message the returned id becomes the correlation id; for a report it becomes the
     * route.
     */
    protected void fromPacket(SmResponse packet) {
        this.setStatusCode(packet.status);
        this.setCharset2(SmppErrorCodes.describe(packet.status));
        if (!this.isReportRequired()) {
            String messageId;
            // A null or empty message id makes the entry's own originator the correlation id, so
            // that value is never left empty by a bare response.
            if ((messageId = packet.messageId) != null && messageId.length() > 0) {
                this.setTimestamp(messageId);
            } else {
                this.setTimestamp(this.getOriginator());
            }
        } else {
            this.setRoute(packet.messageId);
        }
    }

    /**
     * Only the low four bits of registeredDelivery count; for example, 0x12 & 15 is 2, which also
     * sets the flagged state further down.
     */
    protected void fromPacket(CmppSubmit packet) {
        this.setPartial((packet.registeredDelivery & 15) != 0);
        this.setPriority(packet.msgLevel);
        this.setOperator(packet.serviceId);
        this.setRemark(packet.validTime);
        this.setStatus(packet.atTime);
        this.setDestAddress(packet.srcTerminalId);
        this.setPartCount(packet.destUsrTl);

        // Reads destUsrTl entries, so destTerminalIds must hold at least that many or the loop
        // throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < packet.destUsrTl; ++index) {
            this.setPart(index, packet.destTerminalIds[index]);
        }

        // Changes the packet itself: format 15 becomes 8, and non-empty content is replaced by the
        // output of gb2312ToUnicode. Later readers of this packet therefore see the converted
        // bytes, and the coding recorded below is 8, never 15.
        if (packet.msgFmt == 15) {
            packet.msgFmt = 8;
            if (packet.msgContent != null && packet.msgContent.length > 0) {
                packet.msgContent = CharsetUtil.gb2312ToUnicode(packet.msgContent);
            }
        }

        this.setDataCoding(packet.msgFmt);
        // Stores the name form of feeUserType; toPacket(CmppSubmit) turns it back into a code with
        // parseDestinationType.
        this.setSubmitTime(DestinationType.destinationTypeName(packet.feeUserType));
        this.setGroup(packet.feeTerminalId);
        this.setMessageId(packet.msgSrc);
        if ((packet.registeredDelivery & 15) == 2) {
            this.setPartial(true);
            this.setFlagged(true);
        }

        this.setParams(ChargeCodec.toChargeName(packet.feeType));

        // A null or non-numeric feeCode makes parseInt throw NumberFormatException, and the fee
        // becomes 0. For example, "100" gives 100 and "1.5" gives 0.
        try {
            this.setSeq(Integer.parseInt(packet.feeCode));
        } catch (Exception e) {
            this.setSeq(0);
        }

        String linkId;
        // Only a non-empty linkId replaces the template, so a value set earlier is kept when the
        // packet has none.
        if ((linkId = packet.linkId) != null && linkId.length() > 0) {
            this.setTemplate(linkId);
        }

    }

    protected void fromPacket(GeneralResponsePdu packet) {
        String response;
        // Only the exact text OK counts as success. It gives status 0 and sets the correlation id
        // to messageReference in hex. Null or any other text gives -1 and leaves the correlation
        // id unchanged.
        if ((response = packet.result) != null && response.equals("OK")) {
            this.setStatusCode(0);
            this.setTimestamp(HexUtil.toHex(packet.messageReference));
        } else {
            this.setStatusCode(-1);
        }

        // The raw result text is kept as the status text, even when it is null.
        this.setCharset2(response);
    }

    protected void fromPacket(SubmitPdu packet) {
        // The originator is TimeStamp2's prefix followed by the decimal sequence; for example,
        // sequence 42 ends the id in "42".
        this.setOriginator(TimeStamp2.getPrefix() + Integer.toString(packet.sequence));
        // Without a terminal address the destination count and parts keep their earlier values.
        if (packet.terminalAddress != null) {
            this.setPartCount(1);
            this.setPart(0, packet.terminalAddress.digits);
        }

        this.setPartial(packet.statusReceiptRequested);
        this.setDataCoding(packet.msgFormat);
    }

    protected void fromPacket(DeliverPdu packet) {
        // The originator is the formatted service-center timestamp followed by the decimal
        // sequence. With no timestamp it is only the sequence, for example "7" for sequence 7.
        String originator = Integer.toString(packet.sequence);
        if (packet.serviceCenterTimestamp != null) {
            originator = packet.serviceCenterTimestamp.format() + originator;
        }

        this.setOriginator(originator);
        if (packet.originalAddress != null) {
            this.setDestAddress(packet.originalAddress.digits);
        }

        // The service-center address fills the only destination slot. Without one the destinations
        // keep their earlier values.
        if (packet.serviceCenterAddress != null) {
            this.setPartCount(1);
            this.setPart(0, packet.serviceCenterAddress.digits);
        }

        this.setDataCoding(packet.msgFormat);
    }

    protected void fromPacket(ReceiptPdu packet) {
        String originator = Integer.toString(packet.sequence);
        if (packet.serviceCenterTimestamp != null) {
            originator = packet.serviceCenterTimestamp.format() + originator;
        }

        this.setOriginator(originator);
        if (packet.reportAddress != null) {
            this.setDestAddress(packet.reportAddress.digits);
        }

        if (packet.serviceCenterAddress != null) {
            this.setPartCount(1);
            this.setPart(0, packet.serviceCenterAddress.digits);
        }

        // Rebuilds the report time from the calendar's milliseconds into TimeStamp's compact form.
        // Without a timestamp, getSenderId later falls back to the current time.
        if (packet.reportTimestamp != null) {
            this.setSenderId((new TimeStamp(packet.reportTimestamp.getTimeInMillis())).toCompactString());
        }

        // A receipt PDU always marks the entry as a report.
        this.setReportRequired(true);
        // Only the low byte of messageReference forms the correlation id; for example, 0x1234 &
        // 255 leaves 0x34.
        this.setTimestamp(HexUtil.toHex(packet.messageReference & 255));
        // The status text is the prefix STAT0 followed by HexUtil's hex form of status.
        this.setCharset2("STAT0" + HexUtil.toHex(packet.status));
    }

    /**
     * Runs the CMPP base decode first and then adds the fields this type carries. Unlike the base
     * decode, it sets the template from linkId even when linkId is null or empty.
     */
    protected void fromPacket(Cmpp3Submit packet) {
        this.fromPacket((CmppSubmit) packet);
        this.setFeeCode(FakedNumberCodec.toFakedNumberLabel(packet.feeTerminalType));
        // When feeTerminalType is 1, feeTerminalId is also Base64-decoded into the service data
        // bytes. Other types keep only the text copy made by the base decode.
        if (packet.feeTerminalType == 1) {
            this.setBytes(Base64Codec.decodeString(packet.feeTerminalId));
        }

        // A single terminal type covers every destination. With type 1, each destination id is
        // also Base64-decoded into that destination's bytes.
        if (packet.destUsrTl > 0) {
            this.setFirstPart(FakedNumberCodec.toFakedNumberLabel(packet.destTerminalType));
            if (packet.destTerminalType == 1) {
                for (int index = 0; index < packet.destUsrTl; ++index) {
                    this.setPartBytes(index, Base64Codec.decodeString(packet.destTerminalIds[index]));
                }
            }
        }

        this.setTemplate(packet.linkId);
    }

    protected void fromPacket(CmppSubmitResponse packet) {
        // msgId becomes the correlation id in hex whatever the report flag is, unlike the deliver
        // and forward responses.
        this.setStatusCode(packet.result);
        this.setCharset2(StatusText.describe(packet.result));
        this.setTimestamp(HexUtil.toHex(packet.msgId));
    }

    protected void fromPacket(Cmpp3SubmitResponse packet) {
        // Adds nothing to the CMPP base response mapping.
        this.fromPacket((CmppSubmitResponse) packet);
    }

    protected void fromPacket(CmppForward packet) {
        this.setServiceCode(packet.sourceId);
        this.setServiceType(packet.destinationId);
        this.setOriginator(HexUtil.toHex(packet.msgId));
        // Message types 2 and 3 carry a report. Any other type leaves the report flag and the
        // report fields as they were.
        if (packet.msgType == 2 || packet.msgType == 3) {
            this.setReportRequired(true);
            this.setTimestamp(HexUtil.toHex(packet.reportMsgId));
            this.setCharset2(packet.stat);
            this.setUserData(packet.submitTime);
            this.setSenderId(packet.doneTime);
        }

        this.setPartial(packet.registeredDelivery != 0);
        this.setPriority(packet.msgLevel);
        this.setOperator(packet.serviceId);
        this.setRemark(packet.validTime);
        this.setStatus(packet.atTime);
        this.setDestAddress(packet.srcId);
        this.setPartCount(packet.destUsrTl);

        for (int index = 0; index < packet.destUsrTl; ++index) {
            this.setPart(index, packet.destTerminalIds[index]);
        }

        // Same in-place rewrite of the packet's format and content as in the submit decode.
        if (packet.msgFmt == 15) {
            packet.msgFmt = 8;
            if (packet.msgContent != null && packet.msgContent.length > 0) {
                packet.msgContent = CharsetUtil.gb2312ToUnicode(packet.msgContent);
            }
        }

        this.setDataCoding(packet.msgFmt);
        this.setSubmitTime(DestinationType.destinationTypeName(packet.feeUserType));
        this.setGroup(packet.feeTerminalId);
        this.setMessageId(packet.msgSrc);
        this.setParams(ChargeCodec.toChargeName(packet.feeType));

        // The same rule as for a submit: a fee that does not parse becomes 0.
        try {
            this.setSeq(Integer.parseInt(packet.feeCode));
        } catch (Exception e) {
            this.setSeq(0);
        }

    }

    protected void fromPacket(CmppForwardResponse packet) {
        this.setStatusCode(packet.result);
        this.setCharset2(StatusText.describe(packet.result));
        // Like the SMPP response, this depends on the report flag already on the entry: the id
        // goes to the correlation id for an ordinary message and to the route for a report.
        if (!this.isReportRequired()) {
            this.setTimestamp(HexUtil.toHex(packet.msgId));
        } else {
            this.setRoute(HexUtil.toHex(packet.msgId));
        }

    }

    protected void fromPacket(CmppDeliver packet) {
        this.setOriginator(HexUtil.toHex(packet.msgId));
        // registeredDelivery 1 marks a status report. The packet's own msgId is kept both as the
        // originator and as the report id, and submitId becomes the correlation id of the reported
        // message.
        if (packet.registeredDelivery == 1) {
            this.setReportRequired(true);
            this.setExtra(HexUtil.toHex(packet.msgId));
            this.setTimestamp(HexUtil.toHex(packet.submitId));
            this.setCharset2(packet.status);
            this.setUserData(packet.submitTime);
            this.setSenderId(packet.doneTime);
        } else {
            // Cleared explicitly so that an entry reused after a report does not keep its report
            // state.
            this.setReportRequired(false);
        }

        this.setPartCount(1);
        this.setPart(0, packet.destinationId);
        this.setOperator(packet.serviceId);
        this.setDestAddress(packet.srcTerminalId);
        if (packet.msgFmt == 15) {
            packet.msgFmt = 8;
            if (packet.msgContent != null && packet.msgContent.length > 0) {
                packet.msgContent = CharsetUtil.gb2312ToUnicode(packet.msgContent);
            }
        }

        this.setDataCoding(packet.msgFmt);
        String linkId;
        // Only a non-empty linkId replaces the template.
        if ((linkId = packet.linkId) != null && linkId.length() > 0) {
            this.setTemplate(linkId);
        }

    }

    /**
     * After the base decode, the source terminal type label goes into getSrcAddress, and linkId is
     * copied even when it is empty.
     */
    protected void fromPacket(Cmpp3Deliver packet) {
        this.fromPacket((CmppDeliver) packet);
        this.setSrcAddress(FakedNumberCodec.toFakedNumberLabel(packet.srcTerminalType));
        this.setTemplate(packet.linkId);
    }

    protected void fromPacket(CmppDeliverResponse packet) {
        this.setStatusCode(packet.result);
        this.setCharset2(StatusText.describe(packet.result));
        // The id goes to the correlation id or to the route, depending on the report flag an
        // earlier decode set.
        if (!this.isReportRequired()) {
            this.setTimestamp(HexUtil.toHex(packet.msgId));
        } else {
            this.setRoute(HexUtil.toHex(packet.msgId));
        }

    }

    protected void fromPacket(Cmpp3DeliverResponse packet) {
        // Adds nothing to the CMPP base deliver-response mapping.
        this.fromPacket((CmppDeliverResponse) packet);
    }

    protected void fromPacket(SmiasSubmitPacket packet) {
        this.setOperator(packet.serviceType);
        // Bit 0 of messageMode asks for a report, and bit 1 sets the flagged state further down;
        // for example, mode 3 sets both.
        this.setPartial((packet.messageMode & 1) != 0);
        this.setPriority(packet.priority);
        this.setRemark(packet.validityPeriod);
        this.setStatus(packet.schedule);
        this.setDestAddress(packet.sourceAddress);
        this.setPartCount(packet.countOfDestination);

        for (int index = 0; index < packet.countOfDestination; ++index) {
            this.setPart(index, packet.destinationAddresses[index]);
        }

        // The same in-place rewrite to format 8 as in the CMPP decoders.
        if (packet.dataCoding == 15) {
            packet.dataCoding = 8;
            if (packet.shortMessage != null && packet.shortMessage.length > 0) {
                packet.shortMessage = CharsetUtil.gb2312ToUnicode(packet.shortMessage);
            }
        }

        this.setDataCoding(packet.dataCoding);
        this.setSubmitTime(DestinationType.destinationTypeName(packet.feeUserType));
        this.setGroup(packet.feeUser);
        this.setMessageId(packet.spId);
        this.setFlagged((packet.messageMode & 2) != 0);
        this.setParams(ChargeTypeByteCodec.toChargeTypeName(packet.feeType));
        // infoFee is already numeric, so no parsing or fallback is needed.
        this.setSeq(packet.infoFee);
    }

    protected void fromPacket(SmiasSubmitResponsePacket packet) {
        this.setStatusCode(packet.commandStatus);
        this.setCharset2(SmiasErrorCodes.describe(packet.commandStatus));
        // The SMIAS message id is kept as the text the packet carried, not converted to hex.
        this.setTimestamp(packet.msgId);
    }

    protected void fromPacket(SmiasDeliverPacket packet) {
        // Only bit 0 marks a report. When it is clear the report flag is not reset, so an earlier
        // value stays.
        if ((packet.messageMode & 1) == 1) {
            this.setReportRequired(true);
            this.setTimestamp(packet.messageId);
            this.setCharset2(packet.status);
            this.setUserData(packet.submitTime);
            this.setSenderId(packet.doneTime);
        }

        this.setDestAddress(packet.sourceAddress);
        this.setPartCount(1);
        this.setPart(0, packet.destinationAddress);
        this.setOperator(packet.serviceType);
        this.setPriority(packet.priority);
        if (packet.dataCoding == 15) {
            packet.dataCoding = 8;
            if (packet.shortMessage != null && packet.shortMessage.length > 0) {
                packet.shortMessage = CharsetUtil.gb2312ToUnicode(packet.shortMessage);
            }
        }

        this.setDataCoding(packet.dataCoding);
    }

    protected void fromPacket(SmiasDeliverResponsePacket packet) {
        // Only the status and its text are stored; a deliver response carries no id here.
        this.setStatusCode(packet.commandStatus);
        this.setCharset2(SmiasErrorCodes.describe(packet.commandStatus));
    }

    protected void fromPacket(SgipSubmit packet) {
        // The originator packs timestamp into the upper 32 bits and sequence into the lower 32
        // bits, then converts to hex; for example, timestamp 1 and sequence 2 give
        // 0x0000000100000002. Masking sequence with 0xffffffffL keeps a negative int from
        // sign-extending over the timestamp bits.
        this.setOriginator(HexUtil.toHex((long) packet.timestamp << 32 & ~0xffffffffL | packet.sequence & 0xffffffffL));
        this.setDestAddress(packet.spNumber);
        this.setPartCount(packet.userCount);

        for (int index = 0; index < packet.userCount; ++index) {
            this.setPart(index, packet.userNumbers[index]);
        }

        this.setOperator(packet.serviceType);
        this.setPriority(packet.priority);
        this.setRemark(packet.expireTime);
        this.setStatus(packet.scheduleTime);
        // reportFlag 0 or 1 asks for a report, 2 asks for none, and 3 asks for one and sets the
        // flagged state. Any other value leaves both flags as they were; toPacket(SgipSubmit)
        // writes back 1, 2 or 3.
        if (packet.reportFlag != 0 && packet.reportFlag != 1) {
            if (packet.reportFlag == 2) {
                this.setPartial(false);
            } else if (packet.reportFlag == 3) {
                this.setPartial(true);
                this.setFlagged(true);
            }
        } else {
            this.setPartial(true);
        }

        if (packet.messageCoding == 15) {
            packet.messageCoding = 8;
            if (packet.messageContent != null && packet.messageContent.length > 0) {
                packet.messageContent = CharsetUtil.gb2312ToUnicode(packet.messageContent);
            }
        }

        this.setDataCoding(packet.messageCoding);
        this.setMessageId(packet.corpId);
        this.setGroup(packet.chargeNumber);
        // The SGIP submit carries no fee-user type, so this fixed text makes toPacket(SgipSubmit)
        // take the charge number from getGroup.
        this.setSubmitTime("others");
        this.setParams(ChargeType.chargeTypeName(packet.feeType));

        // A null or non-numeric feeValue gives a fee of 0.
        try {
            this.setSeq(Integer.parseInt(packet.feeValue));
        } catch (Exception e) {
            this.setSeq(0);
        }

        // Creates the message service on first use so the property has somewhere to be stored.
        MessageService service = this.getMessage().getMessageService();
        if (service == null) {
            this.getMessage().setMessageService(service = new MessageService());
        }

        service.setProperty("mo_relate_to_mt_flag", ActivationType.describe(packet.moRelateToMtFlag));
        this.setTemplate(packet.linkId);
    }

    protected void fromPacket(SgipDeliver packet) {
        // Same 64-bit packing of timestamp and sequence as the submit decode. The user number is
        // the sender, and spNumber becomes the only destination.
        this.setOriginator(HexUtil.toHex((long) packet.timestamp << 32 & ~0xffffffffL | packet.sequence & 0xffffffffL));
        this.setDestAddress(packet.userNumber);
        this.setPartCount(1);
        this.setPart(0, packet.spNumber);
        if (packet.messageCoding == 15) {
            packet.messageCoding = 8;
            if (packet.messageContent != null && packet.messageContent.length > 0) {
                packet.messageContent = CharsetUtil.gb2312ToUnicode(packet.messageContent);
            }
        }

        this.setDataCoding(packet.messageCoding);
        this.setTemplate(packet.linkId);
    }

    protected void fromPacket(SgipReport packet) {
        this.setReportRequired(true);
        // A report's own packed id fills both the report id and the originator. submitNode and
        // submitSequence are packed the same way into the correlation id of the reported message.
        long id = (long) packet.timestamp << 32 & ~0xffffffffL | packet.sequence & 0xffffffffL;
        this.setExtra(HexUtil.toHex(id));
        this.setOriginator(HexUtil.toHex(id));
        this.setTimestamp(HexUtil.toHex((long) packet.submitNode << 32 & ~0xffffffffL | packet.submitSequence & 0xffffffffL));
        this.setDestAddress(packet.userNumber);
        // State 0 wins over any error code. Otherwise a nonzero error code is checked before
        // states 1 and 2; for example, state 2 with error code 10 gives "ERR" plus the hex of
        // (short) 10, not REJECTD.
        if (packet.state == 0) {
            this.setCharset2("DELIVRD");
        } else if (packet.errorCode != 0) {
            this.setCharset2("ERR" + HexUtil.toHex((short) packet.errorCode));
        } else if (packet.state == 1) {
            this.setCharset2("ACCEPTD");
        } else if (packet.state == 2) {
            this.setCharset2("REJECTD");
        } else {
            this.setCharset2("UNKNOWN");
        }

    }

    protected void fromPacket(SGIPBasePacket packet) {
        // Reached by SGIP packets that match none of the three SGIP message branches in setPacket.
        // The packed id goes to the slot for the response type: the correlation id for a submit
        // response, the originator for a deliver response, and the route for a report response.
        // Any other type only records its result.
        this.setStatusCode(packet.result);
        this.setCharset2(ResultCode.describe(packet.result));
        long id = (long) packet.timestamp << 32 & ~0xffffffffL | packet.sequence & 0xffffffffL;
        if (packet instanceof SgipSubmitResponse) {
            this.setTimestamp(HexUtil.toHex(id));
        } else if (packet instanceof SgipDeliverResponse) {
            this.setOriginator(HexUtil.toHex(id));
        } else if (packet instanceof SgipReportResponse) {
            this.setRoute(HexUtil.toHex(id));
        }

    }

    protected void fromPacket(Submit packet) {
        // needReport counts as a report request for any nonzero value.
        this.setPartial(packet.needReport != 0);
        this.setPriority(packet.priority);
        this.setOperator(packet.serviceId);
        this.setDataCoding(packet.msgFmt);
        this.setRemark(packet.validTime);
        this.setStatus(packet.atTime);
        this.setDestAddress(packet.srcTermId);
        this.setPartCount(packet.destTermCount);

        for (int index = 0; index < packet.destTermCount; ++index) {
            this.setPart(index, packet.destTermIds[index]);
        }

        // The coding set before this rewrite is overwritten by the one set after it, so only 8 or
        // the original non-15 format remains.
        if (packet.msgFmt == 15) {
            packet.msgFmt = 8;
            if (packet.msgContent != null && packet.msgContent.length > 0) {
                packet.msgContent = CharsetUtil.gb2312ToUnicode(packet.msgContent);
            }
        }

        this.setDataCoding(packet.msgFmt);
        this.setSubmitTime("others");
        this.setGroup(packet.chargeTermId);
        String feeType = packet.feeType;
        // The charge name comes from ShortChargeCodec and decides below which fee field is read.
        this.setParams(ShortChargeCodec.toChargeName(feeType));
        // Fee type "04", or "4" without the leading zero, sets the flagged state.
        if (feeType != null && feeType.length() > 0 && (feeType.equals("04") || feeType.equals("4"))) {
            this.setFlagged(true);
        }

        // Monthly-payment and upper-limited charges take the amount from fixedFee and return
        // early; other charges take it from feeCode. Any failure, including a null charge name
        // from getParams, is caught and gives 0.
        try {
            String params;
            if ((params = this.getParams()).equals("monthly-payment") || params.equals("upper-limited")) {
                this.setSeq(Integer.parseInt(packet.fixedFee));
                return;
            }

            this.setSeq(Integer.parseInt(packet.feeCode));
        } catch (Exception e) {
            this.setSeq(0);
        }

    }

    protected void fromPacket(SubmitResponse packet) {
        this.setStatusCode(packet.status);
        this.setCharset2(StatusCode.describeStatus(packet.status));
        // msgId becomes the correlation id in hex, whatever the report flag is.
        this.setTimestamp(HexUtil.toHex(packet.msgId));
    }

    protected void fromPacket(Deliver packet) {
        this.setOriginator(HexUtil.toHex(packet.msgId));
        // isReport 1 marks a status report. The reported message's id is in reserveBytes1, and its
        // state, submit time and done time are in reserveText5, reserveText3 and reserveText4.
        if (packet.isReport == 1) {
            this.setReportRequired(true);
            this.setExtra(HexUtil.toHex(packet.msgId));
            this.setTimestamp(HexUtil.toHex(packet.reserveBytes1));
            this.setCharset2(packet.reserveText5);
            this.setUserData(packet.reserveText3);
            this.setSenderId(packet.reserveText4);
        } else {
            // Cleared explicitly so a reused entry does not keep an earlier report's state.
            this.setReportRequired(false);
        }

        this.setPartCount(1);
        this.setPart(0, packet.destTermId);
        this.setDataCoding(packet.msgFormat);
        this.setDestAddress(packet.srcTermId);
        if (packet.msgFormat == 15) {
            packet.msgFormat = 8;
            if (packet.msgContent != null && packet.msgContent.length > 0) {
                packet.msgContent = CharsetUtil.gb2312ToUnicode(packet.msgContent);
            }
        }

        this.setDataCoding(packet.msgFormat);
    }

    protected void fromPacket(DeliverResponse packet) {
        this.setStatusCode(packet.status);
        this.setCharset2(StatusCode.describeStatus(packet.status));
        // The id goes to the correlation id for an ordinary message and to the route for a report,
        // as the earlier decode decided.
        if (!this.isReportRequired()) {
            this.setTimestamp(HexUtil.toHex(packet.msgId));
        } else {
            this.setRoute(HexUtil.toHex(packet.msgId));
        }

    }

    protected void fromPacket(CngpSubmit packet) {
        // Like the SMGP-package submit decode, except that the fee always comes from feeCode and
        // only the exact text "04" sets the flagged state.
        this.setPartial(packet.needReport != 0);
        this.setPriority(packet.priority);
        this.setOperator(packet.serviceId);
        this.setDataCoding(packet.msgFmt);
        this.setRemark(packet.validTime);
        this.setStatus(packet.atTime);
        this.setDestAddress(packet.srcTermId);
        this.setPartCount(packet.destTermIdCount);

        for (int index = 0; index < packet.destTermIdCount; ++index) {
            this.setPart(index, packet.destTermIds[index]);
        }

        if (packet.msgFmt == 15) {
            packet.msgFmt = 8;
            if (packet.msgContent != null && packet.msgContent.length > 0) {
                packet.msgContent = CharsetUtil.gb2312ToUnicode(packet.msgContent);
            }
        }

        this.setDataCoding(packet.msgFmt);
        // Uses DestTypeCodec's names, which toPacket(CngpSubmit) turns back into codes with
        // destTypeCode.
        this.setSubmitTime(DestTypeCodec.destTypeName(packet.feeUserType));
        this.setGroup(packet.chargeTermId);
        this.setMessageId(packet.spId);
        String feeType = packet.feeType;
        this.setParams(ChargeCodeConverter.toChargeTypeName(feeType));
        if (packet.feeType != null && packet.feeType.equals("04")) {
            this.setFlagged(true);
        }

        try {
            this.setSeq(Integer.parseInt(packet.feeCode));
        } catch (Exception e) {
            this.setSeq(0);
        }

    }

    protected void fromPacket(CngpSubmitResponse packet) {
        this.setStatusCode(packet.status);
        this.setCharset2(CngpErrorText.describeStatus(packet.status));
        this.setTimestamp(HexUtil.toHex(packet.msgId));
    }

    protected void fromPacket(CngpDeliver packet) {
        this.setOriginator(HexUtil.toHex(packet.msgId));
        // isReport 1 marks a status report, whose data is in spareBytesA and in spareTextE,
        // spareTextC and spareTextD.
        if (packet.isReport == 1) {
            this.setReportRequired(true);
            this.setExtra(HexUtil.toHex(packet.msgId));
            this.setTimestamp(HexUtil.toHex(packet.spareBytesA));
            this.setCharset2(packet.spareTextE);
            this.setUserData(packet.spareTextC);
            this.setSenderId(packet.spareTextD);
        } else {
            this.setReportRequired(false);
        }

        this.setPartCount(1);
        this.setPart(0, packet.destTermId);
        this.setDestAddress(packet.srcTermId);
        if (packet.msgFmt == 15) {
            packet.msgFmt = 8;
            if (packet.msgContent != null && packet.msgContent.length > 0) {
                packet.msgContent = CharsetUtil.gb2312ToUnicode(packet.msgContent);
            }
        }

        this.setDataCoding(packet.msgFmt);
    }

    protected void fromPacket(CngpDeliverResponse packet) {
        this.setStatusCode(packet.status);
        this.setCharset2(CngpErrorText.describeStatus(packet.status));
        // The id goes to the correlation id or to the route, depending on the report flag already
        // on the entry.
        if (!this.isReportRequired()) {
            this.setTimestamp(HexUtil.toHex(packet.msgId));
        } else {
            this.setRoute(HexUtil.toHex(packet.msgId));
        }

    }

    protected void fromPacket(IdmpService packet) {
        this.setMessageId(packet.spNumber);
        this.setDestAddress(packet.userNumber);
        this.setPartCount(1);
        this.setPart(0, packet.serviceNumber);
        // The operator joins serviceCode and serviceCode1 with a slash. For example, "A" and "B"
        // give "A/B", and serviceCode1 "B" alone gives "/B". When both are empty the operator
        // keeps its earlier value.
        String operator = "";
        if (packet.serviceCode != null && packet.serviceCode.length() > 0) {
            operator = operator + packet.serviceCode;
        }

        if (packet.serviceCode1 != null && packet.serviceCode1.length() > 0) {
            operator = operator + "/" + packet.serviceCode1;
        }

        if (operator != null && operator.length() > 0) {
            this.setOperator(operator);
        }

    }

    protected void fromPacket(IdmpServiceResponse packet) {
        // IDMP responses only record the result and its description from ServiceResultCodes.
        this.setStatusCode(packet.result);
        this.setCharset2(ServiceResultCodes.describeServiceResult(packet.result));
    }

    protected void fromPacket(IdmpCancelService packet) {
        this.setMessageId(packet.spNumber);
        this.setDestAddress(packet.userNumber);
        this.setPartCount(1);
        this.setPart(0, packet.serviceNumber);
        // Joins the two service codes the same way as the service decode, for example "A/B".
        String operator = "";
        if (packet.serviceCode != null && packet.serviceCode.length() > 0) {
            operator = operator + packet.serviceCode;
        }

        if (packet.serviceCode1 != null && packet.serviceCode1.length() > 0) {
            operator = operator + "/" + packet.serviceCode1;
        }

        if (operator != null && operator.length() > 0) {
            this.setOperator(operator);
        }

    }

    protected void fromPacket(IdmpCancelServiceResponse packet) {
        this.setStatusCode(packet.result);
        this.setCharset2(ServiceResultCodes.describeServiceResult(packet.result));
    }

    protected void fromPacket(IdmpServiceConfirm packet) {
        this.setMessageId(packet.spNumber);
        this.setDestAddress(packet.userNumber);
        this.setPartCount(1);
        this.setPart(0, packet.serviceNumber);
        // Copies serviceCode as it is, null or empty included, unlike the other IDMP requests,
        // which join two codes.
        this.setOperator(packet.serviceCode);
    }

    protected void fromPacket(IdmpServiceConfirmResponse packet) {
        this.setStatusCode(packet.result);
        this.setCharset2(ServiceResultCodes.describeServiceResult(packet.result));
    }

    protected void fromPacket(IdmpUserService packet) {
        this.setMessageId(packet.spNumber);
        this.setDestAddress(packet.userNumber);
        this.setPartCount(1);
        this.setPart(0, packet.serviceNumber);
        // The same slash-joined operator as the other IDMP requests; empty codes leave the
        // operator unchanged.
        String operator = "";
        if (packet.serviceCode != null && packet.serviceCode.length() > 0) {
            operator = operator + packet.serviceCode;
        }

        if (packet.serviceCode1 != null && packet.serviceCode1.length() > 0) {
            operator = operator + "/" + packet.serviceCode1;
        }

        if (operator != null && operator.length() > 0) {
            this.setOperator(operator);
        }

    }

    protected void fromPacket(IdmpUserServiceResponse packet) {
        this.setStatusCode(packet.result);
        this.setCharset2(ServiceResultCodes.describeServiceResult(packet.result));
    }

    protected void fromPacket(IdmpUserCancel packet) {
        this.setMessageId(packet.spNumber);
        this.setDestAddress(packet.userNumber);
        this.setPartCount(1);
        this.setPart(0, packet.serviceNumber);
        // The same slash-joined operator; when both codes are empty the earlier operator is kept.
        String operator = "";
        if (packet.serviceCode != null && packet.serviceCode.length() > 0) {
            operator = operator + packet.serviceCode;
        }

        if (packet.serviceCode1 != null && packet.serviceCode1.length() > 0) {
            operator = operator + "/" + packet.serviceCode1;
        }

        if (operator != null && operator.length() > 0) {
            this.setOperator(operator);
        }

    }

    protected void fromPacket(IdmpUserCancelResponse packet) {
        this.setStatusCode(packet.result);
        this.setCharset2(ServiceResultCodes.describeServiceResult(packet.result));
    }

    protected void toPacket(FlaggedPacket packet) {
        packet.serviceType = this.getOperator();
        String srcAddress;
        if ((srcAddress = this.getSrcAddress()) != null && srcAddress.length() > 0) {
            int slash;
            // 47 is the character code of '/'. The slash must have text before it. If parsing
            // fails, for example on a value outside -128..127, the error is printed and the fields
            // not yet parsed keep their packet values; for example, "1/300" sets ton to 1 and
            // leaves npi unchanged.
            if ((slash = srcAddress.indexOf(47)) > 0) {
                try {
                    packet.sourceAddress.ton = Byte.parseByte(srcAddress.substring(0, slash));
                    packet.sourceAddress.npi = Byte.parseByte(srcAddress.substring(slash + 1));
                } catch (Exception e) {
                    System.out.println("SMSMultipartEntry.getSMPPSM : " + e.getMessage());
                }
            }
        }

        packet.sourceAddress.address = this.getDestAddress();
        String firstPart;
        if ((firstPart = this.getFirstPart()) != null && firstPart.length() > 0) {
            int slash;
            // The destination "ton/npi" text is split with the same rule as the source.
            if ((slash = firstPart.indexOf(47)) > 0) {
                try {
                    packet.destinationAddress.ton = Byte.parseByte(firstPart.substring(0, slash));
                    packet.destinationAddress.npi = Byte.parseByte(firstPart.substring(slash + 1));
                } catch (Exception e) {
                    System.out.println("SMSMultipartEntry.getSMPPSM : " + e.getMessage());
                }
            }
        }

        // With no destinations the packet's destination address text is left as it was.
        if (this.getPartCount() > 0) {
            packet.destinationAddress.address = this.getPart(0);
        }

        packet.priorityFlag = (byte) this.getPriority();
        packet.scheduleDeliveryTime = this.getStatus();
        packet.validityPeriod = this.getRemark();
        // The report request is sent only as 1 or 0, whatever value the incoming packet had.
        packet.registeredDelivery = (byte) (this.isPartial() ? 1 : 0);
        packet.dataCoding = this.getDataCoding();
        // The receipt bit is ORed into esmClass, so bits already set on the packet stay. Without a
        // report, esmClass and the receipt fields are not touched.
        if (this.isReportRequired()) {
            packet.esmClass |= 4;
            if (this.isAckRequested()) {
                packet.messageId = this.getTimestamp();
            } else {
                packet.messageId = this.getOriginator();
            }

            packet.submitDate = this.getUserData();
            packet.doneDate = this.getSenderId();
            packet.messageState = this.getCharset2();
        }

    }

    protected void toPacket(CmppSubmit packet) {
        // The flagged state overrides the partial one: registeredDelivery becomes 2, which
        // fromPacket(CmppSubmit) reads back as both partial and flagged.
        packet.registeredDelivery = (byte) (this.isPartial() ? 1 : 0);
        if (this.isPresent()) {
            packet.registeredDelivery = 2;
        }

        packet.msgLevel = (byte) this.getPriority();
        packet.serviceId = this.getOperator();
        packet.msgFmt = this.getDataCoding();
        packet.validTime = this.getRemark();
        packet.atTime = this.getStatus();
        packet.srcTerminalId = this.getDestAddress();
        // The count is cast to byte, so a count above 127 turns negative and no destination array
        // is built.
        packet.destUsrTl = (byte) this.getPartCount();
        if (packet.destUsrTl > 0) {
            packet.destTerminalIds = new String[packet.destUsrTl];

            for (int index = 0; index < packet.destUsrTl; ++index) {
                packet.destTerminalIds[index] = this.getPart(index);
            }
        }

        // Turns the name stored by fromPacket(CmppSubmit) back into a fee-user-type code.
        packet.feeUserType = DestinationType.parseDestinationType(this.getSubmitTime());
        packet.feeTerminalId = this.getGroup();
        packet.msgSrc = this.getMessageId();
        packet.feeType = ChargeCodec.toChargeCode(this.getParams());
        // The fee amount is written as decimal text; for example, 100 gives "100".
        packet.feeCode = Integer.toString(this.getSeq());
        String template;
        // Only a non-empty template sets linkId, so the packet's own linkId stays otherwise.
        if ((template = this.getTemplate()) != null && template.length() > 0) {
            packet.linkId = template;
        }

    }

    protected void toPacket(Cmpp3Submit packet) {
        // Runs the base encode, then sets the terminal types from the stored labels. It copies the
        // template into linkId even when it is null or empty.
        this.toPacket((CmppSubmit) packet);
        packet.feeTerminalType = FakedNumberCodec.toFakedNumberFlag(this.getFeeCode());
        packet.destTerminalType = FakedNumberCodec.toFakedNumberFlag(this.getFirstPart());
        packet.linkId = this.getTemplate();
    }

    protected void toPacket(CmppForward packet) {
        packet.sourceId = this.getContent();
        packet.destinationId = this.getServiceType();
        // A report is always sent as message type 2, although the decoder accepts 2 or 3. The
        // report id is parsed back from the hex correlation id.
        if (this.isReportRequired()) {
            packet.msgType = 2;
            packet.reportMsgId = HexUtil.parseLong(this.getTimestamp());
            packet.stat = this.getCharset2();
            packet.submitTime = this.getUserData();
            packet.doneTime = this.getSenderId();
        }

        // Only 1 or 0 is written here; unlike the submit encoder, the flagged state does not
        // change registeredDelivery.
        packet.registeredDelivery = (byte) (this.isPartial() ? 1 : 0);
        packet.msgLevel = (byte) this.getPriority();
        packet.serviceId = this.getOperator();
        packet.msgFmt = this.getDataCoding();
        packet.validTime = this.getRemark();
        packet.atTime = this.getStatus();
        packet.srcId = this.getDestAddress();
        packet.srcId = this.getDestAddress();
        packet.destUsrTl = (byte) this.getPartCount();
        if (packet.destUsrTl > 0) {
            packet.destTerminalIds = new String[packet.destUsrTl];

            for (int index = 0; index < packet.destUsrTl; ++index) {
                packet.destTerminalIds[index] = this.getPart(index);
            }
        }

        packet.feeUserType = DestinationType.parseDestinationType(this.getSubmitTime());
        packet.feeTerminalId = this.getGroup();
        packet.msgSrc = this.getMessageId();
        packet.feeType = ChargeCodec.toChargeCode(this.getParams());
        packet.feeCode = Integer.toString(this.getSeq());
    }

    protected void toPacket(CmppDeliver packet) {
        packet.serviceId = this.getOperator();
        if (this.getPartCount() > 0) {
            packet.destinationId = this.getPart(0);
        }

        packet.srcTerminalId = this.getDestAddress();
        // For a report, msgId comes from the route, and the packet is marked with
        // registeredDelivery 1, fixed length 60, format 4 and zero tpPid and tpUdhi. submitId
        // takes the correlation id or the originator, depending on isAckRequested.
        if (this.isReportRequired()) {
            packet.msgId = HexUtil.parseLong(this.getRoute());
            packet.registeredDelivery = 1;
            packet.msgLength = 60;
            packet.msgFmt = 4;
            packet.tpPid = 0;
            packet.tpUdhi = 0;
            if (this.isAckRequested()) {
                packet.submitId = HexUtil.parseLong(this.getTimestamp());
            } else {
                packet.submitId = HexUtil.parseLong(this.getOriginator());
            }

            packet.status = this.getCharset2();
            packet.submitTime = this.getUserData();
            packet.doneTime = this.getSenderId();
        } else {
            // An ordinary message sends the originator as msgId and uses the stored data coding.
            packet.msgId = HexUtil.parseLong(this.getOriginator());
            packet.msgFmt = this.getDataCoding();
        }

        String template;
        // Only a non-empty template replaces the packet's linkId.
        if ((template = this.getTemplate()) != null && template.length() > 0) {
            packet.linkId = template;
        }

    }

    protected void toPacket(SubmitPdu packet) {
        // The terminal address is created only when there is a destination to put in it.
        if (this.getPartCount() > 0) {
            if (packet.terminalAddress == null) {
                packet.terminalAddress = new Address();
            }

            packet.terminalAddress.digits = this.getPart(0);
        }

        packet.msgFormat = this.getDataCoding();
    }

    protected void toPacket(DeliverPdu packet) {
        // Creates the address object if the packet has none, so that the digits can always be
        // written.
        if (packet.originalAddress == null) {
            packet.originalAddress = new Address();
        }

        packet.originalAddress.digits = this.getDestAddress();
        packet.msgFormat = this.getDataCoding();
    }

    protected void toPacket(ReceiptPdu packet) {
        // Creates the report address if missing; only the sending number is written to a receipt
        // PDU.
        if (packet.reportAddress == null) {
            packet.reportAddress = new Address();
        }

        packet.reportAddress.digits = this.getDestAddress();
    }

    protected void toPacket(Cmpp3Deliver packet) {
        // Runs the base deliver encode, then adds the source terminal type flag and copies the
        // template into linkId even when it is empty.
        this.toPacket((CmppDeliver) packet);
        packet.srcTerminalType = FakedNumberCodec.toFakedNumberFlag(this.getSrcAddress());
        packet.linkId = this.getTemplate();
    }

    protected void toPacket(SmiasSubmitPacket packet) {
        packet.serviceType = this.getOperator();
        if (this.isPartial()) {
            // Mode bits are ORed onto the packet's existing messageMode, so bits already set on
            // the packet are never cleared.
            packet.messageMode = (byte) (packet.messageMode | 1);
        }

        packet.priority = (byte) this.getPriority();
        packet.validityPeriod = this.getRemark();
        packet.schedule = this.getStatus();
        packet.sourceAddress = this.getDestAddress();
        // The count is cast to byte, so a count above 127 builds no destination array.
        packet.countOfDestination = (byte) this.getPartCount();
        if (packet.countOfDestination > 0) {
            packet.destinationAddresses = new String[packet.countOfDestination];

            for (int index = 0; index < packet.countOfDestination; ++index) {
                packet.destinationAddresses[index] = this.getPart(index);
            }
        }

        packet.dataCoding = this.getDataCoding();
        // Parses the fee-user-type name that fromPacket(SmiasSubmitPacket) stored.
        packet.feeUserType = DestTypeParser.parseDestType(this.getSubmitTime());
        packet.feeUser = this.getGroup();
        packet.spId = this.getMessageId();
        packet.messageMode = (byte) (packet.messageMode | (this.isPresent() ? 2 : 0));
        packet.feeType = ChargeTypeByteCodec.toChargeTypeByte(this.getParams());
        packet.infoFee = this.getSeq();
    }

    protected void toPacket(SmiasDeliverPacket packet) {
        packet.sourceAddress = this.getDestAddress();
        if (this.getPartCount() > 0) {
            packet.destinationAddress = this.getPart(0);
        }

        packet.serviceType = this.getOperator();
        packet.priority = (byte) this.getPriority();
        packet.dataCoding = this.getDataCoding();
        // Sets bit 0 for a report, and sends the correlation id or the originator as the message
        // id depending on isAckRequested.
        if (this.isReportRequired()) {
            packet.messageMode = (byte) (packet.messageMode | 1);
            if (this.isAckRequested()) {
                packet.messageId = this.getTimestamp();
            } else {
                packet.messageId = this.getOriginator();
            }

            packet.status = this.getCharset2();
            packet.submitTime = this.getUserData();
            packet.doneTime = this.getSenderId();
        }

    }

    protected void toPacket(SgipSubmit packet) {
        packet.spNumber = this.getDestAddress();
        // As in the other encoders, a count above 127 turns negative in the byte cast, so no user
        // array is built.
        packet.userCount = (byte) this.getPartCount();
        if (packet.userCount > 0) {
            packet.userNumbers = new String[packet.userCount];

            for (int index = 0; index < packet.userCount; ++index) {
                packet.userNumbers[index] = this.getPart(index);
            }
        }

        packet.serviceType = this.getOperator();
        packet.priority = (byte) this.getPriority();
        packet.expireTime = this.getRemark();
        packet.scheduleTime = this.getStatus();
        // Partial gives 1 and not partial gives 2; the flagged state then overrides either value
        // with 3.
        if (this.isPartial()) {
            packet.reportFlag = 1;
        } else {
            packet.reportFlag = 2;
        }

        if (this.isPresent()) {
            packet.reportFlag = 3;
        }

        packet.messageCoding = this.getDataCoding();
        packet.corpId = this.getMessageId();
        String submitTime;
        if ((submitTime = this.getSubmitTime()) == null || submitTime.equals("destination-peers")) { // none set: destination-peers, as the other protocols read it
            // With no destinations or several, chargeNumber keeps whatever value the packet
            // already held.
            if (this.getPartCount() == 1) {
                packet.chargeNumber = this.getPart(0);
            }
        } else if (submitTime.equals("source-peer")) {
            // Charges the sending number, which is the message's source peer name.
            packet.chargeNumber = this.getDestAddress();
        } else if (submitTime.equals("service-provider")) {
            // Writes a fixed string of 21 zeros as the charge number.
            packet.chargeNumber = "000000000000000000000";
        } else {
            // Any other name, including the "others" stored by fromPacket(SgipSubmit), charges the
            // terminal kept in getGroup.
            packet.chargeNumber = this.getGroup();
        }

        packet.feeType = ChargeType.parseChargeType(this.getParams());
        packet.feeValue = Integer.toString(this.getSeq());
        packet.linkId = this.getTemplate();
    }

    protected void toPacket(SgipDeliver packet) {
        packet.userNumber = this.getDestAddress();
        if (this.getPartCount() > 0) {
            packet.spNumber = this.getPart(0);
        }

        packet.messageCoding = this.getDataCoding();
        packet.linkId = this.getTemplate();
    }

    protected void toPacket(SgipReport packet) {
        long id;
        // Picks the reported message's id from the correlation id or the originator, as the other
        // report encoders do.
        if (this.isAckRequested()) {
            id = HexUtil.parseLong(this.getTimestamp());
        } else {
            id = HexUtil.parseLong(this.getOriginator());
        }

        // Splits the 64-bit id into the two halves fromPacket(SgipReport) packed; for example,
        // 0x0000000100000002 gives submitNode 1 and submitSequence 2.
        packet.submitNode = (int) (id >> 32 & 4294967295L);
        packet.submitSequence = (int) id & -1;
        packet.userNumber = this.getDestAddress();
        String status;
        // Only DELIVRD and ACCEPTD map to 0 and 1. Every other text, including null and empty,
        // gives 2, and no error code is written.
        if ((status = this.getCharset2()) != null && status.length() > 0) {
            if (status.equals("DELIVRD")) {
                packet.state = 0;
            } else if (status.equals("ACCEPTD")) {
                packet.state = 1;
            } else if (status.equals("FAILED")) {
                packet.state = 2;
            } else {
                packet.state = 2;
            }
        } else {
            packet.state = 2;
        }

    }

    protected void toPacket(Submit packet) {
        packet.needReport = (byte) (this.isPartial() ? 1 : 0);
        packet.priority = (byte) this.getPriority();
        packet.serviceId = this.getOperator();
        packet.msgFmt = this.getDataCoding();
        packet.validTime = this.getRemark();
        packet.atTime = this.getStatus();
        packet.srcTermId = this.getDestAddress();
        packet.destTermCount = (byte) this.getPartCount();
        if (packet.destTermCount > 0) {
            packet.destTermIds = new String[packet.destTermCount];

            for (int index = 0; index < packet.destTermCount; ++index) {
                packet.destTermIds[index] = this.getPart(index);
            }
        }

        packet.chargeTermId = this.getGroup();
        String params;
        // Monthly-payment and upper-limited charges put the amount in fixedFee and other charges
        // put it in feeCode; the field not chosen keeps its packet value. With no charge name,
        // both fields are set to "0".
        if ((params = this.getParams()) != null && params.length() > 0) {
            if (params.equals("monthly-payment") || params.equals("upper-limited")) {
                packet.fixedFee = Integer.toString(this.getSeq());
            } else {
                packet.feeCode = Integer.toString(this.getSeq());
            }
        } else {
            packet.fixedFee = "0";
            packet.feeCode = "0";
        }

        // The flagged state forces fee type "04", which fromPacket(Submit) reads back as flagged.
        if (this.isPresent()) {
            packet.feeType = "04";
        } else {
            packet.feeType = ShortChargeCodec.toChargeCode(params);
        }
    }

    protected void toPacket(Deliver packet) {
        if (this.getPartCount() > 0) {
            packet.destTermId = this.getPart(0);
        }

        packet.srcTermId = this.getDestAddress();
        if (this.isReportRequired()) {
            // a status report goes from the mobile (the first destination) back to the SP's number
            packet.destTermId = packet.srcTermId;
            packet.srcTermId = this.getPartCount() > 0 ? this.getPart(0) : null;
            // A report takes its msgId from the route and marks itself with isReport 1, length 60
            // and format 0. The reported id comes from the correlation id or the originator,
            // depending on isAckRequested.
            packet.msgId = HexUtil.parseHexBytes(this.getRoute());
            packet.isReport = 1;
            packet.msgLength = 60;
            packet.msgFormat = 0;
            if (this.isAckRequested()) {
                packet.reserveBytes1 = HexUtil.parseHexBytes(this.getTimestamp());
            } else {
                packet.reserveBytes1 = HexUtil.parseHexBytes(this.getOriginator());
            }

            packet.reserveText5 = this.getCharset2();
            packet.reserveText3 = this.getUserData();
            packet.reserveText4 = this.getSenderId();
        } else {
            // An ordinary message sends the correlation id as msgId, not the originator that the
            // CMPP deliver encoder uses.
            packet.msgId = HexUtil.parseHexBytes(this.getTimestamp());
            packet.msgFormat = this.getDataCoding();
        }

    }

    protected void toPacket(CngpSubmit packet) {
        packet.needReport = (byte) (this.isPartial() ? 1 : 0);
        packet.priority = (byte) this.getPriority();
        packet.serviceId = this.getOperator();
        packet.msgFmt = this.getDataCoding();
        packet.validTime = this.getRemark();
        packet.atTime = this.getStatus();
        packet.srcTermId = this.getDestAddress();
        // A count above 127 turns negative in the byte cast, so no destination array is built.
        packet.destTermIdCount = (byte) this.getPartCount();
        if (packet.destTermIdCount > 0) {
            packet.destTermIds = new String[packet.destTermIdCount];

            for (int index = 0; index < packet.destTermIdCount; ++index) {
                packet.destTermIds[index] = this.getPart(index);
            }
        }

        packet.feeUserType = DestTypeCodec.destTypeCode(this.getSubmitTime());
        packet.chargeTermId = this.getGroup();
        packet.spId = this.getMessageId();
        String params = this.getParams();
        packet.feeType = ChargeCodeConverter.toChargeCode(params);
        // Only a monthly-payment charge is rewritten: "04" when flagged, otherwise "02". Other
        // charge names keep the converter's code, so the flagged state is not sent for them.
        if (params != null && params.length() > 0 && params.equals("monthly-payment")) {
            if (this.isPresent()) {
                packet.feeType = "04";
            } else {
                packet.feeType = "02";
            }
        }

        packet.feeCode = Integer.toString(this.getSeq());
    }

    protected void toPacket(CngpDeliver packet) {
        if (this.getPartCount() > 0) {
            packet.destTermId = this.getPart(0);
        }

        packet.srcTermId = this.getDestAddress();
        // Uses the same report layout as toPacket(Deliver), but in the spare fields, and source
        // and destination are not swapped.
        if (this.isReportRequired()) {
            packet.msgId = HexUtil.parseHexBytes(this.getRoute());
            packet.isReport = 1;
            packet.msgLength = 60;
            packet.msgFmt = 0;
            if (this.isAckRequested()) {
                packet.spareBytesA = HexUtil.parseHexBytes(this.getTimestamp());
            } else {
                packet.spareBytesA = HexUtil.parseHexBytes(this.getOriginator());
            }

            packet.spareTextE = this.getCharset2();
            packet.spareTextC = this.getUserData();
            packet.spareTextD = this.getSenderId();
        } else {
            packet.msgId = HexUtil.parseHexBytes(this.getTimestamp());
            packet.msgFmt = this.getDataCoding();
        }

    }

    protected void toPacket(IdmpService packet) {
        // Writes the whole operator into serviceCode, so a slash-joined "A/B" decoded earlier goes
        // out as one code.
        packet.spNumber = this.getMessageId();
        if (this.getPartCount() > 0) {
            packet.serviceNumber = this.getPart(0);
        }

        packet.userNumber = this.getDestAddress();
        packet.serviceCode = this.getOperator();
    }

    protected void toPacket(IdmpCancelService packet) {
        // Same field mapping as the service encoder; a destination is written only when one
        // exists.
        packet.spNumber = this.getMessageId();
        if (this.getPartCount() > 0) {
            packet.serviceNumber = this.getPart(0);
        }

        packet.userNumber = this.getDestAddress();
        packet.serviceCode = this.getOperator();
    }

    protected void toPacket(IdmpServiceConfirm packet) {
        // Same mapping; serviceNumber keeps the packet's value when there are no destinations.
        packet.spNumber = this.getMessageId();
        if (this.getPartCount() > 0) {
            packet.serviceNumber = this.getPart(0);
        }

        packet.userNumber = this.getDestAddress();
        packet.serviceCode = this.getOperator();
    }

    protected void toPacket(IdmpUserService packet) {
        // Same mapping as the other IDMP encoders; the operator goes whole into serviceCode.
        packet.spNumber = this.getMessageId();
        if (this.getPartCount() > 0) {
            packet.serviceNumber = this.getPart(0);
        }

        packet.userNumber = this.getDestAddress();
        packet.serviceCode = this.getOperator();
    }

    protected void toPacket(IdmpUserCancel packet) {
        // Same mapping as the other IDMP encoders.
        packet.spNumber = this.getMessageId();
        if (this.getPartCount() > 0) {
            packet.serviceNumber = this.getPart(0);
        }

        packet.userNumber = this.getDestAddress();
        packet.serviceCode = this.getOperator();
    }

    public void setPacket(SimplePacket packet) {
        // The first matching branch wins, so each subtype test must stay above its base type. For
        // example, a Cmpp3Deliver also matches CmppDeliver and would lose its extra fields if that
        // branch came first.
        if (packet instanceof FlaggedPacket) {
            this.fromPacket((FlaggedPacket) packet);
        } else if (packet instanceof SmResponse) {
            this.fromPacket((SmResponse) packet);
        } else if (packet instanceof Cmpp3Deliver) {
            this.fromPacket((Cmpp3Deliver) packet);
        } else if (packet instanceof Cmpp3DeliverResponse) {
            this.fromPacket((Cmpp3DeliverResponse) packet);
        } else if (packet instanceof Cmpp3Submit) {
            this.fromPacket((Cmpp3Submit) packet);
        } else if (packet instanceof Cmpp3SubmitResponse) {
            this.fromPacket((Cmpp3SubmitResponse) packet);
        } else if (packet instanceof CmppDeliver) {
            this.fromPacket((CmppDeliver) packet);
        } else if (packet instanceof DeliverPdu) {
            this.fromPacket((DeliverPdu) packet);
        } else if (packet instanceof SubmitPdu) {
            this.fromPacket((SubmitPdu) packet);
        } else if (packet instanceof ReceiptPdu) {
            this.fromPacket((ReceiptPdu) packet);
        } else if (packet instanceof GeneralResponsePdu) {
            this.fromPacket((GeneralResponsePdu) packet);
        } else if (packet instanceof CmppDeliverResponse) {
            this.fromPacket((CmppDeliverResponse) packet);
        } else if (packet instanceof CmppSubmit) {
            this.fromPacket((CmppSubmit) packet);
        } else if (packet instanceof CmppSubmitResponse) {
            this.fromPacket((CmppSubmitResponse) packet);
        } else if (packet instanceof CmppForward) {
            this.fromPacket((CmppForward) packet);
        } else if (packet instanceof CmppForwardResponse) {
            this.fromPacket((CmppForwardResponse) packet);
        } else if (packet instanceof SmiasSubmitPacket) {
            this.fromPacket((SmiasSubmitPacket) packet);
        } else if (packet instanceof SmiasSubmitResponsePacket) {
            this.fromPacket((SmiasSubmitResponsePacket) packet);
        } else if (packet instanceof SmiasDeliverPacket) {
            this.fromPacket((SmiasDeliverPacket) packet);
        } else if (packet instanceof SmiasDeliverResponsePacket) {
            this.fromPacket((SmiasDeliverResponsePacket) packet);
        } else if (packet instanceof SgipSubmit) {
            this.fromPacket((SgipSubmit) packet);
        } else if (packet instanceof SgipDeliver) {
            this.fromPacket((SgipDeliver) packet);
        } else if (packet instanceof SgipReport) {
            this.fromPacket((SgipReport) packet);
        } else if (packet instanceof SGIPBasePacket) {
            this.fromPacket((SGIPBasePacket) packet);
        } else if (packet instanceof Submit) {
            this.fromPacket((Submit) packet);
        } else if (packet instanceof SubmitResponse) {
            this.fromPacket((SubmitResponse) packet);
        } else if (packet instanceof Deliver) {
            this.fromPacket((Deliver) packet);
        } else if (packet instanceof DeliverResponse) {
            this.fromPacket((DeliverResponse) packet);
        } else if (packet instanceof CngpSubmit) {
            this.fromPacket((CngpSubmit) packet);
        } else if (packet instanceof CngpSubmitResponse) {
            this.fromPacket((CngpSubmitResponse) packet);
        } else if (packet instanceof CngpDeliver) {
            this.fromPacket((CngpDeliver) packet);
        } else if (packet instanceof CngpDeliverResponse) {
            this.fromPacket((CngpDeliverResponse) packet);
        } else if (packet instanceof IdmpService) {
            this.fromPacket((IdmpService) packet);
        } else if (packet instanceof IdmpServiceResponse) {
            this.fromPacket((IdmpServiceResponse) packet);
        } else if (packet instanceof IdmpCancelService) {
            this.fromPacket((IdmpCancelService) packet);
        } else if (packet instanceof IdmpCancelServiceResponse) {
            this.fromPacket((IdmpCancelServiceResponse) packet);
        } else if (packet instanceof IdmpServiceConfirm) {
            this.fromPacket((IdmpServiceConfirm) packet);
        } else if (packet instanceof IdmpServiceConfirmResponse) {
            this.fromPacket((IdmpServiceConfirmResponse) packet);
        } else if (packet instanceof IdmpUserService) {
            this.fromPacket((IdmpUserService) packet);
        } else if (packet instanceof IdmpUserServiceResponse) {
            this.fromPacket((IdmpUserServiceResponse) packet);
        } else if (packet instanceof IdmpUserCancel) {
            this.fromPacket((IdmpUserCancel) packet);
        } else if (packet instanceof IdmpUserCancelResponse) {
            this.fromPacket((IdmpUserCancelResponse) packet);
        } else {
            // A packet type with no branch is only logged, and the entry is left unchanged. The
            // caller must pass a non-null packet: null matches no branch and reaches this
            // getClass() call, which throws NullPointerException.
            SimpleLogger.log("SMSMultipartEntry.setPacket : packet(" + packet.getClass().getName() + ") not supported !", -9205357638345293824L);
        }

    }

    public void getPacket(SimplePacket packet) {
        // Only request and report types have encoders; response packets fall through to the log
        // line. Cmpp3Submit and Cmpp3Deliver are tested before their CMPP base types for the same
        // reason as in setPacket.
        if (packet instanceof FlaggedPacket) {
            this.toPacket((FlaggedPacket) packet);
        } else if (packet instanceof Cmpp3Submit) {
            this.toPacket((Cmpp3Submit) packet);
        } else if (packet instanceof Cmpp3Deliver) {
            this.toPacket((Cmpp3Deliver) packet);
        } else if (packet instanceof CmppSubmit) {
            this.toPacket((CmppSubmit) packet);
        } else if (packet instanceof CmppForward) {
            this.toPacket((CmppForward) packet);
        } else if (packet instanceof CmppDeliver) {
            this.toPacket((CmppDeliver) packet);
        } else if (packet instanceof DeliverPdu) {
            this.toPacket((DeliverPdu) packet);
        } else if (packet instanceof SubmitPdu) {
            this.toPacket((SubmitPdu) packet);
        } else if (packet instanceof ReceiptPdu) {
            this.toPacket((ReceiptPdu) packet);
        } else if (packet instanceof SmiasSubmitPacket) {
            this.toPacket((SmiasSubmitPacket) packet);
        } else if (packet instanceof SmiasDeliverPacket) {
            this.toPacket((SmiasDeliverPacket) packet);
        } else if (packet instanceof SgipSubmit) {
            this.toPacket((SgipSubmit) packet);
        } else if (packet instanceof SgipDeliver) {
            this.toPacket((SgipDeliver) packet);
        } else if (packet instanceof SgipReport) {
            this.toPacket((SgipReport) packet);
        } else if (packet instanceof Submit) {
            this.toPacket((Submit) packet);
        } else if (packet instanceof Deliver) {
            this.toPacket((Deliver) packet);
        } else if (packet instanceof CngpSubmit) {
            this.toPacket((CngpSubmit) packet);
        } else if (packet instanceof CngpDeliver) {
            this.toPacket((CngpDeliver) packet);
        } else if (packet instanceof IdmpService) {
            this.toPacket((IdmpService) packet);
        } else if (packet instanceof IdmpCancelService) {
            this.toPacket((IdmpCancelService) packet);
        } else if (packet instanceof IdmpServiceConfirm) {
            this.toPacket((IdmpServiceConfirm) packet);
        } else if (packet instanceof IdmpUserService) {
            this.toPacket((IdmpUserService) packet);
        } else if (packet instanceof IdmpUserCancel) {
            this.toPacket((IdmpUserCancel) packet);
        } else {
            // An unsupported packet is only logged and left as the caller built it.
            SimpleLogger.log("PacketMessage.getPacket : packet(" + packet.getClass().getName() + ") not supported !", -9205357638345293824L);
        }

    }

    /**
     * Prints a fixed banner line and then lets MultipartHeader write this entry's header fields to
     * the same writer.
     */
    public void dump(PrintWriter writer) {
        writer.println("SMSMultipartEntry.dump : dump SMS multipart entry !");
        MultipartHeader.dumpHeader(writer, this);
    }
}
