/*
 * Builds the bind request that asks for a receiver session by passing command id 1 to BindPacket,
 * and prints its bind fields and then the header as a readable listing.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

public class BindReceiverPacket extends BindPacket {

	public BindReceiverPacket(int sequence) {
		super(1, sequence);
	}

	public BindReceiverPacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void dump(PrintWriter writer) {

		writer.println("SMPPBindReceiver.dump : show parameters !");

		writer.println("\tsystem_id = \"" + systemId + "\"");
		// The password itself never reaches the writer: a set value shows as eight asterisks, and
		// an unset one as the text null.
		writer.println("\tpassword = \"" + (password != null ? "********" : null) + "\"");
		writer.println("\tsystem_type = \"" + systemType + "\"");

		writer.println("\tsource_ton = 0x" + HexUtil.toHex(source.ton) + " (" + TypeOfNumber.describe(source.ton) + ")");
		writer.println("\tsource_npi = 0x" + HexUtil.toHex(source.npi) + " (" + NumberingPlanNames.describe(source.npi) + ")");
		writer.println("\tsource_address = \"" + source.address + "\"");

		dumpHeader(writer);
	}
}
