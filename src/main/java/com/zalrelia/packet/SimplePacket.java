/*
 * Packet whose wire form starts with a 4-byte total length that counts itself, followed by the
 * body that BasePacket reads and writes. readFrom and writeTo handle that prefix. The object also
 * carries metadata that is not written here: a shared PacketInfo, a creation time, and a protocol
 * id that dump prints. Copy constructors take all of this from the source and share its info
 * object; the two-argument one swaps in a new protocol id.
 */
package com.zalrelia.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class SimplePacket extends BasePacket {

    private PacketInfo info;                    // packet info
    /**
     * Set when the object is built; copy constructors replace it with the source's time.
     */
    private long createdTime = System.currentTimeMillis(); // packet create time
    private int protocol;

    public int totalLength; // total packet length (4 + body length, 4 for the length field itself)
    public int version;
    public int sequence = 0; // sequence number, must be positive
    public int errorCode = 0;

    public SimplePacket() {
    }

    public SimplePacket(int protocol) {
	this.protocol = protocol;
    }

    public SimplePacket(int protocol, int version, int sequence) {
	this.protocol = protocol;
	this.version = version;
	this.sequence = sequence;
    }

    public SimplePacket(int protocol, SimplePacket packet) {
	super(packet);
	this.info = packet.info;
	this.createdTime = packet.createdTime;
	this.totalLength = packet.totalLength;
	this.version = packet.version;
	this.sequence = packet.sequence;
	this.errorCode = packet.errorCode;
	this.protocol = protocol;
    }

    public SimplePacket(SimplePacket packet) {
	super(packet);
	this.info = packet.info;
	this.createdTime = packet.createdTime;
	this.totalLength = packet.totalLength;
	this.version = packet.version;
	this.sequence = packet.sequence;
	this.errorCode = packet.errorCode;
	this.protocol = packet.protocol;
    }

    public void finalize() {
	super.finalize();
	this.info = null;
    }

    public PacketInfo getInfo() {
	return this.info;
    }

    public void setInfo(PacketInfo info) { 
	this.info = info;
    }

    /**
     * Only the sequence is checked, so the default of zero fails.
     */
    public boolean isValid() { 
	if(sequence <= 0) {
	    SimpleLogger.log("SimplePacket.isValid : invalid sequence !", 1126174784749568L);
	    return false;
	}
	return true;
    }

    public void beforeWrite() throws PacketFormatException { }

    public void afterRead() throws PacketFormatException { }

    public void readFrom(DataInputStream dis) throws IOException, PacketException {
	totalLength = dis.readInt();
	// A total of 20 leaves a 16-byte body; a total of 4 or less reads no body.
	int i = totalLength - 4;
	if(i > 0) {
	    setSize(i);
	    super.readFrom(dis);
	}
    }

    public void writeTo(DataOutputStream dos) throws IOException, PacketException {
	// Recomputed on every write so a changed body stays consistent: a 16-byte body gives 20,
	// placed at offset 0 before the base class writes the buffer.
	totalLength = getSize() + 4; // body size plus the 4-byte length field
	seek(true, 0);
	insertIntAtCursor(totalLength);
	super.writeTo(dos);
    }

    public void dump(PrintWriter out) {
	out.println("SimplePacket.dump : show parameters !");
	dumpFields(out, this);
    }

    public static void dumpFields(PrintWriter out, SimplePacket packet) {
	out.println((new StringBuffer("\tprotocol = 0x")).append(HexUtil.toHex(packet.protocol)).append(" (").append(PacketProtocol.getName(packet.protocol)).append(")").toString());
	out.println((new StringBuffer("\ttotal = ")).append(packet.totalLength).toString());
	out.println((new StringBuffer("\terror_code = ")).append(packet.errorCode).toString());
    }
}
