/*
 * Builds and describes the exit request, command id 6, which has no body. Its read and write hooks
 * therefore do nothing, and dump reports no parameters.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class ExitRequest extends Packet{
    public ExitRequest(int seq)
    {
        super(6, seq);
    }

    public ExitRequest(Packet packet)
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
        pw.println("SMGPExit.dump : no parameters !");
    }
}
