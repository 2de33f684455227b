/*
 * Response packet holding a message id and a source SmeAddress, both reset on construction;
 * isValid checks them in turn and logs whichever fails first.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

public class CommandSm extends SmppResponsePacket
{
	public CommandSm(int id, int seqNum) {
		super( id, seqNum );
		messageId = null;
		source = new SmeAddress();
	}

	public CommandSm(SmppResponsePacket origin) {
		super( origin );
		// The copy constructor still starts with a null message id and a new, empty source
		// address.
		messageId = null;
		source = new SmeAddress();
	}

	public void finalize()
	{
		super.finalize();
		messageId = null;
		source = null;
	}

	public boolean isValid()
	{
		// A null message id is allowed; more than 64 characters fails.
		if( messageId != null &&
			messageId.length() > 64 ) {
			SimpleLogger.log("SMPPCommandSM.isValid : invalid message_id !",
				26663156973568L);
			return false;
		}
		else if( !source.isValid() ) {
			SimpleLogger.log("SMPPCommandSM.isValid : invalid source !",
				26663156973568L);
			return false;
		}
		return true;
	}

	public void write()
		throws PacketFormatException
	{
	}

	public void read()
		throws PacketFormatException
	{
	}

	public String messageId;
	public SmeAddress source;
}
