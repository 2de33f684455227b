/*
 * Builds and parses the SMPP replace_sm request. encode writes message_id, source, two time
 * strings, two flag bytes, a one-byte length and the new message bytes, and decode reads them back
 * in that order. messageId and source are inherited from CommandSm. dump prints every field,
 * including the message as hex.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class ReplaceSmPacket extends CommandSm {

	public String scheduleDeliveryTime = null;
	public String validityPeriod = null;
	/**
	 * This class declares its own registeredDelivery; encode, decode and dump use this field.
	 */
	public byte registeredDelivery = 0;
	public byte smDefaultMsgId = 0;
	public int smLength = 0;
	public byte[] shortMessage = null;

	public ReplaceSmPacket(int sequenceNumber) {
		// replace_sm command id
		super(0x00000007, sequenceNumber);
	}

	public ReplaceSmPacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void finalize() {
		// The superclass cleanup runs first, then the reference fields declared here are dropped.
		super.finalize();
		this.scheduleDeliveryTime = null;
		this.validityPeriod = null;
		this.shortMessage = null;
	}

	public void encode() throws PacketFormatException {
		try {
			appendCString(this.messageId);

			// Only the source address is in this body. There is no destination and no
			// service_type, unlike cancel_sm.
			this.source.write(this);

			appendCString(this.scheduleDeliveryTime);
			appendCString(this.validityPeriod);
			appendByte(this.registeredDelivery);
			appendByte(this.smDefaultMsgId);

			// smLength is recomputed from the array, overwriting any value a caller set. A null
			// message gives 0.
			this.smLength = (this.shortMessage == null ? 0 : this.shortMessage.length);
			appendByte((byte) this.smLength);

			appendBytes(this.shortMessage);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void decode() throws PacketFormatException {
		try {
			this.messageId = readCString();

			this.source.read(this);

			this.scheduleDeliveryTime = readCString();
			this.validityPeriod = readCString();
			this.registeredDelivery = readByte();
			this.smDefaultMsgId = readByte();

			// The length is read as unsigned, 0 to 255. For example, byte 0xC8 gives 200 bytes.
			this.smLength = (readByte() & 0xFF);

			// Exactly smLength bytes must remain, or the read fails and is rethrown as
			// PacketFormatException.
			this.shortMessage = readByteArray(this.smLength);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void dump(PrintWriter pw) {
		pw.println("SMPPReplaceSM.dump : show parameters !");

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

		pw.println(new StringBuffer("\tschedule_delivery_time = \"")
				.append(this.scheduleDeliveryTime).append("\"").toString());

		pw.println(new StringBuffer("\tvalidity_period = \"")
				.append(this.validityPeriod).append("\"").toString());

		pw.println(new StringBuffer("\tregistered_delivery = 0x")
				.append(HexUtil.toHex(this.registeredDelivery)).toString());

		// Printed as signed decimal, while registered_delivery above is printed in hex.
		pw.println(new StringBuffer("\tsm_default_msg_id = ")
				.append(this.smDefaultMsgId).toString());

		pw.println(new StringBuffer("\tsm_length = ").append(this.smLength)
				.toString());

		pw.println(new StringBuffer("\tshort_message = 0x").append(
				HexUtil.toHex(this.shortMessage)).toString());

		dumpFields(pw);
	}
}
