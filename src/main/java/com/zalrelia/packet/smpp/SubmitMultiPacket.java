/*
 * Gives a submit_multi packet its destination part. Instead of one address, it carries a one-octet
 * number_of_dests followed by a DestinationAddressList; writeDestination writes them and
 * readDestination reads them back in the same order. The other body fields are inherited, and dump
 * prints all of them in the order they take in the body.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * submit_multi: the submit_sm body with a list of destinations
 * (number_of_dests, dest_address) in place of the one destination.
 */
public class SubmitMultiPacket extends FlaggedPacket {

	/**
	 * Starts empty; readDestination resizes it from the count read off the wire.
	 */
	public DestinationAddressList destinations = new DestinationAddressList();

	public SubmitMultiPacket(int sequenceNumber) {
		// submit_multi command id
		super(0x00000021, sequenceNumber);
	}

	public SubmitMultiPacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void finalize() {
		super.finalize();
		this.destinations = null;
	}

	protected void writeDestination() throws PacketFormatException {
		try {
			// number_of_dests is a single octet, so only the low 8 bits of getCount() are written.
			// The addresses themselves follow from destinations.write.
			appendByte((byte) this.destinations.getCount());
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
		// This call sits outside the try. The method declares only PacketFormatException, so any
		// checked exception from here can only be that type, and it passes through unwrapped.
		this.destinations.write(this);
	}

	protected void readDestination() throws PacketFormatException {
		try {
			// The mask turns the signed byte into 0–255, so an octet of 0xC8 sizes the list to 200
			// entries rather than -56.
			this.destinations.resize(readByte() & 0xFF);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
		this.destinations.read(this);
	}

	/**
	 * Prints number_of_dests and the destination entries where a single destination would sit. It
	 * then calls dumpFields, which in SmppResponsePacket lists the optional parameters and the
	 * header.
	 */
	public void dump(PrintWriter pw) {
		pw.println("SMPPSubmitMulti.dump : show parameters !");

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

		pw.println(new StringBuffer("\tnumber_of_dests = ")
				.append(this.destinations.getCount()).toString());

		this.destinations.dump(pw);

		pw.println(new StringBuffer("\tesm_class = 0x")
				.append(HexUtil.toHex(this.esmClass)).toString());

		pw.println(new StringBuffer("\tprotocol_id = 0x")
				.append(HexUtil.toHex(this.protocolId)).toString());

		pw.println(new StringBuffer("\tpriority_flag = ")
				.append(this.priorityFlag).toString());

		pw.println(new StringBuffer("\tschedule_delivery_time = \"")
				.append(this.scheduleDeliveryTime).append("\"").toString());

		pw.println(new StringBuffer("\tvalidity_period = \"")
				.append(this.validityPeriod).append("\"").toString());

		pw.println(new StringBuffer("\tregistered_delivery = 0x")
				.append(HexUtil.toHex(this.registeredDelivery)).toString());

		pw.println(new StringBuffer("\treplace_if_present_flag = 0x")
				.append(HexUtil.toHex(this.replaceIfPresentFlag)).toString());

		pw.println(new StringBuffer("\tdata_coding = 0x")
				.append(HexUtil.toHex(this.dataCoding)).append(" (")
				.append(DataCodingNames.getName(this.dataCoding)).append(")")
				.toString());

		pw.println(new StringBuffer("\tsm_default_msg_id = ")
				.append(this.smDefaultMsgId).toString());

		pw.println(new StringBuffer("\tsm_length = ").append(this.smLength)
				.toString());

		pw.println(new StringBuffer("\tshort_message = 0x").append(
				HexUtil.toHex(this.shortMessage)).toString());

		dumpFields(pw);
	}
}
