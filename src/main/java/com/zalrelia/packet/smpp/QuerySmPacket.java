/*
 * Models the query_sm request, which names a message by its id plus the source address it was sent
 * from. encode and decode handle the body in one shared order: message id, then ton, npi and
 * address. dump prints the same fields before dumpFields.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class QuerySmPacket extends CommandSm {
	public QuerySmPacket(int sequenceNumber) {
		// query_sm command id
		super(0x00000003, sequenceNumber);
	}

	public QuerySmPacket(SmppResponsePacket packet) {
		super(packet);
	}

	/**
	 * Writing the id before the address matches decode; changing one order without the other would
	 * stop a packet from reading back. Any exception becomes a PacketFormatException with the
	 * original message.
	 */
	public void encode() throws PacketFormatException {
		try {
			appendCString(this.messageId);

			this.source.write(this);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void decode() throws PacketFormatException {
		try {
			this.messageId = readCString();

			this.source.read(this);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPQuerySM.dump : show parameters !");

		pw.println(new StringBuffer("\tmessage_id = \"").append(this.messageId)
				.append("\"").toString());

		pw.println(new StringBuffer("\tsource_ton = 0x")
				.append(HexUtil.toHex(this.source.ton)).append(" (")
				.append(TypeOfNumber.getName(this.source.ton)).append(")").toString());

		pw.println(new StringBuffer("\tsource_npi = 0x")
				.append(HexUtil.toHex(this.source.npi)).append(" (")
				.append(NumberingPlanNames.getName(this.source.npi)).append(")")
				.toString());

		pw.println(new StringBuffer("\tsource_address = \"")
				.append(this.source.address).append("\"").toString());

		dumpFields(pw);
	}
}
