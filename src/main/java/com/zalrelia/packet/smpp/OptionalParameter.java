/*
 * Encodes and decodes one tag-length-value entry: a 2-byte tag, a 2-byte length, then the data
 * bytes kept by BasePacket. read and write use that same order, and both wrap any failure in a
 * PacketFormatException carrying only the message.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.BasePacket;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class OptionalParameter extends BasePacket {

	public int tag = 0;

	public OptionalParameter(int tag) {
		this.tag = tag;
	}

	public OptionalParameter() {
	}

	public void write(SmppResponsePacket packet) throws PacketFormatException {
		try {
			// The cast keeps only the low 16 bits of tag, matching the 2-byte tag that read
			// expects.
			packet.appendShort((short)tag);
			packet.appendShort((short)getSize());
			packet.appendBytes(getData());
		}
		catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void read(SmppResponsePacket packet) throws PacketFormatException {
		try {
			// The mask keeps the tag unsigned, so a tag read as short -1 becomes 65535 instead of
			// staying negative.
			tag = (int)packet.readShort() & 0xFFFF;
			short size = packet.readShort();
			setSize(size);
			setData(packet.readByteArray(size));
		}
		catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void dump(PrintWriter writer) {

		writer.println("SMPPOptionalParameter.dump : no parameters !");

		writer.println("\ttag = 0x" + HexUtil.toHex(tag) + " (" + TlvTags.getLabel(tag) + ")");
		writer.println("\tsize = " + getSize());
		writer.println("\tbytes = 0x" + HexUtil.toHex(getData()));
	}
}
