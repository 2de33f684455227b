/*
 * Sends three IDMP packets (a bind, a service request and its response) each through its own pair
 * of new IdmpProtocol codecs with the CngpProtocolTest helpers, and requires every field to come
 * back unchanged. A second test gives the codec a header it must refuse.
 */
package com.zalrelia.connection;

import static com.zalrelia.connection.CngpProtocolTest.*;

import org.junit.Test;

import com.zalrelia.packet.idmp.IdmpService;
import com.zalrelia.packet.idmp.IdmpServiceResponse;
import com.zalrelia.packet.idmp.IdmpBind;

/**
 * IDMP packets written by IdmpProtocol (the codec of IdmpStreamSession) over a loopback TCP
 * connection and read back by the codec on the other end.
 */
public class IdmpProtocolTest {

    @Test
    public void requestsAndResponseComeBackEqual() throws Exception {
        IdmpBind login = new IdmpBind(1);
        login.enterpriseId = 901234;
        login.timestamp = 1225143045;
        login.loginType = 1;
        login.account = "sp1";          // 16 bytes on the wire
        login.password = "secret";
        assertSamePacket(login, roundTrip(new IdmpProtocol(), new IdmpProtocol(), login));

        // The response below reuses sequence 21, which pairs it with this request the way a peer's
        // answer would.
        IdmpService request = new IdmpService(21);
        request.enterpriseId = 901234;
        request.timestamp = 1225143045;
        request.spNumber = "1234";
        request.userNumber = "13912345678";
        request.serviceNumber = "10661234";
        request.serviceCode = "NEWS";
        request.serviceCode1 = "NEWS1";
        assertSamePacket(request, roundTrip(new IdmpProtocol(), new IdmpProtocol(), request));

        IdmpServiceResponse response = new IdmpServiceResponse(21);
        response.enterpriseId = 901234;
        response.timestamp = 1225143046;
        response.result = 3;
        response.reserve = "1975";
        assertSamePacket(response, roundTrip(new IdmpProtocol(), new IdmpProtocol(), response));
    }

    @Test
    public void unknownCommandIsRefused() throws Exception {
        // The raw header values go to the shared assertRefused helper together with a new codec,
        // so no state from the round trips above is involved.
        assertRefused(new IdmpProtocol(), 0x00000010, 901234, 1225143045, 1);
    }
}
