/*
 * Models the submit_sm request with the same field set as deliver_sm, held in FlaggedPacket. This
 * class fixes command id 0x00000004 and supplies dump, which prints every field in wire order and
 * then passes the writer to dumpFields.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;

import java.io.PrintWriter;

public class SubmitSmPacket extends FlaggedPacket {
	public SubmitSmPacket(int sequenceNumber) {
		// submit_sm command id
		super(0x00000004, sequenceNumber);
	}

	public SubmitSmPacket(SmppResponsePacket packet) {
		super(packet);
	}

	/**
	 * Numeric codes print as hex with a name from TypeOfNumber, NumberingPlanNames or
	 * DataCodingNames in parentheses. String fields are wrapped in quotes, so an empty string
	 * shows as two quotes and an unset one as null.
	 */
	public void dump(PrintWriter pw) {
		pw.println("SMPPSubmitSM.dump : show parameters !");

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
				.append(NumberingPlanNames.getName(this.destination.npi)).append(")")
				.toString());

		pw.println(new StringBuffer("\tdestination_address = \"")
				.append(this.destination.address).append("\"").toString());

		// esm_class is printed raw first, then its message mode, message type and network specific
		// feature parts on deeper-indented lines via EsmClassFlags.
		pw.println(new StringBuffer("\tesm_class = 0x")
				.append(HexUtil.toHex(this.esmClass)).toString());

		pw.println(new StringBuffer("\t\tmessage mode : ")
				.append(EsmClassFlags.getMessageMode(this.esmClass)).toString());

		pw.println(new StringBuffer("\t\tmessage type : ")
				.append(EsmClassFlags.getMessageType(this.esmClass)).toString());

		pw.println(new StringBuffer("\t\tnetwork sepcific feature : ")
				.append(EsmClassFlags.getNetworkSpecificFeature(this.esmClass)).toString());

		pw.println(new StringBuffer("\tprotocol_id = 0x")
				.append(HexUtil.toHex(this.protocolId)).toString());

		// priority_flag and sm_default_msg_id print as plain decimal numbers rather than hex.
		pw.println(new StringBuffer("\tpriority_flag = ")
				.append(this.priorityFlag).toString());

		pw
				.println(new StringBuffer("\tschedule_delivery_time = \"")
						.append(this.scheduleDeliveryTime).append("\"")
						.toString());

		pw.println(new StringBuffer("\tvalidity_period = \"")
				.append(this.validityPeriod).append("\"").toString());

		// registered_delivery is broken down the same way into delivery receipt, originator
		// acknowledgement and intermediate notification through RegisteredDeliveryFlags.
		pw.println(new StringBuffer("\tregistered_delivery = 0x")
				.append(HexUtil.toHex(this.registeredDelivery)).toString());

		pw.println(new StringBuffer("\t\tdelivery receipt : ")
				.append(RegisteredDeliveryFlags.getDeliveryReceipt(this.registeredDelivery))
				.toString());

		pw.println(new StringBuffer("\t\toriginated acknowledgement : ")
				.append(RegisteredDeliveryFlags.getOriginatedAcknowledgement(this.registeredDelivery))
				.toString());

		pw.println(new StringBuffer("\t\tintermediate notification : ")
				.append(RegisteredDeliveryFlags.getIntermediateNotification(this.registeredDelivery))
				.toString());

		pw.println(new StringBuffer("\treplace_if_present_flag = 0x")
				.append(HexUtil.toHex(this.replaceIfPresentFlag)).toString());

		pw.println(new StringBuffer("\tdata_coding = 0x")
				.append(HexUtil.toHex(this.dataCoding)).append(" (")
				.append(DataCodingNames.getName(this.dataCoding)).append(")")
				.toString());

		pw.println(new StringBuffer("\tsm_default_msg_id = ")
				.append(this.smDefaultMsgId).toString());

		// sm_length is printed as stored and is not recomputed from short_message, so any mismatch
		// between the two shows up in this output.
		pw.println(new StringBuffer("\tsm_length = ").append(this.smLength)
				.toString());

		// The message body goes out as hex, so binary or non-Latin encodings print without
		// mangling.
		pw.println(new StringBuffer("\tshort_message = 0x").append(
				HexUtil.toHex(this.shortMessage)).toString());

		dumpFields(pw);
	}
}
