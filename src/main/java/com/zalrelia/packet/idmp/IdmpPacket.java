package com.zalrelia.packet.idmp;

import com.zalrelia.Clock;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketException;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

/**
 * idmp packet, the header of all idmp packets
 *
 * the header is : total length, command id, enterprise id, timestamp, sequence id;
 * the command id is kept in version, the sequence id in sequence
 *
 */
public class IdmpPacket extends SimplePacket
{
    /**
     * enterprise id (node id of the sender)
     */
    public int enterpriseId;
    /**
     * timestamp (MMDDHHMMSS)
     */
    public int timestamp;


    /**
     * constructs a new packet instance
     *
     * @param commandId    command id
     * @param sequenceId    sequence id
     */
    public IdmpPacket(int commandId, int sequenceId)
    {
        // Both constructors that build from a command id or a SimplePacket pass this same
        // constant.
        super(50397184, commandId, sequenceId);
    }

    /**
     * constructs a new packet instance
     *
     * @param packet    a source packet
     */
    public IdmpPacket(SimplePacket packet)
    {
        super(50397184, packet);
    }

    /**
     * constructs a new packet instance
     *
     * @param request    a source packet
     */
    public IdmpPacket(IdmpPacket request)
    {
        // Copies enterpriseId and timestamp on top of what SimplePacket copies, so packets built
        // from a request carry its header values.
        super(request);

        enterpriseId = request.enterpriseId;
        timestamp = request.timestamp;
    }

    /**
     * check all parameters
     *
     * @return true if all parameters are valid
     *
     */
    public boolean isValid()
    {
        // version holds the command id. An unknown one fails before the SimplePacket checks run.
        if (!IdmpPacketUtil.isKnownCommand(version))
        {
            SimpleLogger.log("IDMPPacket.isValid : not a valid command !", 563224831328256L);
            return false;
        }

        return super.isValid();
    }

    /**
     * encode all parameters
     *
     */
    public void beforeWrite() throws PacketFormatException
    {
        // Writing goes through encode, so subclasses change the wire format by overriding encode.
        // afterRead does the same with decode.
        encode();
    }

    /**
     * decode all parameters
     *
     */
    public void afterRead() throws PacketFormatException
    {
        decode();
    }

    /**
     * encode the header before the body
     *
     */
    public void encode() throws PacketFormatException
    {
        try
        {
            // Inserted in the reverse of decode's read order, sequence first and version last.
            // Reordering these lines changes the header layout.
            insertIntAtCursor(sequence);
            insertIntAtCursor(timestamp);
            insertIntAtCursor(enterpriseId);
            insertIntAtCursor(version);
        }
        catch (Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    /**
     * decode the header
     *
     */
    public void decode() throws PacketFormatException
    {
        try
        {
            // The header is four ints, 16 bytes: command id, enterprise id, timestamp, sequence
            // id.
            version = readInt();
            enterpriseId = readInt();
            timestamp = readInt();
            sequence = readInt();
        }
        catch (Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    /**
     * read a fixed-length string without its zero padding
     *
     */
    public String readString(int length) throws PacketException
    {
        // Every string field in the subclasses is read through this, so padding is removed on
        // decode.
        return readFixedString(length);
    }

    /**
     * dump all parameters
     *
     * @param ps    a print stream
     *
     */
    public void dump(PrintWriter ps)
    {
        ps.println("IDMPPacket.dump : show parameters !");
        // command_id is the version field. Its name comes from IdmpPacketUtil.
        ps.println("\tcommand_id = 0x" + HexUtil.toHex(version) + " (" + IdmpPacketUtil.commandName(version) + ")");
        ps.println("\tenterprise_id = " + enterpriseId);
        ps.println("\ttimestamp = 0x" + HexUtil.toHex(timestamp) + " (" + Clock.formatCompact(timestamp) + ")");
        ps.println("\tsequence_id = " + sequence);
    }
}
