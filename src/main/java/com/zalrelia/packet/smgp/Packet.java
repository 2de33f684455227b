/*
 * Base class for these message classes. It fixes the constant first argument passed to
 * SimplePacket, treats the inherited version field as the command id, and handles the 8-octet
 * header of command id and sequence. Subclasses use the read and write aliases below for their
 * bodies, and dump prints the header through dumpPacket.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketException;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

public class Packet extends SimplePacket
{

    /**
     * This constructor and the next two pass the same constant 0x05000000 to SimplePacket as the
     * first argument.
     */
    public Packet()
    {
        super(0x05000000);
    }

    public Packet(int commandId, int seq)
    {
        super(0x05000000, commandId, seq);
    }

    public Packet(SimplePacket simplePacket)
    {
        super(0x05000000, simplePacket);
    }

    public Packet(Packet packet)
    {
        super(packet);
    }

    public boolean isValid()
    {
        // Ids outside CommandId's twelve known values, such as 5, fail here before the base checks
        // run.
        if(!CommandId.isKnownId(version))
        {
            SimpleLogger.log("SMGPPacket.isValid : not a valid request !", 563224831328256L);
            return false;
        }//end if
        return super.isValid();
    }

    public void beforeWrite()
        throws PacketFormatException
    {
        try
        {
            // These two inserts come in the reverse of the order in which afterRead reads the
            // fields.
            insertIntAtCursor(sequence);
            insertIntAtCursor(version);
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
            // The header is read as command id, then sequence, each a 4-octet int.
            version     = readInt();
            sequence    = readInt();
        }
        catch(Exception e)
        {
            throw new PacketFormatException(e.getMessage());
        }//end catch
    }

    /**
     * This method and the next three only forward to SimplePacket helpers under other names.
     */
    public byte[] readBytes(int length)
        throws PacketException
    {
        return readByteArray(length);
    }

    public void writeFixedBytes(int length, byte[] bytes)
        throws PacketException
    {
        appendFixedBytes(length, bytes);
    }

    public String readPaddedString(int length)
        throws PacketException
    {
        return readFixedString(length);
    }

    public void writePaddedString(String s, int length)
        throws PacketException
    {
        writeString(s, length);
    }

    public void dump(PrintWriter pw)
    {
        dumpPacket(pw, this);
    }

    public static void dumpPacket(PrintWriter pw, Packet packet)
    {
        pw.println("SMGPPacket.dump : show parameters !");
        pw.println("\tcommand_id = 0x" + HexUtil.toHex(packet.version) + " (" + CommandId.commandName(packet.version) + ")");
        pw.println("\tsequence_id = " + packet.sequence);
    }
}
