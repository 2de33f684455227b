/*
 * Builds and describes the active-test response, command id 0x80000004, which is request id 4 with
 * the top bit set. It has no body, so both hooks are empty.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class ActiveTestResponse extends Packet{
    public ActiveTestResponse(int seq)
    {
        super(0x80000004, seq);
    }

    public ActiveTestResponse(Packet packet)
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
    {//不需要任何包体参数
        pw.println("SMGPActiveTestResponse.dump : no parameters !");
    }
}
