/*
 * Base of the packet classes here: it adds a command status to SimplePacket, checks the command id
 * with SmiasPacketTypes before the inherited checks, and writes or reads the three header ints.
 * Subclasses override beforeWrite and afterRead with their own body fields and use writeString and
 * writeFixedString for text. dumpHeader prints the id, sequence and status with readable names for
 * any such packet.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketException;
import com.zalrelia.packet.PacketFormatException;
import com.zalrelia.packet.SimplePacket;

public class SmiasPacket extends SimplePacket
{
    /**
     * Sits in the header between the command id and the sequence; the copy constructor keeps it,
     * while the SimplePacket-based constructors leave it at 0.
     */
    public int commandStatus = 0;

    public SmiasPacket()
    {
        super(67108864);
    }

    public SmiasPacket(int id, int seq)
    {
        super(67108864,id,seq);
        commandStatus = 0;
    }

    public SmiasPacket(SimplePacket packet)
    {
        super(67108864,packet);
    }

    public SmiasPacket(SmiasPacket packet)
    {
        super(packet);
        commandStatus = packet.commandStatus;
    }

    public boolean isValid()
    {
        if( SmiasPacketTypes.isValidCommand(version) == false )
        {
            SimpleLogger.log("SMIASPacket.isValid : not a valid command !",
                            563224831328256L);
            return false;
        }

        return super.isValid();
    }

    public void beforeWrite() throws PacketFormatException
    {
        try
        {
            // Inserted in the order sequence, status, id, while afterRead reads id, status,
            // sequence, so the two methods must be changed together.
            insertIntAtCursor(sequence);
            insertIntAtCursor(commandStatus);
            insertIntAtCursor(version);
        }
        catch(Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException
    {
        try
        {
            version = readInt();
            commandStatus = readInt();
            sequence = readInt();
        }
        catch(Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    // SMIAS的字符串以零字节结尾
    public void writeString(String s) throws PacketException
    {
        appendCString(s);
    }

    // 定长字符串，不足部分补零
    public void writeFixedString(String s, int length) throws PacketException
    {
        appendRightPadded(s, length);
    }

    public void dump(java.io.PrintWriter tty)
    {
        dumpHeader(tty,this);
    }

    public static void dumpHeader(java.io.PrintWriter tty, SmiasPacket smias)
    {
        tty.println("SMIASPacket.dump : show parameters !");
        tty.println("\tcommand_id = 0x" + HexUtil.toHex(smias.version)
                         +" ("+SmiasPacketTypes.commandName(smias.version)+")");
        tty.println("\tsequence_id = " + smias.sequence);
        tty.println("\tcommand_status = " + smias.commandStatus +
                     " ("+SmiasErrorCodes.describe(smias.commandStatus)+")" );
    }
}
