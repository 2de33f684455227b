/*
 * Encodes and decodes the submit_sm and deliver_sm body. encode writes service_type, source,
 * destination, five option fields, four flag bytes, a one-byte length and the message bytes, and
 * decode reads them back in that order. The destination step goes through two protected hooks that
 * subclasses can override. The delivery receipt fields are not read or written by encode or
 * decode.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.packet.PacketFormatException;

/**
 * body of submit_sm and deliver_sm; a delivery receipt also keeps the
 * fields of its text ("id:... sub:... dlvrd:... submit date:... done date:...
 * stat:... err:... text:...").
 */
public class FlaggedPacket extends TextMessagePacket {

	public byte protocolId = 0;
	public byte priorityFlag = 0;
	public String scheduleDeliveryTime = null;
	public String validityPeriod = null;
	public byte replaceIfPresentFlag = 0;
	public byte smDefaultMsgId = 0;
	public int smLength = 0;
	public byte[] shortMessage = null;

	/* delivery receipt */
	public String messageId = null;
	public String submitted = null;
	public String delivered = null;
	public String submitDate = null;
	public String doneDate = null;
	public String messageState = null;
	public String error = null;
	public byte[] trailer = null;

	public FlaggedPacket(int commandId, int sequenceNumber) {
		super(commandId, sequenceNumber);
	}

	public FlaggedPacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void finalize() {
		// The superclass cleanup runs first. Only the reference fields listed here are dropped;
		// the receipt strings and messageId are kept.
		super.finalize();
		this.scheduleDeliveryTime = null;
		this.validityPeriod = null;
		this.shortMessage = null;
		this.trailer = null;
	}

	public void encode() throws PacketFormatException {
		try {
			appendCString(this.serviceType);

			this.source.write(this);
			// Goes through the overridable hook rather than writing the destination directly.
			// readDestination must be overridden to match.
			writeDestination();

			appendByte(this.esmClass);
			appendByte(this.protocolId);
			appendByte(this.priorityFlag);
			appendCString(this.scheduleDeliveryTime);
			appendCString(this.validityPeriod);

			appendByte(this.registeredDelivery);
			appendByte(this.replaceIfPresentFlag);
			appendByte(this.dataCoding);
			appendByte(this.smDefaultMsgId);

			// smLength is recomputed from the array, so any value a caller set is overwritten. A
			// null message gives length 0.
			this.smLength = (this.shortMessage == null ? 0 : this.shortMessage.length);
			appendByte((byte) this.smLength);

			appendBytes(this.shortMessage);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void decode() throws PacketFormatException {
		try {
			this.serviceType = readCString();

			this.source.read(this);
			readDestination();

			this.esmClass = readByte();
			this.protocolId = readByte();
			this.priorityFlag = readByte();
			this.scheduleDeliveryTime = readCString();
			this.validityPeriod = readCString();

			this.registeredDelivery = readByte();
			this.replaceIfPresentFlag = readByte();
			this.dataCoding = readByte();
			this.smDefaultMsgId = readByte();

			// The mask reads the length as unsigned, 0 to 255. For example, byte 0xA0 is 160
			// rather than -96.
			this.smLength = (readByte() & 0xFF);

			// Reads exactly smLength bytes. A body shorter than that fails, and the failure is
			// rethrown as PacketFormatException.
			this.shortMessage = readByteArray(this.smLength);
		} catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	/**
	 * This is the extension point for the destination part of the body. It must stay paired with
	 * readDestination so that encode and decode agree.
	 */
	protected void writeDestination() throws PacketFormatException {
		this.destination.write(this);
	}

	protected void readDestination() throws PacketFormatException {
		this.destination.read(this);
	}
}
