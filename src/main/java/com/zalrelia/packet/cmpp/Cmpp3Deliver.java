/*
 * Models the CMPP 3 deliver packet, which carries either an incoming message or, when
 * registeredDelivery is 1, a status report in place of the message content. encode and decode walk
 * the same fixed field order, so any field added or moved must change both. isValid can be called
 * before encode to check lengths and codes against the widths encode writes. The source terminal
 * id is held as text, either plain for type 0 or as Base64 of its 32 raw bytes for type 1. dump
 * prints every field, choosing the report or content fields by the same registeredDelivery test.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.Base64Codec;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;
import java.util.Arrays;

public class Cmpp3Deliver extends CmppDeliver {

    /**
     * isValid allows only 0 or 1; it decides how the 32-byte source id field is read and written,
     * and how long its text may be.
     */
    public byte srcTerminalType = 0;

    /**
     * Constructs a packet
     */
    public Cmpp3Deliver(int seqId)
    {
        super(seqId);
    }

    public Cmpp3Deliver(CmppResponse resp)
    {
        super(resp);
    }

    public void finalize()
    {
        super.finalize();
        linkId = null;
    }

    /**
     * Verify the validate of the packet.
     */
    public boolean isValid()
    {
        // Each length limit here matches the fixed width that encode writes for that field, and a
        // null field passes its length check.
        if (destinationId != null && destinationId.length() > 21) { // dest_id
            SimpleLogger.log("CMPPDeliver3.isValid : invalid destination_id !", 4672924418048L);
            return false;
        }
        if (serviceId != null && serviceId.length() > 10) { // service_id
            SimpleLogger.log("CMPPDeliver3.isValid : invalid service_id !", 4672924418048L);
            return false;
        }
        // Only formats 0, 3, 4, 8 and 15 are accepted; each check logs and returns false at the
        // first failure.
        if (msgFmt != 0 &&
            msgFmt != 3 &&
            msgFmt != 4 &&
            msgFmt != 8 &&
            msgFmt != 15) {
            SimpleLogger.log("CMPP3Deliver.isValid : msg_fmt is not defined in CMPP !", 4672924418048L);
            return false;
        }
        // A type 1 id is Base64 text of 32 bytes, which is 44 characters (11 groups of 4, the last
        // one padded). This limit is chosen before srcTerminalType itself is checked, so an
        // unknown type is held to 32 and then rejected below.
        if (srcTerminalId != null && srcTerminalId.length() > (srcTerminalType == 1 ? 44 : 32)) { // src_terminal_id
            SimpleLogger.log("CMPP3Deliver.isValid : invalid src_terminal_id !", 4672924418048L);
            return false;
        }
        if (srcTerminalType != 0 &&
            srcTerminalType != 1) {
            SimpleLogger.log("CMPP3Deliver.isValid : invalid src_terminal_type !", 4672924418048L);
            return false;
        }
        if (registeredDelivery < 0 ||
            registeredDelivery > 1) {
            SimpleLogger.log("CMPP3Deliver.isValid : invalid registered_delivery !", 4672924418048L);
            return false;
        }
        // Status-report fields are checked only for reports, and length and content only for
        // ordinary messages, matching which of them encode writes.
        if (registeredDelivery == 1) {
            if (status != null && status.length() > 7) { // status
                SimpleLogger.log("CMPP3Deliver.isValid : invalid status !", 4672924418048L);
                return false;
            }
            if (submitTime != null && submitTime.length() > 10) { // submitTime
                SimpleLogger.log("CMPP3Deliver.isValid : invalid submit_time !", 4672924418048L);
                return false;
            }
            if (doneTime != null && doneTime.length() > 10) { // doneTime
                SimpleLogger.log("CMPP3Deliver.isValid : invalid done_time !", 4672924418048L);
                return false;
            }
            if (destTerminalId != null && destTerminalId.length() > 21) { // dest
                SimpleLogger.log("CMPP3Deliver.isValid : invalid dest_terminal_id !", 4672924418048L);
                return false;
            }
        }
        else {
            // Formats 3 and 4 get only the non-negative check here; for example, msgFmt 8 with
            // msgLength 141 fails, while 140 passes.
            if (msgLength < 0 ||
                (msgFmt == 0 && msgLength > 160) ||
                ((msgFmt == 8 || msgFmt == 15) && msgLength > 140)) {
                SimpleLogger.log("CMPP3Deliver.isValid : invalid msg_length !", 4672924418048L);
                return false;
            }
            // Content must be exactly msgLength bytes, since decode reads back that many bytes of
            // content.
            if (msgContent != null && msgContent.length != msgLength) {
                SimpleLogger.log("CMPP3Deliver.isValid : invalid msg_content !", 4672924418048L);
                return false;
            }
        }
        if (linkId != null && linkId.length() > 20) {
            SimpleLogger.log("CMPP3Deliver.isValid : invalid link_id !", 4672924418048L);
            return false;
        }
        return true;
    }

    /**
     * Encode the packet.
     * Utilize special encode method for each field.
     */
    public void encode() throws PacketFormatException
    {
        // Any failure inside is rethrown as PacketFormatException carrying only the original
        // message; for example, getBytes on a null srcTerminalId when the type is 1 fails this
        // way.
        try {
            encodeLong(msgId);
            encodeString(destinationId, 21);
            encodeString(serviceId, 10);
            encodeByte(tpPid);
            encodeByte(tpUdhi);
            encodeByte(msgFmt);
            // terminal type 1: the id is held as Base64 text of the raw bytes
            if (srcTerminalType == 1) {
                // Arrays.copyOf pads a shorter decoded id with zero bytes or cuts a longer one, so
                // the field is always exactly 32 bytes.
                encodeBytes(Arrays.copyOf(Base64Codec.decode(srcTerminalId.getBytes()), 32));
            }
            else encodeString(srcTerminalId, 32);
            // The type follows the id on the wire, so decode must read the id bytes before it
            // knows how to interpret them.
            encodeByte(srcTerminalType);
            encodeByte(registeredDelivery);
            // Only the low 8 bits are sent; a length of 140 goes out as byte 0x8C, which decode
            // turns back into 140 by masking.
            encodeByte((byte)(msgLength & 0xff));
            // A report writes submit id, status, two times, destination terminal and SMSC sequence
            // in place of the message content.
            if (registeredDelivery == 1) {
                encodeLong(submitId);
                encodeString(status, 7);
                encodeString(submitTime, 10);
                encodeString(doneTime, 10);
                encodeString(destTerminalId, 21);
                encodeInt(smscSequence);
            }
            else encodeBytes(msgContent);
            // linkId comes last in both branches.
            encodeString(linkId, 20);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    /**
     * Decode the packet
     * Utilize special decode method for all field
     */
    public void decode() throws PacketFormatException
    {
        try {
            msgId = decodeLong();
            destinationId = decodeString(21);
            serviceId = decodeString(10);
            tpPid = decodeByte();
            tpUdhi = decodeByte();
            msgFmt = decodeByte();
            // The 32 id bytes are kept raw until srcTerminalType, which follows them, says whether
            // they are binary or zero-terminated text.
            byte[] tmp = decodeBytes(32);
            srcTerminalType = decodeByte();
            if (srcTerminalType == 1) {
                // Prints the raw id as hex to standard output on every type 1 decode.
                System.out.println(new StringBuffer().append("bytes(").append(tmp.length).append(") = 0x").append(HexUtil.toHex(tmp)).toString());
                // Base64 of 32 bytes gives 44 characters, the limit isValid allows for type 1.
                byte[] encoded = Base64Codec.encode(tmp);
                srcTerminalId = new String(encoded);
            }
            else {
                // The text id ends at the first zero byte, or after all 32 bytes if none is zero.
                // An id whose first byte is zero leaves srcTerminalId unchanged.
                int len = 0;
                while (len < tmp.length && tmp[len] != 0) len++;
                if (len > 0) srcTerminalId = new String(tmp, 0, len);
            }
            registeredDelivery = decodeByte();
            // Masking removes the sign of the byte, so 0x8C reads as 140, not -116.
            msgLength = decodeByte() & 0xff;
            // This must test the same flag as encode, so that the report fields or the content are
            // read in the order they were written.
            if (registeredDelivery == 1) {
                submitId = decodeLong();
                status = decodeString(7);
                submitTime = decodeString(10);
                doneTime = decodeString(10);
                destTerminalId = decodeString(21);
                smscSequence = decodeInt();
            }
            else msgContent = decodeBytes(msgLength);
            linkId = decodeString(20);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    /**
     * Dump the content of the packet.
     */
    public void dump(PrintWriter out)
    {
        out.println("CMPP3Deliver.dump : show parameters !");
        out.println(new StringBuffer().append("\tmsg_id = 0x").append(HexUtil.toHex(msgId)).toString());
        out.println(new StringBuffer().append("\tdestination_id = \"").append(destinationId).append("\"").toString());
        out.println(new StringBuffer().append("\tservice_id = \"").append(serviceId).append("\"").toString());
        out.println(new StringBuffer().append("\ttp_pid = 0x").append(HexUtil.toHex(tpPid)).toString());
        out.println(new StringBuffer().append("\ttp_udhi = 0x").append(HexUtil.toHex(tpUdhi)).toString());
        // Helper lookups print a text label beside each coded byte.
        out.println(new StringBuffer().append("\tmsg_fmt = ").append(msgFmt).append(" (").append(MsgFormat.describeFormat(msgFmt)).append(")").toString());
        out.println(new StringBuffer().append("\tsrc_terminal_id = \"").append(srcTerminalId).append("\"").toString());
        out.println(new StringBuffer().append("\tsrc_terminal_type = ").append(srcTerminalType).append(" (").append(FakeFlags.getFakeFlagText(srcTerminalType)).append(")").toString());
        out.println(new StringBuffer().append("\tregistered_delivery = ").append(registeredDelivery).append(" (").append(MessageTypes.getMessageTypeText(registeredDelivery)).append(")").toString());
        out.println(new StringBuffer().append("\tmsg_length = ").append(msgLength).toString());
        // Shows the report fields or the content hex, following registeredDelivery as encode does.
        if (registeredDelivery == 1) {
            out.println(new StringBuffer().append("\tsubmit_id = 0x").append(HexUtil.toHex(submitId)).toString());
            out.println(new StringBuffer().append("\tstatus = \"").append(status).append("\"").toString());
            out.println(new StringBuffer().append("\tsubmit_time = \"").append(submitTime).append("\"").toString());
            out.println(new StringBuffer().append("\tdone_time = \"").append(doneTime).append("\"").toString());
            out.println(new StringBuffer().append("\tdest_terminal_id = \"").append(destTerminalId).append("\"").toString());
            out.println(new StringBuffer().append("\tsmsc_sequence = ").append(smscSequence).toString());
        }
        else out.println(new StringBuffer().append("\tmsg_content = 0x").append(HexUtil.toHex(msgContent)).toString());
        out.println(new StringBuffer().append("\tlink_id = \"").append(linkId).append("\"").toString());
    }
}
