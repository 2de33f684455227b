/*
 * Builds and parses the SMPP cancel_sm request. encode writes service_type and message_id as C
 * strings, then the source and destination addresses, and decode mirrors that order. messageId and
 * source are not declared here, so they come from CommandSm. dump prints each field, with ton and
 * npi shown in hex and by name.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class CancelSmPacket extends CommandSm {

	public String serviceType = null;
	public SmeAddress destination = new SmeAddress();

	public CancelSmPacket(int sequenceNumber) {
		// cancel_sm command id
		super(0x00000008, sequenceNumber);
	}

	public CancelSmPacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void finalize() {
		super.finalize();
		// The superclass cleanup runs first, then the two fields this class adds are dropped.
		this.serviceType = null;
		this.destination = null;
	}

	public void encode() throws PacketFormatException {
		try {
			appendCString(this.serviceType);
			// message_id sits between service_type and the addresses. Moving it would break
			// decode, which expects this order.
			appendCString(this.messageId);

			this.source.write(this);
			this.destination.write(this);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void decode() throws PacketFormatException {
		try {
			this.serviceType = readCString();
			this.messageId = readCString();

			this.source.read(this);
			this.destination.read(this);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPCancelSM.dump : show parameters !");

		pw.println(new StringBuffer("\tservice_type = \"")
				.append(this.serviceType).append("\"").toString());

		pw.println(new StringBuffer("\tmessage_id = \"").append(this.messageId)
				.append("\"").toString());

		// Addresses are printed as separate ton, npi and address lines. The number codes get a hex
		// value plus a readable name.
		pw.println(new StringBuffer("\tsource_ton = 0x")
				.append(HexUtil.toHex(this.source.ton)).append(" (")
				.append(TypeOfNumber.getName(this.source.ton)).append(")").toString());

		pw.println(new StringBuffer("\tsource_npi = 0x")
				.append(HexUtil.toHex(this.source.npi)).append(" (")
				.append(NumberingPlanNames.getName(this.source.npi)).append(")")
				.toString());

		pw.println(new StringBuffer("\tsource_address = \"")
				.append(this.source.address).append("\"").toString());

		pw.println(new StringBuffer("\tdestination_ton = 0x")
				.append(HexUtil.toHex(this.destination.ton)).append(" (")
				.append(TypeOfNumber.getName(this.destination.ton)).append(")")
				.toString());

		pw.println(new StringBuffer("\tdestination_npi = 0x")
				.append(HexUtil.toHex(this.destination.npi)).append(" (")
				.append(NumberingPlanNames.getName(this.destination.npi))
				.append(")").toString());

		pw.println(new StringBuffer("\tdestination_address = \"")
				.append(this.destination.address).append("\"").toString());

		// Whatever the superclass dumps comes after this class's own fields.
		dumpFields(pw);
	}
}
