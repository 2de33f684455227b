/*
 * Builds and describes the exit response, command id 0x80000006, which is exit request id 6 with
 * its top bit set. There is no body, so both hooks are empty.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class ExitResponse extends Packet{
    public ExitResponse(int seq)
    {
        super(0x80000006, seq);
    }

    public ExitResponse(Packet packet)
    {
        super(packet);
    }

    public void beforeWrite()
        throws PacketFormatException
    {
    }

    public void afterRead()
        throws PacketFormatException
    {
    }

    public void dump(PrintWriter pw)
    {
        pw.println("SMGPExitResponse.dump : no parameters !");
    }
}
