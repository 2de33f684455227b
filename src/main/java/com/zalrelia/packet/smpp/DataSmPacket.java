/*
 * Builds and parses the SMPP data_sm request body. encode writes service_type, source, destination
 * and three single-byte fields, and decode reads them back in that order. No short message field
 * is written. dump prints every field, with data_coding also given a readable name from
 * DataCodingNames. All of these fields are inherited from TextMessagePacket.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * data_sm: the message itself travels in the optional parameters
 * (message_payload).
 */
public class DataSmPacket extends TextMessagePacket {

	public DataSmPacket(int sequenceNumber) {
		// data_sm command id
		super(0x00000103, sequenceNumber);
	}

	public DataSmPacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void encode() throws PacketFormatException {
		try {
			appendCString(this.serviceType);

			// Unlike the submit layout, no protocol, priority, schedule or validity fields sit
			// between the addresses and esm_class.
			this.source.write(this);
			this.destination.write(this);

			// These three bytes must keep this order; decode reads esm_class, registered_delivery
			// and data_coding in the same sequence.
			appendByte(this.esmClass);
			appendByte(this.registeredDelivery);
			appendByte(this.dataCoding);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void decode() throws PacketFormatException {
		try {
			this.serviceType = readCString();

			this.source.read(this);
			this.destination.read(this);

			this.esmClass = readByte();
			this.registeredDelivery = readByte();
			// This is the last field that decode reads, so any bytes after it are left to the
			// superclass.
			this.dataCoding = readByte();
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPDataSM.dump : show parameters !");

		pw.println(new StringBuffer("\tservice_type = \"")
				.append(this.serviceType).append("\"").toString());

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

		pw.println(new StringBuffer("\tesm_class = 0x")
				.append(HexUtil.toHex(this.esmClass)).toString());

		pw.println(new StringBuffer("\tregistered_delivery = 0x")
				.append(HexUtil.toHex(this.registeredDelivery)).toString());

		// Only data_coding gets a name here. esm_class and registered_delivery are printed as bare
		// hex.
		pw.println(new StringBuffer("\tdata_coding = 0x")
				.append(HexUtil.toHex(this.dataCoding)).append(" (")
				.append(DataCodingNames.getName(this.dataCoding)).append(")")
				.toString());

		// Whatever the superclass dumps comes after this class's own fields.
		dumpFields(pw);
	}
}
