/*
 * Builds and parses a 27-byte query body: an 8-character date, a one-byte query type, a
 * 10-character query code and 8 reserved bytes. encode and decode keep the same field order. Both
 * wrap any failure in a PacketFormatException that carries only the original message.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * CMPP query (0x6): the statistics of a day, in total or of one service.
 */
public class CmppQuery extends CmppResponse {

    public String time = null;       // YYYYMMDD, size = 8
    public byte queryType = 0;       // 0: total, 1: of the service in query code
    public String queryCode = null;  // size = 10

    public CmppQuery(int sequenceId) {
        super(6, sequenceId);
    }

    public CmppQuery(CmppResponse packet) {
        super(packet);
    }

    public void finalize() {
        super.finalize();
        time = null;
        queryCode = null;
    }

    public void encode() throws PacketFormatException {
        try {
            writeString(time, 8);
            writeByte(queryType);
            writeString(queryCode, 10);
            // The reserved area is filled by appendFixedBytes with no source array. decode skips
            // the same 8 bytes so that its cursor also ends at the end of the body.
            appendFixedBytes(8, null); // reserve
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void decode() throws PacketFormatException {
        try {
            time = readString(8);
            queryType = readByte();
            queryCode = readString(10);
            readBytes(8); // reserve
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("CMPPQuery.dump : show parameters !");
        out.println("\ttime = \"" + time + "\"");
        out.println("\tquery_type = " + queryType + " (" + FeeTypes.getFeeTypeText(queryType) + ")");
        out.println("\tquery_code = \"" + queryCode + "\"");
    }
}
