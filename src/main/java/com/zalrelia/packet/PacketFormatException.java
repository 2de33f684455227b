/*
 * Packet error for bad formats, declared by SimplePacket's beforeWrite and afterRead hooks.
 */
package com.zalrelia.packet;

public class PacketFormatException extends PacketException {

    public PacketFormatException(String s) {
	super(s);
    }
}
