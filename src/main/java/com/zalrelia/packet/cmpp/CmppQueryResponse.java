/*
 * Builds and parses a query response body: the echoed 8-character date, the query type and the
 * 10-character code, followed by eight 4-byte counters, the MT ones before the MO ones. Nothing on
 * the wire labels the counters, so decode must read them in exactly the order encode writes them.
 * Swapping two lines in one method but not in the other silently shifts every later value.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * CMPP query response (0x80000006): the message counts of the day queried.
 */
public class CmppQueryResponse extends CmppResponse {

    public String time = null;       // YYYYMMDD, size = 8
    public byte queryType = 0;
    public String queryCode = null;  // size = 10
    public int mtTotalMessages = 0;  // MT_TLMsg
    public int mtTotalUsers = 0;     // MT_Tlusr
    public int mtSuccess = 0;        // MT_Scs
    public int mtWaiting = 0;        // MT_WT
    public int mtFailed = 0;         // MT_FL
    public int moSuccess = 0;        // MO_Scs
    public int moWaiting = 0;        // MO_WT
    public int moFailed = 0;         // MO_FL

    public CmppQueryResponse(int sequenceId) {
        super(0x80000006, sequenceId);
    }

    public CmppQueryResponse(CmppResponse packet) {
        super(packet);
    }

    /**
     * Drops the two string references after the base cleanup; the int counters hold no references
     * and are left as they are.
     */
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
            // The counters follow the query fields directly, with no reserve area as CmppQuery
            // has, so the body is 8 + 1 + 10 + 8 * 4 = 51 bytes.
            writeInt(mtTotalMessages);
            writeInt(mtTotalUsers);
            writeInt(mtSuccess);
            writeInt(mtWaiting);
            writeInt(mtFailed);
            writeInt(moSuccess);
            writeInt(moWaiting);
            writeInt(moFailed);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void decode() throws PacketFormatException {
        try {
            time = readString(8);
            queryType = readByte();
            queryCode = readString(10);
            mtTotalMessages = readInt();
            mtTotalUsers = readInt();
            mtSuccess = readInt();
            mtWaiting = readInt();
            mtFailed = readInt();
            moSuccess = readInt();
            moWaiting = readInt();
            moFailed = readInt();
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("CMPPQueryResponse.dump : show parameters !");
        out.println("\ttime = \"" + time + "\"");
        out.println("\tquery_type = " + queryType + " (" + FeeTypes.getFeeTypeText(queryType) + ")");
        out.println("\tquery_code = \"" + queryCode + "\"");
        // The counters are printed in wire order, under their protocol field names.
        out.println("\tmt_tlmsg = " + mtTotalMessages);
        out.println("\tmt_tlusr = " + mtTotalUsers);
        out.println("\tmt_scs = " + mtSuccess);
        out.println("\tmt_wt = " + mtWaiting);
        out.println("\tmt_fl = " + mtFailed);
        out.println("\tmo_scs = " + moSuccess);
        out.println("\tmo_wt = " + moWaiting);
        out.println("\tmo_fl = " + moFailed);
    }
}
