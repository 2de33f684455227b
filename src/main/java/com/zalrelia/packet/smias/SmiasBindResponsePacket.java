/*
 * A header-only packet built with a fixed command id; with no body, its write and read hooks do
 * nothing and dump prints a single fixed line.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.packet.PacketFormatException;

public class SmiasBindResponsePacket extends SmiasPacket
{
    public SmiasBindResponsePacket(int seq)
    {
		super(-2147483647,seq);
	}
    
	public SmiasBindResponsePacket(SmiasPacket packet)
    { super(packet); }
	
    public void beforeWrite() throws PacketFormatException {}
	public void afterRead() {}
    
    public void dump(java.io.PrintWriter tty)
    {
        tty.println("SMIASConnectResponse.dump : no parameters !");
    }
}
