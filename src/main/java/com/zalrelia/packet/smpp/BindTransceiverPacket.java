/*
 * Builds the SMPP bind_transceiver request on top of BindPacket, which holds the system id,
 * password, system type and source address fields. This class only fixes the command id and prints
 * those fields for debugging.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

public class BindTransceiverPacket extends BindPacket {
	public BindTransceiverPacket(int sequenceNumber) {
		// bind_transceiver command id
		super(0x00000009, sequenceNumber);
	}

	/**
	 * Builds the request from an already read packet by passing it to the BindPacket constructor.
	 */
	public BindTransceiverPacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPBindTransceiver.dump : show parameters !");

		pw.println(new StringBuffer("\tsystem_id = \"").append(this.systemId)
				.append("\"").toString());
		// The password itself is never printed: a set password shows as eight asterisks, and an
		// unset one makes StringBuffer append the text null.
		pw.println(new StringBuffer("\tpassword = \"")
				.append(this.password == null ? null : "********")
				.append("\"").toString());
		pw.println(new StringBuffer("\tsystem_type = \"")
				.append(this.systemType).append("\"").toString());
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
