/*
 * Represents the query response, command id 0x80000007. The body is an 8-character query time, a
 * type byte, a 10-character query code and eight 4-octet counters, 51 octets in all. afterRead and
 * beforeWrite walk these fields in the same order, isValid checks only the first three, and dump
 * prints every field with a QueryType label for the type.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class QueryResponse extends Packet{
    public String queryTime     = null;         //8 Octets, 查询时间
    public byte queryType       = 0;            //1 Octet, 查询类别，0：总数查询；1：按业务类型查询
    public String queryCode     = null;         //10 Octets, 查询码
    /**
     * The eight counters below are never range-checked; each is written with writeInt and read
     * with readInt in the declared order.
     */
    public int mtTlMsg          = 0;            //4 Octets
    public int moTlUsr          = 0;            //4 Octets
    public int mtScs            = 0;            //4 Octets
    public int mtWt             = 0;            //4 Octets
    public int mtFl             = 0;            //4 Octets
    public int moScs            = 0;            //4 Octets
    public int moWt             = 0;            //4 Octets
    public int moFl             = 0;            //4 Octets

    public QueryResponse(int seq)
    {
        super(0x80000007, seq);
    }

    public QueryResponse(Packet packet)
    {
        super(packet);
    }

    /**
     * Only the two strings are cleared after the base finalizer; the counters are primitives.
     */
    public void finalize()
    {
        super.finalize();
        queryTime   = null;
        queryCode   = null;
    }

    /**
     * queryTime must be non-null and exactly 8 characters, while queryCode may be null or up to
     * 10. The first failure is logged and ends the check.
     */
    public boolean isValid()
    {
        if(queryTime == null || queryTime.length() != 8)
        {
            SimpleLogger.log("SMGPQueryResponse.isValid : invalid query_time !", 9070970929152L);
            return false;
        }//end if
        if(queryType != 0 && queryType != 1)
        {
            SimpleLogger.log("SMGPQueryResponse.isValid : invalid query_type !", 9070970929152L);
            return false;
        }//end if
        if(queryCode != null && queryCode.length() > 10)
        {
            SimpleLogger.log("SMGPQueryResponse.isValid : invalid query_code !", 9070970929152L);
            return false;
        }//end if
        return true;
    }

    public void beforeWrite()
        throws PacketFormatException
    {
        try
        {
            // This order must stay identical to afterRead: time, type, code, then the counters
            // from mtTlMsg to moFl.
            writeString(queryTime, 8);
            writeByte(queryType);
            writeString(queryCode, 10);
            writeInt(mtTlMsg);
            writeInt(moTlUsr);
            writeInt(mtScs);
            writeInt(mtWt);
            writeInt(mtFl);
            writeInt(moScs);
            writeInt(moWt);
            writeInt(moFl);
        }
        catch(Exception e)
        {
            throw new PacketFormatException(e.getMessage());
        }//end catch
    }

    public void afterRead()
        throws PacketFormatException
    {
        try
        {
            queryTime   = readFixedString(8);
            queryType   = readByte();
            // queryCode is read as a fixed 10-octet string, the same width beforeWrite uses.
            queryCode   = readFixedString(10);
            mtTlMsg     = readInt();
            moTlUsr     = readInt();
            mtScs       = readInt();
            mtWt        = readInt();
            mtFl        = readInt();
            moScs       = readInt();
            moWt        = readInt();
            moFl        = readInt();
        }
        catch(Exception e)
        {
            throw new PacketFormatException(e.getMessage());
        }//end catch
    }

    public void dump(PrintWriter pw)
    {
        pw.println("SMGPQueryResponse.dump : show parameters !");
        pw.println("\tquery_time = \"" + queryTime + "\"");
        // queryType 1 prints as "1 (service)"; values other than 0 or 1 print with "reserved".
        pw.println("\tquery_type = " + queryType + " (" + QueryType.describeQueryType(queryType) + ")");
        pw.println("\tquery_code = \"" + queryCode + "\"");
        pw.println("\tMT_TLMsg = " + mtTlMsg);
        pw.println("\tMO_TLUsr = " + moTlUsr);
        pw.println("\tMT_Scs = " + mtScs);
        pw.println("\tMT_WT = " + mtWt);
        pw.println("\tMT_FL = " + mtFl);
        pw.println("\tMO_Scs = " + moScs);
        pw.println("\tMO_WT = " + moWt);
        pw.println("\tMO_FL = " + moFl);
    }
}
