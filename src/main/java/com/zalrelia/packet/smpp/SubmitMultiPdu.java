/*
 * Holds a fixed-count list of UnsuccessSmeAddress entries, which are written, read, checked and
 * dumped in list order. The count is not part of the encoding, so a reader must call setCount
 * before unpack, which fills each slot in place.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

public class SubmitMultiPdu implements Serializable {

    /**
     * Every slot must hold an UnsuccessSmeAddress before isValid, pack or dump is called, since
     * each of them casts the element and calls a method on it.
     */
    private Vector destinations = new Vector();

	public void finalize() {
        destinations.removeAllElements();
		destinations = null;
	}

	public boolean isValid() {
        for (int idx = 0; idx < destinations.size(); idx++) {
            if (!((UnsuccessSmeAddress)destinations.elementAt(idx)).isValid()) {

				SimpleLogger.log("SMPPSubmitMulti.isValid : invalid destinationes[" + idx + "] !", 281749854617600L);

				return false;
			}
		}
		return true;
	}

	public void setCount(int count) {
        // Vector.setSize pads new slots with null or drops trailing ones. For example, setCount(3)
        // on an empty list gives three null slots for unpack to fill.
        destinations.setSize(count);
	}

	public void pack(SmppResponsePacket packet) throws PacketFormatException {
        for (int idx = 0; idx < destinations.size(); idx++) {
            ((UnsuccessSmeAddress)destinations.elementAt(idx)).write(packet);
		}
	}

	public void unpack(SmppResponsePacket packet) throws PacketFormatException {
        for (int idx = 0; idx < destinations.size(); idx++) {
            UnsuccessSmeAddress smeAddress = new UnsuccessSmeAddress();
			smeAddress.read(packet);
            destinations.setElementAt(smeAddress, idx);
		}
	}

	public void dump(PrintWriter writer) {
        for (int idx = 0; idx < destinations.size(); idx++) {
            ((UnsuccessSmeAddress)destinations.elementAt(idx)).dump(writer);
		}
	}
}
