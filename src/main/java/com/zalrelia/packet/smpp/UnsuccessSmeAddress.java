/*
 * SME address extended with an error status code. write and read walk the same field order, ton,
 * npi, C-string address, then the int code, so changing one requires changing the other; any
 * failure surfaces as PacketFormatException. dump prints each raw field with a readable
 * description.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class UnsuccessSmeAddress extends SmeAddress
{
	public UnsuccessSmeAddress() {
		super();
		errorStatusCode = 0;
	}

	public void write(SmppResponsePacket packet)
		throws PacketFormatException
	{
		try
		{
			packet.appendByte( ton );
			packet.appendByte( npi );
			packet.appendCString( address );
			packet.appendInt( errorStatusCode );
		}
		catch(Exception e)
		{
			throw new PacketFormatException( e.getMessage() );
		}
	}

	public void read(SmppResponsePacket packet)
		throws PacketFormatException
	{
		try
		{
			// Fields are assigned as they are read, so a failure partway leaves earlier fields
			// already overwritten.
			ton = packet.readByte();
			npi = packet.readByte();
			address = packet.readCString();
			errorStatusCode = packet.readInt();
		}
		catch(Exception e)
		{
			throw new PacketFormatException( e.getMessage() );
		}
	}


	public void dump(PrintWriter writer)
	{
		writer.println( "SMPPUnsuccessSMEAddress.dump : show parameters !" );
		writer.println( "\tunsuccess_ton = 0x" + 
			HexUtil.toHex(ton) + " (" + TypeOfNumber.describe(ton) + ")" );
		writer.println( "\tunsuccess_npi = 0x" + 
			HexUtil.toHex(npi) + " (" + NumberingPlanNames.describe(npi) + ")" );
		writer.println( "\tunsuccess_address = \"" + address + "\"" );
		writer.println( "\terror_status_code = " + 
			errorStatusCode + " (" + SmppErrorCodes.describe(errorStatusCode) + ")" );
	}


	/**
	 * Starts at 0 until read or set by a caller.
	 */
	public int errorStatusCode;
}
