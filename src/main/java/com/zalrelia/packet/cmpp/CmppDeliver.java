/*
 * Deliver packet whose encode and decode share one layout: fixed-width ids and flags, then a
 * one-byte length, then either the message content or a status report of fixed fields, and last an
 * 8-character link id. The report is used when registered delivery is 1. decode reads that byte
 * before the branch, so it decides which form follows.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * CMPP 2.0 deliver (0x5): a message, or a status report when
 * registered delivery is 1.
 */
public class CmppDeliver extends CmppResponse {

    public long msgId = 0L;
    public String destinationId = null;   // size = 21
    public String serviceId = null;       // size = 10
    public byte tpPid = 0;
    public byte tpUdhi = 0;
    public byte msgFmt = 0;
    public String srcTerminalId = null;   // size = 21
    public byte registeredDelivery = 0;
    public int msgLength = 0;
    /**
     * Sent only when registeredDelivery is not 1.
     */
    public byte[] msgContent = null;

    // status report, carried as the content
    public long submitId = 0L;
    public String status = null;          // size = 7
    public String submitTime = null;      // size = 10
    public String doneTime = null;        // size = 10
    public String destTerminalId = null;  // size = 21
    public int smscSequence = 0;

    public String linkId = null;          // reserved, size = 8

    public CmppDeliver(int sequenceId) {
        super(5, sequenceId);
    }

    public CmppDeliver(CmppResponse packet) {
        super(packet);
    }

    public void finalize() {
        super.finalize();
        destinationId = null;
        serviceId = null;
        srcTerminalId = null;
        msgContent = null;
        status = null;
        submitTime = null;
        doneTime = null;
        destTerminalId = null;
        linkId = null;
    }

    public void encode() throws PacketFormatException {
        try {
            encodeLong(msgId);
            encodeString(destinationId, 21);
            encodeString(serviceId, 10);
            encodeByte(tpPid);
            encodeByte(tpUdhi);
            encodeByte(msgFmt);
            encodeString(srcTerminalId, 21);
            encodeByte(registeredDelivery);
            // Only the low byte of msgLength is sent, so 300 goes out as 44. The byte is written
            // even for a report, where the content bytes are not.
            encodeByte((byte) (msgLength & 0xff));
            // A report replaces the content with an id, a 7-character status, two 10-character
            // times, a 21-character terminal id and an int sequence.
            if (registeredDelivery == 1) {
                encodeLong(submitId);
                encodeString(status, 7);
                encodeString(submitTime, 10);
                encodeString(doneTime, 10);
                encodeString(destTerminalId, 21);
                encodeInt(smscSequence);
            }
            else encodeBytes(msgContent);
            // The link id is written after either branch, so both layouts end with the same 8
            // characters.
            encodeString(linkId, 8);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void decode() throws PacketFormatException {
        try {
            msgId = decodeLong();
            destinationId = decodeString(21);
            serviceId = decodeString(10);
            tpPid = decodeByte();
            tpUdhi = decodeByte();
            msgFmt = decodeByte();
            srcTerminalId = decodeString(21);
            registeredDelivery = decodeByte();
            // Masking with 0xff reads the length as 0 to 255 rather than as a negative byte.
            msgLength = decodeByte() & 0xff;
            // The report branch ignores msgLength and reads the fixed report fields. Otherwise
            // exactly msgLength content bytes are read.
            if (registeredDelivery == 1) {
                submitId = decodeLong();
                status = decodeString(7);
                submitTime = decodeString(10);
                doneTime = decodeString(10);
                destTerminalId = decodeString(21);
                smscSequence = decodeInt();
            }
            else msgContent = decodeBytes(msgLength);
            linkId = decodeString(8);
        }
        catch (Exception e) {
            // Any exception from the decode helpers is rethrown as PacketFormatException, keeping
            // only its message.
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("CMPPDeliver.dump : show parameters !");
        out.println("\tmsg_id = 0x" + HexUtil.toHex(msgId));
        out.println("\tdestination_id = \"" + destinationId + "\"");
        out.println("\tservice_id = \"" + serviceId + "\"");
        out.println("\ttp_pid = 0x" + HexUtil.toHex(tpPid));
        out.println("\ttp_udhi = 0x" + HexUtil.toHex(tpUdhi));
        out.println("\tmsg_fmt = " + msgFmt + " (" + MsgFormat.describeFormat(msgFmt) + ")");
        out.println("\tsrc_terminal_id = \"" + srcTerminalId + "\"");
        out.println("\tregistered_delivery = " + registeredDelivery + " (" + MessageTypes.getMessageTypeText(registeredDelivery) + ")");
        out.println("\tmsg_length = " + msgLength);
        // dump takes the same branch as encode and shows either the report fields or the content.
        if (registeredDelivery == 1) {
            out.println("\tsubmit_id = 0x" + HexUtil.toHex(submitId));
            out.println("\tstatus = \"" + status + "\"");
            out.println("\tsubmit_time = \"" + submitTime + "\"");
            out.println("\tdone_time = \"" + doneTime + "\"");
            out.println("\tdest_terminal_id = \"" + destTerminalId + "\"");
            out.println("\tsmsc_sequence = " + smscSequence);
        }
        else out.println("\tmsg_content = 0x" + HexUtil.toHex(msgContent));
        out.println("\treserved = \"" + linkId + "\"");
    }
}
