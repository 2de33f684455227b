/*
 * Holds one destination of a multi-destination submit: either an SME address or a distribution
 * list name, chosen by destFlag. pack writes the flag byte and then the matching body, and unpack
 * reads them back in the same order. isValid checks the chosen body. Only flag values 1 and 2 are
 * accepted; any other value fails validation and makes pack and unpack throw.
 */
package com.zalrelia.packet.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;
import java.io.Serializable;

public class DestinationAddress implements Serializable {

    /**
     * 1 selects smeAddress and 2 selects distributionListName; pack and dump ignore whichever
     * field the flag does not select.
     */
    public int destFlag = 0;
    public SmeAddress smeAddress = null;
	public String distributionListName = null;

	public void finalize() {
        smeAddress = null;
		distributionListName = null;
	}

	public boolean isValid() {
        if (destFlag == 1) {
            if (smeAddress == null || !smeAddress.isValid()) {

				SimpleLogger.log("SMPPDestinationAddress.isValid : invalid SME address !", 281749854617600L);

				return false;
			}
        } else if (destFlag == 2) {
            // A null list name passes; only a name longer than 20 characters is rejected.
            if (distributionListName != null && distributionListName.length() > 20) {

				SimpleLogger.log("SMPPDestinationAddress.isValid : invalid distribute list name !", 281749854617600L);

				return false;
			}
		}
		else {

			SimpleLogger.log("SMPPDestinationAddress.isValid : invalid dest_flag !", 281749854617600L);

			return false;
		}
		return true;
	}

	public void pack(SmppResponsePacket packet) throws PacketFormatException {
		try {
            // The flag byte goes first so the reader knows which body follows. For example, flag 2
            // is followed by the list name as a C string.
            packet.appendByte((byte)(destFlag & 0xFF));

            if (destFlag == 1) {
				smeAddress.write(packet);
            } else if (destFlag == 2) {
				packet.appendCString(distributionListName);
			}
			else {
				throw new PacketFormatException("SMPPDestinationAddress.packet : invalid dest_flag !");
			}
		}
		catch (Exception e) {
			// Every failure, including the invalid-flag error thrown just above, is rethrown as a
			// new PacketFormatException that keeps only the message.
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void unpack(SmppResponsePacket packet) throws PacketFormatException {
		try {
            destFlag = packet.readByte();

            if (destFlag == 1) {
                // Flag 1 always creates a fresh SmeAddress, so any earlier one is replaced rather
                // than reused.
                smeAddress = new SmeAddress();
				smeAddress.read(packet);
            } else if (destFlag == 2) {
				distributionListName = packet.readCString();
			}
			else {
				throw new PacketFormatException("SMPPDestinationAddress.unpack : invalid dest_flag !");
			}
		}
		catch (Exception e) {
			throw new PacketFormatException(e.getMessage());
		}
	}

	public void dump(PrintWriter writer) {
		writer.println("SMPPDestinationAddress.dump : show parameters !");

		writer.println("\tdest_flag = 0x" + HexUtil.toHex(destFlag) + " (" + DestinationFlag.describe(destFlag) + ")");

        if (destFlag == 1) {
			writer.println("\tdestination_ton = 0x" + HexUtil.toHex(smeAddress.ton) + " (" + TypeOfNumber.describe(smeAddress.ton) + ")");
			writer.println("\tdestination_npi = 0x" + HexUtil.toHex(smeAddress.npi) + " (" + NumberingPlanNames.describe(smeAddress.npi) + ")");
			writer.println("\tdestination_address = \"" + smeAddress.address + "\"");
        } else if (destFlag == 2) {
			writer.println("\tdl_name = \"" + distributionListName + "\"");
		}
	}
}
