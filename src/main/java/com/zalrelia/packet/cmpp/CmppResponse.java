package com.zalrelia.packet.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketException;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

/**
 * CMPP packet: the header (total length, command id, sequence id) and the
 * base of every CMPP packet. The command id is kept in version.
 *
 * The codecs copy a packet into a plain CmppResponse, which writes and reads
 * the header; the packets themselves write and read their body.
 */

public class CmppResponse extends SimplePacket {

    public CmppResponse(int commandId, int sequenceId) {
        super(0x02000000, commandId, sequenceId);
    }

    public CmppResponse(SimplePacket packet) {
        super(0x02000000, packet);
    }

    public CmppResponse(CmppResponse packet) {
        super(packet);
    }

    public boolean isValid() {
        // Only command ids that CmppCommands accepts pass. Any other id is logged and rejected
        // before the parent's checks run.
        if (!CmppCommands.isControl(version)) {
            SimpleLogger.log("CMPPPacket.isValid : not a valid command !", 563224831328256L);
            return false;
        }
        return super.isValid();
    }

    /**
     * Writes the header in front of the body (codec copy) or the body,
     * from the start of the buffer.
     */
    public void beforeWrite() throws PacketFormatException {
        try {
            // Subclasses clear the buffer and write only their body from the start. The plain
            // class, used for the codec copy, writes the header fields instead.
            if (getClass() != CmppResponse.class) {
                setSize(0);
                seek(true, 0);
                encode();
                return;
            }
            // afterRead reads version and then sequence, so these two inserts must keep their
            // order. Swapping them swaps the two fields on the wire.
            insertIntAtCursor(sequence);
            insertIntAtCursor(version);
        } catch (PacketFormatException e) {
            throw e;
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    /**
     * Reads the header (codec copy) or the body.
     */
    public void afterRead() throws PacketFormatException {
        // Subclasses decode only their body. Only the plain class reads the header fields.
        if (getClass() != CmppResponse.class) {
            decode();
            return;
        }
        try {
            version = readInt();
            sequence = readInt();
        } catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    /**
     * Encodes the body.
     */
    public void encode() throws PacketFormatException {
        try {
            writeBody();
        } catch (PacketFormatException e) {
            throw e;
        } catch (PacketException e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    /**
     * Decodes the body.
     */
    public void decode() throws PacketFormatException {
        try {
            readBody();
        } catch (PacketFormatException e) {
            throw e;
        } catch (PacketException e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

    /**
     * Empty by default, so a plain CmppResponse has no body. Subclasses that override encode
     * directly never call this.
     */
    public void writeBody() throws PacketException {
    }

    public void readBody() throws PacketException {
    }

    public boolean isBodyEmpty() {
        return isEnd();
    }

    /**
     * Reads a fixed length string, without its '\0' padding.
     */
    public String readString(int length) throws PacketException {
        return readFixedCString(length);
    }

    public byte[] readBytes(int length) throws PacketException {
        return readByteArray(length);
    }

    public void encodeByte(byte value) throws PacketException {
        appendByte(value);
    }

    public void encodeInt(int value) throws PacketException {
        appendInt(value);
    }

    public void encodeLong(long value) throws PacketException {
        appendLong(value);
    }

    public void encodeBytes(byte[] value) throws PacketException {
        appendBytes(value);
    }

    /**
     * encodeString/decodeString and writeString/readString are two paths for the same fixed-width
     * strings; a field can be written by one and read by the other.
     */
    public void encodeString(String value, int length) throws PacketException {
        appendRightPadded(value, length);
    }

    public byte decodeByte() throws PacketException {
        return readByte();
    }

    public int decodeInt() throws PacketException {
        return readInt();
    }

    public long decodeLong() throws PacketException {
        return readLong();
    }

    public byte[] decodeBytes(int length) throws PacketException {
        return readByteArray(length);
    }

    public String decodeString(int length) throws PacketException {
        return readFixedCString(length);
    }

    public void dump(PrintWriter out) {
        out.println("CMPPPacket.dump : show parameters !");
        out.println("\tcommand_id = 0x" + HexUtil.toHex(version) + " (" + CmppCommands.nameOf(version) + ")");
        out.println("\tsequence_id = " + sequence);
    }
}
