/*
 * Base of the request and response classes here. Each constructor hands SimplePacket the same
 * constant -33554432, and the header is a command id held in the version field plus a sequence id.
 * Subclasses override the body hooks and dump, and dumpHeader prints the header of any packet.
 */
package com.zalrelia.packet.rmi;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

public class RmiPacket extends SimplePacket {
    public RmiPacket() {
        super(-33554432);
    }

    public RmiPacket(int commandId, int sequenceId) {
        super(-33554432, commandId, sequenceId);
    }

    public RmiPacket(SimplePacket proto) {
        super(-33554432, proto);
    }

    public RmiPacket(RmiPacket proto) {
        super(proto);
    }

    public boolean isValid() {
        // Here version holds the command id, which dumpHeader prints under command_id. Unknown ids
        // fail before the SimplePacket checks run.
        if (!CommandGroups.isKnownCommand(this.version)) {
            SimpleLogger.log("RMIPacket.isValid : not a valid command !", 563224831328256L);
            return false;
        }
        return super.isValid();
    }

    public void beforeWrite() throws PacketFormatException {
        try {
            // Sequence is inserted first and version second, which is the reverse of the order
            // afterRead reads them in.
            insertIntAtCursor(this.sequence);
            insertIntAtCursor(this.version);
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException {
        try {
            this.version = readInt();
            this.sequence = readInt();
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    public void dump(PrintWriter out) {
        dumpHeader(out, this);
    }

    public static void dumpHeader(PrintWriter out, RmiPacket packet) {
        out.println("RMIPacket.dump : show parameters !");
        out.println(new StringBuffer("\tcommand_id = 0x").append(HexUtil.toHex(packet.version)).append(" (").append(CommandGroups.commandName(packet.version)).append(")").toString());
        out.println(new StringBuffer("\tsequence_id = ").append(packet.sequence).toString());
    }
}
