/*
 * Reads and writes one shift value: input may be the long form (octet 127 followed by the value)
 * or a single octet from 0 to 31, while output always uses the long form.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WapShiftSequence {
    private int shift;

    public void readShift(InputStream istream) throws IOException {
        int lead = istream.read();
        if (lead == 127) {
            shift = istream.read();
        } else if (lead >= 0 && lead <= 31) {
            shift = lead;
        } else {
            // End of stream (-1) and octets from 32 to 126 or above 127 all end up here.
            throw new IOException("invalid shift sequence(" + lead + ")");
        }
    }

    public void writeShift(OutputStream ostream) throws IOException {
        // A short form 5 that was read in is written back as 127 then 5.
        ostream.write(127);
        ostream.write(shift);
    }
}
