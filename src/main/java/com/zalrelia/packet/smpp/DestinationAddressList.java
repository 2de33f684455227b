/*
 * Ordered list of DestinationAddress entries encoded back to back into a packet. The list writes
 * no entry count of its own: a caller sets the count with resize before read, which then fills
 * exactly that many slots, while write packs every entry in list order.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

public class DestinationAddressList implements Serializable
{
	public DestinationAddressList() {
		destinations = new java.util.Vector();
	}

	public void finalize() {
		destinations.removeAllElements();
		destinations = null;
	}

	public int getCount() { return destinations.size(); }
	/**
	 * Growing pads the list with null slots; shrinking drops trailing entries.
	 */
	public void resize(int count) { destinations.setSize(count); }

	public boolean isValid()
	{
		DestinationAddress dest;
		// Stops at the first bad entry and logs its index, e.g. a bad third entry yields
		// "destinationes[2]".
		for(int i=0; i<destinations.size(); i++)
		{
			dest = (DestinationAddress)destinations.elementAt(i);
			if( !dest.isValid() ) {
				SimpleLogger.log("DestinationAddressList.isValid : invalid destinationes[" + i + "] !", 
					281749854617600L);
				return false;
			}
		}
		return true;
	}

	public void write(SmppResponsePacket packet)
		throws PacketFormatException
	{
		DestinationAddress dest;
		for(int i=0; i<destinations.size(); i++)
		{
			dest = (DestinationAddress)destinations.elementAt(i);
			dest.pack( packet );
		}
	}

	public void read(SmppResponsePacket packet)
		throws PacketFormatException
	{
		DestinationAddress dest;
		// With a count of zero nothing is read from the packet.
		for(int i=0; i<destinations.size(); i++)
		{
			dest = new DestinationAddress();
			dest.unpack( packet );
			destinations.setElementAt( dest, i );
		}
	}

	public void dump(PrintWriter writer)
	{
		for(int i=0; i<destinations.size(); i++) {
			((DestinationAddress)destinations.elementAt(i)).dump(writer);
		}
	}

	private Vector destinations;
}
