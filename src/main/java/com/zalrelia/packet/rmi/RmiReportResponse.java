/*
 * Reply to a report, command id -2147483643, whose body is one int result that is written and read
 * as is.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class RmiReportResponse extends RmiPacket {
    /**
     * AckResultText shows 0 as O.K and every other value as reserved.
     */
    public int result = 0;

    public RmiReportResponse(int sequenceId) {
        super(-2147483643, sequenceId);
    }

    public RmiReportResponse(RmiPacket proto) {
        super(proto);
    }

    public void beforeWrite() throws PacketFormatException {
        try {
            // Any failure is rethrown as a PacketFormatException that carries only the original
            // message.
            writeInt(this.result);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException {
        try {
            this.result = readInt();
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        out.println("RMIReportResponse.dump : show parameters !");
        out.println(new StringBuffer("\tresult = ").append(this.result).append(" (").append(AckResultText.describe(this.result)).append(")").toString());
    }
}
