/*
 * Round-trips four RMI packets (a connect, a message, its response and a call response) each
 * through a new pair of RmiProtocol codecs with the CngpProtocolTest helpers. It then checks that
 * the codec refuses a header it does not know.
 */
package com.zalrelia.connection;

import static com.zalrelia.connection.CngpProtocolTest.*;

import org.junit.Test;

import com.zalrelia.packet.rmi.RmiCallResponse;
import com.zalrelia.packet.rmi.RmiConnect;
import com.zalrelia.packet.rmi.RmiMessage;
import com.zalrelia.packet.rmi.RmiMessageResponse;

/**
 * RMI packets written by RmiProtocol (the codec of rmi.InteractiveSession) over a loopback TCP
 * connection and read back by the codec on the other end.
 */
public class RmiProtocolTest {

    @Test
    public void requestsAndResponsesComeBackEqual() throws Exception {
        RmiConnect connect = new RmiConnect(1);
        connect.account = "rmi";        // 6 bytes on the wire
        // The authenticator is a 16-byte array, and the round trip requires it back byte for byte.
        connect.authenticator = "0123456789abcdef".getBytes();
        connect.timestamp = 1225143045;
        connect.centerId = "center1";
        assertSamePacket(connect, roundTrip(new RmiProtocol(), new RmiProtocol(), connect));

        RmiMessage message = new RmiMessage(2);
        // The zero inside the body checks that all five bytes survive the round trip, including
        // the ones after it.
        message.bytes = new byte[] { 1, 2, 3, 0, 5 };
        assertSamePacket(message, roundTrip(new RmiProtocol(), new RmiProtocol(), message));

        RmiMessageResponse response = new RmiMessageResponse(2);
        response.result = 4;
        // Every byte of the 64-bit message id differs, so a swapped or truncated half would not
        // compare equal.
        response.messageId = 0x0102030405060708L;
        assertSamePacket(response, roundTrip(new RmiProtocol(), new RmiProtocol(), response));

        RmiCallResponse call = new RmiCallResponse(3);
        call.success = 1;
        call.bytes = "result".getBytes();
        assertSamePacket(call, roundTrip(new RmiProtocol(), new RmiProtocol(), call));
    }

    @Test
    public void unknownCommandIsRefused() throws Exception {
        assertRefused(new RmiProtocol(), 0x00000007, 1);
    }
}
