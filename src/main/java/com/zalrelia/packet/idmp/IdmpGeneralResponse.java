package com.zalrelia.packet.idmp;

import com.zalrelia.HexUtil;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * general response
 *
 *
 *
 */
public class IdmpGeneralResponse extends IdmpPacket
{
    /**
     * result
     */
    public byte result;
    /**
     * reserved
     */
    public String reserve;


    /**
     * constructs a new packet instance
     *
     * @param request    a source packet
     */
    public IdmpGeneralResponse(IdmpPacket request)
    {
        // Takes enterpriseId and timestamp from the request, so a response can be built directly
        // from it.
        super(request);
    }

    /**
     * constructs a new packet instance
     *
     * @param type    request code
     * @param sequenceId    sequence id
     */
    public IdmpGeneralResponse(int type, int sequenceId)
    {
        // type is the response command id, e.g. 0x80000001 for IdmpBindResponse.
        super(type, sequenceId);
    }

    /**
     * Clears reserve after the base finalize.
     */
    public void finalize()
    {
        super.finalize();

        reserve = null;
    }

    /**
     * encode all parameters
     *
     */
    public void encode() throws PacketFormatException
    {
        try
        {
            // The body is 1 + 8 = 9 bytes. Every subclass shown overrides only dump, so they all
            // share this layout. reserve has no default here and is null until it is set or
            // decoded.
            writeByte(result);
            writeString(reserve, 8);
        }
        catch (Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    /**
     * decode all parameters
     *
     */
    public void decode() throws PacketFormatException
    {
        try
        {
            // Same order as encode: the result byte, then the 8-byte reserve.
            result = readByte();
            reserve = readString(8);
        }
        catch (Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    /**
     * dump all parameters
     *
     * @param ps    a print stream
     *
     */
    public void dump(PrintWriter ps)
    {
        ps.println("IDMPGeneralResponse.dump : show parameters !");
        ps.println("\tresult = 0x" + HexUtil.toHex(result) + " (" + StatusCodes.describeResult(result) + ")");
        ps.println("\treserve = \"" + reserve + "\"");
    }
}
