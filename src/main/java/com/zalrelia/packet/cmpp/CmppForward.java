/*
 * Forward packet exchanged between ISMGs, with one layout shared by encode and decode. It has
 * fixed-width strings and single bytes, a counted list of 21-character destination terminal ids
 * and a one-byte length. Then comes either content or a status report, and 8 reserved bytes close
 * it. decode reads the forward type early, and isReport uses it to pick the branch, so msgType
 * must be set before encode. dump prints the same fields with descriptions.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * CMPP 2.0 forward (0x9) between ISMGs: a message, or a status report when
 * the forward type is 2 (MT report) or 3 (MO report).
 */
public class CmppForward extends CmppResponse {

    public String sourceId = null;        // size = 6
    public String destinationId = null;   // size = 6
    public byte nodesCount = 0;
    /**
     * Values 2 and 3 make the body a status report instead of content.
     */
    public byte msgType = 0;              // msg_fwd_type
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
    public String srcId = null;           // size = 21
    /**
     * Number of entries of destTerminalIds that are written and read.
     */
    public byte destUsrTl = 0;
    /**
     * encode needs at least destUsrTl entries, and decode replaces the array with one of exactly
     * that size.
     */
    public String[] destTerminalIds = null; // size = 21 each
    public int msgLength = 0;
    public byte[] msgContent = null;

    // status report, carried as the content
    public long reportMsgId = 0L;
    public String stat = null;            // size = 7
    public String submitTime = null;      // size = 10
    public String doneTime = null;        // size = 10
    public String forwardDestTerminalId = null; // size = 21
    public int forwardSmscSequence = 0;

    public CmppForward(int sequenceId) {
        super(9, sequenceId);
    }

    public CmppForward(CmppResponse packet) {
        super(packet);
    }

    /**
     * finalize releases the string and array references after the inherited cleanup.
     */
    public void finalize() {
        super.finalize();
        sourceId = null;
        destinationId = null;
        serviceId = null;
        feeTerminalId = null;
        msgSrc = null;
        feeType = null;
        feeCode = null;
        validTime = null;
        atTime = null;
        srcId = null;
        destTerminalIds = null;
        msgContent = null;
        stat = null;
        submitTime = null;
        doneTime = null;
        forwardDestTerminalId = null;
    }

    /**
     * encode, decode and dump all use this test, so they agree on the body form.
     */
    private boolean isReport() {
        return msgType == 2 || msgType == 3;
    }

    public void encode() throws PacketFormatException {
        try {
            writeString(sourceId, 6);
            writeString(destinationId, 6);
            writeByte(nodesCount);
            writeByte(msgType);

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
            // Fee type and code are written with appendLeftPadded at widths 2 and 6, and read back
            // by readString at the same widths.
            appendLeftPadded(2, feeType);
            appendLeftPadded(6, feeCode);

            writeString(validTime, 17);
            writeString(atTime, 17);
            writeString(srcId, 21);

            writeByte(destUsrTl);
            // destUsrTl is a signed byte: a count of 128 to 255 is stored as a negative value, and
            // the loop then writes no ids.
            for (int i = 0; i < destUsrTl; i++) {
                // Fewer than destUsrTl entries, or a null array, throws here, and the catch below
                // turns it into PacketFormatException.
                writeString(destTerminalIds[i], 21);
            }

            // Only the low byte of msgLength is sent. A report body still sends this byte but not
            // msgContent.
            writeByte((byte) (0xff & msgLength));
            if (isReport()) {
                // The report is a message id, a 7-character stat, two 10-character times, a
                // 21-character terminal id and an int sequence.
                appendLong(reportMsgId);
                writeString(stat, 7);
                writeString(submitTime, 10);
                writeString(doneTime, 10);
                writeString(forwardDestTerminalId, 21);
                writeInt(forwardSmscSequence);
            } else {
                // The content length must agree with msgLength, since decode reads exactly
                // msgLength bytes back.
                writeBytes(msgContent);
            }

            // Eight reserved bytes close the packet, and decode skips the same eight.
            appendFixedBytes(8, null); // reserve
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void decode() throws PacketFormatException {
        try {
            sourceId = readString(6);
            destinationId = readString(6);
            nodesCount = readByte();
            msgType = readByte();

            // decode reads fields in exactly the order encode writes them, and moving one field in
            // either method shifts every later one.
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
            srcId = readString(21);

            destUsrTl = readByte();
            // A count byte from 128 up is negative, so new String[] throws
            // NegativeArraySizeException, which the catch reports as a format error.
            destTerminalIds = new String[destUsrTl];
            for (int i = 0; i < destUsrTl; i++) {
                destTerminalIds[i] = readString(21);
            }

            // Masking makes the length 0 to 255.
            msgLength = 0xff & readByte();
            // In the report branch msgContent is not read and keeps its earlier value.
            if (isReport()) {
                reportMsgId = readLong();
                stat = readString(7);
                submitTime = readString(10);
                doneTime = readString(10);
                forwardDestTerminalId = readString(21);
                forwardSmscSequence = readInt();
            } else {
                msgContent = readBytes(msgLength);
            }

            // The reserved bytes are read only to move past them, and their value is dropped.
            readBytes(8); // reserve
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("CMPPForward.dump : show parameters !");
        out.println("\tsource_id = \"" + sourceId + "\"");
        out.println("\tdestination_id = \"" + destinationId + "\"");
        out.println("\tnodes_count = " + nodesCount);
        out.println("\tmsg_fwd_type = " + msgType);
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
        out.println("\tsrc_id = \"" + srcId + "\"");
        out.println("\tdest_usr_tl = " + destUsrTl);
        // The extra checks let dump run on a packet whose array is null or shorter than the count.
        for (int i = 0; i < destUsrTl && destTerminalIds != null && i < destTerminalIds.length; i++) {
            out.println("\tdest_id[" + i + "] = \"" + destTerminalIds[i] + "\"");
        }
        out.println("\tmsg_length = " + msgLength);
        if (isReport()) {
            out.println("\treport_msg_id = 0x" + HexUtil.toHex(reportMsgId));
            out.println("\tstat = \"" + stat + "\"");
            out.println("\tsubmit_time = \"" + submitTime + "\"");
            out.println("\tdone_time = \"" + doneTime + "\"");
            out.println("\tdest_terminal_id = \"" + forwardDestTerminalId + "\"");
            out.println("\tsmsc_sequence = " + forwardSmscSequence);
        } else {
            out.println("\tmsg_content = 0x" + HexUtil.toHex(msgContent));
        }
    }
}
