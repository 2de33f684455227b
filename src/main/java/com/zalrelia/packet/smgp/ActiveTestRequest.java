/*
 * Builds and describes the active-test request, command id 4. It carries no body fields, so the
 * read and write hooks are empty and dump only reports that there is nothing to show.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class ActiveTestRequest extends Packet{
    public ActiveTestRequest(int seq)
    {
        super(4, seq);
    }

    public ActiveTestRequest(Packet packet)
    {
        super(packet);
    }

    /**
     * There are no body fields, so there is nothing to serialize here.
     */
    public void beforeWrite()
        throws PacketFormatException
    {
    }

    public void afterRead()
        throws PacketFormatException
    {
    }

    public void dump(PrintWriter pw)
    {//不需要任何包体参数
        pw.println("SMGPActiveTest.dump : no parameters !");
    }
}
