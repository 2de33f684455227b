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

		writer.println("\tsystem_id = \"" + m_systemId + "\"");
		writer.println("\tpassword = \"" + (m_password != null ? "********" : null) + "\"");
		writer.println("\tsystem_type = \"" + m_systemType + "\"");

		writer.println("\tsource_ton = 0x" + HexUtil.toHex(m_source.ton) + " (" + TypeOfNumber.describe(m_source.ton) + ")");
		writer.println("\tsource_npi = 0x" + HexUtil.toHex(m_source.npi) + " (" + NumberingPlanNames.describe(m_source.npi) + ")");
		writer.println("\tsource_address = \"" + m_source.address + "\"");

		dumpHeader(writer);
	}
}
