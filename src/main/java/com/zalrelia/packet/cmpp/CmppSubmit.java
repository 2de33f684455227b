/*
 * Builds and parses a submit body made of fixed fields, a counted list of 21-character destination
 * numbers, a content block preceded by its one-byte length, and an 8-character reserve. encode and
 * decode walk the fields in the same order. With n destinations and m content bytes the body is
 * 126 + 21 * n + m bytes, so one destination and 70 bytes of content give 217. Any failure in
 * either method, array errors included, becomes a PacketFormatException that carries only the
 * message.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * CMPP 2.0 submit (0x4).
 */
public class CmppSubmit extends CmppResponse {

    public long msgId = 0L;
    public byte pkTotal = 1;
    public byte pkNumber = 1;
    public byte registeredDelivery = 0;
    public byte msgLevel = 0;
    public String serviceId = null;       // size = 10
    public byte feeUserType = 0;
    public String feeTerminalId = null;   // size = 21
    public byte tpPid = 0;
    public byte tpUdhi = 0;
    public byte msgFmt = 0;
    public String msgSrc = null;          // size = 6
    public String feeType = null;         // size = 2
    public String feeCode = null;         // size = 6
    public String validTime = null;       // size = 17
    public String atTime = null;          // size = 17
    public String srcTerminalId = null;   // size = 21
    public byte destUsrTl = 0;
    /**
     * Must hold at least destUsrTl entries before encode runs, since the encode loop indexes the
     * array by that count without checking its length.
     */
    public String[] destTerminalIds = null; // size = 21 each
    /**
     * Should equal msgContent.length. encode writes the whole array but only this value as the
     * length byte, and decode then reads exactly that many bytes.
     */
    public int msgLength = 0;
    public byte[] msgContent = null;
    public String linkId = null;          // reserve, size = 8

    public CmppSubmit(int sequenceId) {
        super(4, sequenceId);
    }

    public CmppSubmit(CmppResponse packet) {
        super(packet);
    }

    public void finalize() {
        super.finalize();
        serviceId = null;
        feeTerminalId = null;
        msgSrc = null;
        feeType = null;
        feeCode = null;
        validTime = null;
        atTime = null;
        srcTerminalId = null;
        destTerminalIds = null;
        msgContent = null;
        linkId = null;
    }

    public void encode() throws PacketFormatException {
        try {
            appendLong(msgId);

            writeByte(pkTotal);
            writeByte(pkNumber);
            writeByte(registeredDelivery);
            writeByte(msgLevel);

            writeString(serviceId, 10);
            writeByte(feeUserType);
            writeString(feeTerminalId, 21);

            writeByte(tpPid);
            writeByte(tpUdhi);
            writeByte(msgFmt);

            writeString(msgSrc, 6);
            // Fee type and fee code go through appendLeftPadded, which takes the width first,
            // unlike the other strings. decode reads them back with the same readString as the
            // rest.
            appendLeftPadded(2, feeType);
            appendLeftPadded(6, feeCode);

            writeString(validTime, 17);
            writeString(atTime, 17);
            writeString(srcTerminalId, 21);

            writeByte(destUsrTl);
            // One 21-character slot is written per destination, and the number of slots is set by
            // destUsrTl, not by the array length.
            for (int i = 0; i < destUsrTl; i++) {
                writeString(destTerminalIds[i], 21);
            }

            // Only the low 8 bits are written, so the length byte ranges from 0 to 255; a length
            // of 140 is written as 0x8C.
            writeByte((byte) (0xff & msgLength));
            writeBytes(msgContent);

            writeString(linkId, 8);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void decode() throws PacketFormatException {
        try {
            msgId = readLong();

            pkTotal = readByte();
            pkNumber = readByte();
            registeredDelivery = readByte();
            msgLevel = readByte();

            serviceId = readString(10);
            feeUserType = readByte();
            feeTerminalId = readString(21);

            tpPid = readByte();
            tpUdhi = readByte();
            msgFmt = readByte();

            msgSrc = readString(6);
            feeType = readString(2);
            feeCode = readString(6);

            validTime = readString(17);
            atTime = readString(17);
            srcTerminalId = readString(21);

            destUsrTl = readByte();
            // A count byte above 127 reads as negative, so creating this array throws and decode
            // fails with a PacketFormatException.
            destTerminalIds = new String[destUsrTl];
            for (int i = 0; i < destUsrTl; i++) {
                destTerminalIds[i] = readString(21);
            }

            // Masking with 0xff undoes the sign extension, so the byte 0x8C becomes 140 rather
            // than -116, and exactly that many content bytes are read next.
            msgLength = 0xff & readByte();
            msgContent = readBytes(msgLength);

            linkId = readString(8);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("CMPPSubmit.dump : show parameters !");
        out.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
        out.println("\tpk_total = " + pkTotal);
        out.println("\tpk_number = " + pkNumber);
        out.println("\tregistered_delivery = " + registeredDelivery + " ("
            + MessageTypes.getMessageTypeText(registeredDelivery) + ")");
        out.println("\tmsg_level = " + msgLevel);
        out.println("\tservice_id = \"" + serviceId + "\"");
        out.println("\tfee_user_type = 0x" + HexUtil.toHex(feeUserType) + " ("
            + FeeUserTypeMessages.feeUserTypeText(feeUserType) + ")");
        out.println("\tfee_terminal_id = \"" + feeTerminalId + "\"");
        out.println("\ttp_pid = 0x" + HexUtil.toHex(tpPid));
        out.println("\ttp_udhi = 0x" + HexUtil.toHex(tpUdhi));
        out.println("\tmsg_fmt = " + msgFmt + " (" + MsgFormat.describeFormat(msgFmt) + ")");
        out.println("\tmsg_src = \"" + msgSrc + "\"");
        out.println("\tfee_type = \"" + feeType + "\"");
        out.println("\tfee_code = \"" + feeCode + "\"");
        out.println("\tvalid_time = \"" + validTime + "\"");
        out.println("\tat_time = \"" + atTime + "\"");
        out.println("\tsrc_id = \"" + srcTerminalId + "\"");
        out.println("\tdest_usr_tl = " + destUsrTl);
        // The extra checks keep dump from failing when the ids are null or there are fewer of them
        // than the count says.
        for (int i = 0; i < destUsrTl && destTerminalIds != null && i < destTerminalIds.length; i++) {
            out.println("\tdest_terminal_id[" + i + "] = \"" + destTerminalIds[i] + "\"");
        }
        out.println("\tmsg_length = " + msgLength);
        out.println("\tmsg_content = 0x" + HexUtil.toHex(msgContent));
        out.println("\treserve = \"" + linkId + "\"");
    }
}
