package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * SMPP 3.4 packet: the header (command_length, command_id kept in version,
 * command_status, sequence_number) and the optional parameters after the body.
 */
public class SmppResponsePacket extends SimplePacket {

	public int status = 0; // command_status

	/* true while beforeWrite()/afterRead() handle the header instead of the body */
	private boolean header = false;

	/* optional parameters (TLV) */
	private Vector tlvs = new Vector();

	public SmppResponsePacket(int id, int sequence) {
		super(0x01000000, id, sequence);
	}

	/** the raw packet read from the connection: its header is read first */
	public SmppResponsePacket(SimplePacket packet) {
		// With header set, the first afterRead parses command_id, command_status and
		// sequence_number, and the next call parses the body.
		super(0x01000000, packet);
		header = true;
	}

	public SmppResponsePacket(SmppResponsePacket packet) {
		// A copy starts with header false: its header is already parsed, so only the body remains
		// to read.
		super(packet);
		status = packet.status;
	}

	public void finalize() {
		super.finalize();
		tlvs = null;
	}

	/** the next beforeWrite() inserts the header before the written body */
	public void prepareWrite() {
		header = true;
	}

	/** drop the bytes read or written before, so that the packet can be written again */
	public void normalize() throws PacketFormatException {
		try {
			setSize(0);
			seek(true, 0);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void beforeWrite() throws PacketFormatException {
		if (header) {
			try {
				// each one is inserted at the cursor, so the last comes first
				insertIntAtCursor(sequence);
				insertIntAtCursor(status);
				// After the three inserts the bytes run version, status, sequence, the order
				// afterRead expects.
				insertIntAtCursor(version);
			} catch (Exception e) {
				throw new PacketFormatException(e.getMessage());
			}
			// Cleared so that the next beforeWrite writes the body instead of a second header.
			header = false;
		} else {
			normalize(); // a packet written before is written anew
			write();
			encode();
			// Optional parameters always follow the mandatory body.
			writeTlvs();
		}
	}

	public void afterRead() throws PacketFormatException {
		if (header) {
			try {
				version = readInt();
				status = readInt();
				sequence = readInt();
			} catch (Exception e) {
				throw new PacketFormatException(e.getMessage());
			}
			header = false;
		} else {
			read();
			decode();
			readTlvs();
		}
	}

	/* the body is written by write() or encode() and read by read() or decode(), whichever a packet has */
	public void write() throws PacketFormatException {
	}

	public void read() throws PacketFormatException {
	}

	public void encode() throws PacketFormatException {
	}

	public void decode() throws PacketFormatException {
	}

	protected void writeTlvs() throws PacketFormatException {
		for (int i = 0; i < tlvs.size(); i++) {
			((OptionalParameter) tlvs.elementAt(i)).write(this);
		}
	}

	protected void readTlvs() throws PacketFormatException {
		// Cleared first so that reading a packet twice does not duplicate its parameters.
		// Parameters are then read until the data ends.
		tlvs.removeAllElements();
		while (!isEnd()) {
			OptionalParameter tlv = new OptionalParameter();
			tlv.read(this);
			tlvs.addElement(tlv);
		}
	}

	public Enumeration getTlvs() {
		return tlvs.elements();
	}

	/**
	 * Returns the first parameter with this tag, or null when none matches.
	 */
	public OptionalParameter getTlv(int tag) {
		for (int i = 0; i < tlvs.size(); i++) {
			OptionalParameter tlv = (OptionalParameter) tlvs.elementAt(i);
			if (tlv.tag == tag) {
				return tlv;
			}
		}
		return null;
	}

	public void addTlv(OptionalParameter tlv) {
		tlvs.addElement(tlv);
	}

	public void removeTlv(OptionalParameter tlv) {
		tlvs.removeElement(tlv);
	}

	public void dump(PrintWriter writer) {
		writer.println("SMPPPacket.dump : show parameters !");
		dumpHeader(writer);
	}

	public void dumpHeader(PrintWriter writer) {
		// Optional parameters are printed before the header fields.
		for (int i = 0; i < tlvs.size(); i++) {
			((OptionalParameter) tlvs.elementAt(i)).dump(writer);
		}

		writer.println("\tcommand_id = 0x" + HexUtil.toHex(version) + " (" + SmppCommandIds.getCommandName(version) + ")");
		writer.println("\tcommand_status = " + status + " (" + SmppErrorCodes.describe(status) + ")");
		writer.println("\tsequence_number = " + sequence);

		dumpFields(writer, this);
	}

	public void dumpFields(PrintWriter writer) {
		dumpHeader(writer);
	}
}
