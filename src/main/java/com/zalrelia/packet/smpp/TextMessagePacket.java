package com.zalrelia.packet.smpp;

/**
 * fields common to the short message commands: submit_sm, deliver_sm,
 * submit_multi and data_sm.
 */
public class TextMessagePacket extends SmppResponsePacket {

	public String serviceType = null;
	public SmeAddress source = new SmeAddress();
	public SmeAddress destination = new SmeAddress();
	public byte esmClass = 0;
	public byte registeredDelivery = 0;
	public byte dataCoding = 0;

	/* the same address objects under the names the gateways use */
	public SmeAddress sourceAddress = source;
	/**
	 * These aliases are assigned once at construction. Replacing source or destination later does
	 * not update them, and replacing an alias does not update the original.
	 */
	public SmeAddress destinationAddress = destination;

	/* gateway flags, not sent: 4 marks a delivery report */
	public int flags = 0;

	public TextMessagePacket(int commandId, int sequenceNumber) {
		super(commandId, sequenceNumber);
	}

	public TextMessagePacket(SmppResponsePacket packet) {
		super(packet);
	}

	public void finalize() {
		super.finalize();
		this.serviceType = null;
		this.source = this.sourceAddress = null;
		this.destination = this.destinationAddress = null;
	}

	/** carries the message in the message_payload parameter */
	public void setPayload(VendorPdu payload) {
		// Drops the first parameter with the same tag and then appends, so repeated calls do not
		// pile up payloads.
		OptionalParameter tlv = getTlv(payload.tag);
		if (tlv != null) {
			removeTlv(tlv);
		}
		addTlv(payload);
	}
}
