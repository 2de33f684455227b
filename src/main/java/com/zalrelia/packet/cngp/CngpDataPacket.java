/*
 * Holds a BasePacket byte buffer tagged with a sequence ID. Encoding moves it into a CngpPacket
 * body as a 2-byte sequence ID, a 2-byte size and then the bytes, and decoding reads them back in
 * the same order. The congestion and protocol-id subclasses fill the buffer with a single byte.
 */
package com.zalrelia.packet.cngp;

import com.zalrelia.packet.BasePacket;
import com.zalrelia.packet.PacketFormatException;

/** Represents a data segment carried inside a CNGP packet. */
public class CngpDataPacket extends BasePacket {
    
    /**
     * Written as a short, so only the low 16 bits reach the wire. On decode the value is masked
     * with 0xffff, so 0xFFFE reads back as 65534, not -2.
     */
    public int sequenceId = 0;
    
    public CngpDataPacket() {
        super();
    }
    
    /** 
     * Constructs a data packet.
     *
     * @param sequenceId integer sequence ID
     */
    public CngpDataPacket(int sequenceId) {
        super();
        this.sequenceId=sequenceId;
    }
    
    public void encodeBody(CngpPacket pkt) throws PacketFormatException {
        try {
            // Rewinds to offset 0 so the full buffer is copied, wherever earlier appends left the
            // position.
            seek(true, 0);
            pkt.appendShort((short)sequenceId);
            int size = getSize();
            pkt.appendShort((short)size);
            pkt.appendBytes(readByteArray(size));
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }
    
    public void decodeBody(CngpPacket x_pkt) throws PacketFormatException {
        try {
            sequenceId = (x_pkt.readShort()&0xffff);
            short size = (x_pkt.readShort());
            setSize(size);
            setData(x_pkt.readByteArray(size));
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }

}
