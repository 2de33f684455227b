package com.zalrelia.packet.cngp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Represents the CNGP packet: the header (total length, command id, command status, sequence id),
 * the body of a command and its optional TLV parameters.
 * The command id is kept in version. The connections wrap a command into a bare CngpPacket, which
 * writes and reads the header; a command writes and reads its body with encodeBody and decodeBody.
 */
public class CngpPacket extends SimplePacket {

    /* Protocol parameters */

    public int status = 0;                  // command status
    /**
     * Shared, not copied, by the CngpPacket copy constructor.
     */
    public Vector options = new Vector();   // optional parameters (CngpDataPacket)

    public CngpPacket() {
        super(0x06000000);
    }

    /**
     * Constructs a CNGP packet.
     *
     * @param commandId integer command ID
     * @param sequenceId integer sequence ID
     */
    public CngpPacket(int commandId, int sequenceId) {
        super(0x06000000, commandId, sequenceId);
    }

    public CngpPacket(SimplePacket that) {
        super(0x06000000, that);
    }

    public CngpPacket(CngpPacket that) {
        super(that);
        status = that.status;
        // The same Vector is shared, so an option added to either packet shows up in both.
        options = that.options;
    }

    public void finalize() {
        super.finalize();
        options = null;
    }

    /** Validates the command id. */
    public boolean isValid() {
        // version holds the command id here; an unknown id such as 0x00000007 fails before the
        // base checks run.
        if (!CngpCommandType.isKnownCommand(version)) {
            SimpleLogger.log("CNGPPacket.isValid : not a valid command !", 563224831328256L);
            return false;
        }
        return super.isValid();
    }

    /** Adds an optional parameter, written after the body. */
    public void addOption(CngpDataPacket option) {
        options.addElement(option);
    }

    /** Writes the header (a bare packet) or the body (a command). */
    public void beforeWrite() throws PacketFormatException {
        // Only an exact CngpPacket writes the header; any subclass writes its body instead, even
        // one that adds no fields.
        if (getClass() == CngpPacket.class) {
            try {
                // inserted at the cursor: the last one comes first
                insertIntAtCursor(sequence);
                insertIntAtCursor(status);
                // Inserting sequence, status, then version leaves version, status, sequence on the
                // wire, the order afterRead reads them in.
                insertIntAtCursor(version);
            }
            catch (Exception e) {
                throw new PacketFormatException(e.getMessage());
            }
        }
        else {
            encodeBody();
        }
    }

    /** Reads the header (a bare packet) or the body (a command). */
    public void afterRead() throws PacketFormatException {
        if (getClass() == CngpPacket.class) {
            try {
                // Must mirror beforeWrite: command id, status, then sequence.
                version = readInt();
                status = readInt();
                sequence = readInt();
            }
            catch (Exception e) {
                throw new PacketFormatException(e.getMessage());
            }
        }
        else {
            decodeBody();
        }
    }

    /** Writes the optional parameters after the body. */
    public void encodeFields() throws PacketFormatException {
        // Options are written in the order they were added.
        for (int i = 0; i < options.size(); i++) {
            ((CngpDataPacket) options.elementAt(i)).encodeBody(this);
        }
    }

    /** Reads the optional parameters left after the body. */
    public void decodeFields() throws PacketFormatException {
        // Replaces the list, so options set before decoding are dropped. There is no count:
        // everything left after the body is read as options.
        options = new Vector();
        while (!isEnd()) {
            CngpDataPacket option = new CngpDataPacket();
            option.decodeBody(this);
            options.addElement(option);
        }
    }

    /** Encodes packet body data; a command overrides it. */
    public void encodeBody() throws PacketFormatException {
    }

    /** Decodes packet body data; a command overrides it. */
    public void decodeBody() throws PacketFormatException {
    }

    /**
     * Dumps the header and the protocol parameters.
     *
     * @param out output stream
     */
    public void dump(PrintWriter out) {
        dumpHeader(out, this);
        dumpParams(out);
    }

    /**
     * Dumps protocol parameters; a command overrides it.
     *
     * @param out output stream
     */
    public void dumpParams(PrintWriter out) {
    }

    public static void dumpHeader(PrintWriter out, CngpPacket packet) {
        out.println("CNGPPacket.dump : show parameters !");
        out.println("\tcommand_id = 0x" + HexUtil.toHex(packet.version) + " (" + CngpCommandType.commandName(packet.version) + ")");
        out.println("\tcommand_status = " + packet.status + " (" + CngpErrorText.describeStatus(packet.status) + ")");
        out.println("\tsequence_id = " + packet.sequence);
        for (int i = 0; i < packet.options.size(); i++) {
            CngpDataPacket option = (CngpDataPacket) packet.options.elementAt(i);
            // The cast keeps the low 16 bits of the option's sequenceId for display.
            out.println("\toption[0x" + HexUtil.toHex((short) option.sequenceId) + "] = 0x" + HexUtil.toHex(option.getData(), option.getSize()));
        }
    }
}
