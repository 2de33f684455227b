/*
 * Packet gateway for a serial port that, for stream service types, creates serial stream sessions,
 * each with its own directory named by the hex session id under the gateway directory. getTimeout
 * returns the next value of sequence2, which PDUGateway uses to number its messages.
 */
package com.zalrelia.gateway.serial;

import com.zalrelia.HexUtil;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.serial.SerialStreamSession;

import java.io.File;

// serial type of gateway which send & receive packet with serial port(COM port)
public class SerialGateway extends PacketGateway {

    protected SerialGateway(int type, String name) {
        super(type, name);
    }

    public SerialGateway(String name) {
        super(285278208, name);
    }

    public long getTimeout() {
        return sequence2.nextLong();
    }

    public BaseSession2 createSession(int id, int type) {
        if (ServiceTypes.isStream(type)) {
            BaseSession2 session = new SerialStreamSession(id, type, this);
            String name = HexUtil.toHex(id);
            session.setDirectory(new File(getDirectory(), name));
            return session;
        }
        // Other service types are handled by PacketGateway.
        return super.createSession(id, type);
    }

}
