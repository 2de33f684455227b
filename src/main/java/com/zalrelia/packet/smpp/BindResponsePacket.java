/*
 * Response packet carrying a single system_id string, which write appends and read parses as a C
 * string, wrapping any failure in PacketFormatException; isValid accepts a missing id.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class BindResponsePacket extends SmppResponsePacket
{
	public BindResponsePacket(int id, int seqNum) {
		super(id, seqNum);
		systemId = null;
	}

	public BindResponsePacket(SmppResponsePacket origin) {
		super( origin );
	}

	public boolean isValid()
	{
		// A null system_id passes; one longer than 15 characters, e.g. 16, is logged and rejected.
		if( systemId != null && systemId.length() > 15 ) {
			SimpleLogger.log("SMPPBindResponse.isValid : invalid system_id !",
				141012366262272L);
			return false;
		}
		return true;
	}

	public void write()
		throws PacketFormatException
	{
		try { appendCString(systemId); }
		catch(Exception e) { throw new PacketFormatException( e.getMessage() ); }
	}

	public void read()
		throws PacketFormatException
	{
		// Only the exception message is kept; the original cause is not attached.
		try { systemId = readCString(); }
		catch(Exception e) { throw new PacketFormatException( e.getMessage() ); }
	}

	public void dump(PrintWriter writer) {
		writer.println( "SMPPBindResponse.dump : show parameters !" );
		writer.println( "\tsystem_id = \"" + systemId + "\"" );
	}

	public String systemId;
}
