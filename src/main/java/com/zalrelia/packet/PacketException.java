/*
 * Packet-level error that carries only a message and passes it up to AppException.
 */
package com.zalrelia.packet;

import com.zalrelia.AppException;

public class PacketException extends AppException {

    public PacketException(String s) {
	super(s);
    }
}
