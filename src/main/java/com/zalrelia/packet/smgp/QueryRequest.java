/*
 * Carries a query request's time, type and code, checks them, and maps them to and from the packet
 * body using the inherited read and write helpers. beforeWrite and afterRead walk the same
 * sequence (time 8, type 1, code 10 padded, reserved 8), so a change to one must be mirrored in
 * the other, and any exception in either comes back as PacketFormatException.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class QueryRequest extends Packet
{
	public String	queryTime = null;
	public byte	queryType = 0;
	public String queryCode = null;
	public String reserved = "19751204";

	public QueryRequest(int i)
	{
		// Passes 7 in the argument slot where Submit passes its ID.
		super(7, i);
	}
	public QueryRequest(Packet pkt)
	{
		super(pkt);
	}

	public void finalize()
	{
		super.finalize();
		queryTime = null;
		queryCode = null;
		reserved = null;
	}

	public boolean isValid()
	{
		// Exact length 8 matters because queryTime is written without padding but read back as 8
		// characters.
		if (queryTime == null || queryTime.length() != 8)
		{
			SimpleLogger.log("SMGPQuery.isValid : invalid query_time !", 9070970929152L);
			return false;
		}
		if (queryType != 0 && queryType != 1)
		{
			SimpleLogger.log("SMGPQuery.isValid : invalid query_type !", 9070970929152L);
			return false;
		}
		if (queryCode != null && queryCode.length() > 10)
		{
			SimpleLogger.log("SMGPQuery.isValid : invalid query_code !", 9070970929152L);
			return false;
		}
		return true;
	}

	public void beforeWrite() throws PacketFormatException
	{
		try
		{
			writeString(queryTime);
			writeByte(queryType);
			writePaddedString(queryCode, 10);
			writeString(reserved);
		}
		catch (Exception e)
		{
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void afterRead() throws PacketFormatException
	{
		try
		{
			queryTime = readString(8);
			queryType = readByte();
			queryCode = readPaddedString(10);
			reserved = readString(8);
		}
		catch (Exception e)
		{
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void dump(PrintWriter out)
	{
		out.println("SMGPQuery.dump : show parameters !");
		out.println("\tquery_time = \"" + queryTime + "\"");
		out.println("\tquery_type = " + queryType + " (" + QueryType.describeQueryType(queryType) + ")");
		out.println("\tquery_code = \"" + queryCode + "\"");
		out.println("\treserved = \"" + reserved + "\"");
	}
}
