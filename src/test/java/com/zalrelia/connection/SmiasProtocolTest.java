/*
 * Round-trips SMIAS submit, submit response, deliver and status-report packets through new pairs
 * of SmiasProtocol codecs with the CngpProtocolTest helpers. Most packets are checked whole with
 * assertSamePacket. The submit response, which carries a failed-user list, is compared field by
 * field instead. A last test hands a header to assertRefused.
 */
package com.zalrelia.connection;

import static com.zalrelia.connection.CngpProtocolTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.zalrelia.packet.smias.FailedUser;
import com.zalrelia.packet.smias.SmiasSubmitPacket;
import com.zalrelia.packet.smias.SmiasDeliverPacket;
import com.zalrelia.packet.smias.SmiasSubmitResponsePacket;

/**
 * SMIAS packets written by SmiasProtocol (the codec of SmiasStreamSession) over a loopback TCP
 * connection and read back by the codec on the other end.
 */
public class SmiasProtocolTest {

    @Test
    public void submitAndResponseComeBackEqual() throws Exception {
        SmiasSubmitPacket submit = new SmiasSubmitPacket(11);
        submit.spId = "901234";
        submit.serviceType = "NEWS";
        submit.feeType = 2;
        submit.infoFee = 150;
        submit.protocolId = 1;
        submit.messageMode = 8;
        submit.priority = 5;
        submit.schedule = "231225143045032+";
        submit.feeUserType = 3;
        submit.feeUser = "13912345678";
        submit.sourceAddress = "10661234";
        submit.destinationAddresses = new String[] { "13900000001", "13900000002", "13900000003" };
        // countOfDestination and smLength are kept equal to what they count: three addresses here
        // and the five bytes of hello below.
        submit.countOfDestination = 3;
        submit.dataCoding = 15;
        submit.shortMessage = "hello".getBytes();
        submit.smLength = 5;
        assertSamePacket(submit, roundTrip(new SmiasProtocol(), new SmiasProtocol(), submit));

        SmiasSubmitResponsePacket response = new SmiasSubmitResponsePacket(11);
        response.commandStatus = 3;
        response.msgId = "0123456789abcdef";
        // Two failed users with distinct ids and error statuses, so a list that comes back
        // reordered or missing an entry fails.
        response.failedUsers = new FailedUser[] { new FailedUser(), new FailedUser() };
        response.failedUsers[0].userId = "13900000002";
        response.failedUsers[0].errorStatus = 21;
        response.failedUsers[1].userId = "13900000003";
        response.failedUsers[1].errorStatus = 22;
        response.failedUsersCount = 2;
        // Only commandStatus, msgId, the count and each user's id and status are compared for this
        // packet.
        SmiasSubmitResponsePacket read = (SmiasSubmitResponsePacket) roundTrip(new SmiasProtocol(), new SmiasProtocol(), response);
        assertEquals(response.commandStatus, read.commandStatus);
        assertEquals(response.msgId, read.msgId);
        assertEquals(2, read.failedUsersCount);
        for (int i = 0; i < 2; i++) {
            assertEquals(response.failedUsers[i].userId, read.failedUsers[i].userId);
            assertEquals(response.failedUsers[i].errorStatus, read.failedUsers[i].errorStatus);
        }
    }

    @Test
    public void deliverAndReportComeBackEqual() throws Exception {
        SmiasDeliverPacket deliver = new SmiasDeliverPacket(12);
        deliver.sourceAddress = "13912345678";
        deliver.destinationAddress = "10661234";
        deliver.serviceType = "NEWS";
        deliver.priority = 1;
        deliver.dataCoding = 8;
        deliver.shortMessage = "\u4f60\u597d".getBytes("UTF-16BE");
        // Four bytes, because each of the two characters takes two bytes in UTF-16BE.
        deliver.smLength = 4;
        assertSamePacket(deliver, roundTrip(new SmiasProtocol(), new SmiasProtocol(), deliver));

        // The same packet type carries a report: messageMode 1 with messageId, status and the two
        // times set, and no short message.
        SmiasDeliverPacket report = new SmiasDeliverPacket(13);
        report.sourceAddress = "13912345678";
        report.destinationAddress = "10661234";
        report.messageMode = 1;
        report.messageId = "00A1B2";   // these three take 9 bytes on the wire
        report.status = "DELIVRD";
        report.submitTime = "23122514";
        report.doneTime = "2312251431";
        assertSamePacket(report, roundTrip(new SmiasProtocol(), new SmiasProtocol(), report));
    }

    @Test
    public void unknownCommandIsRefused() throws Exception {
        // A fresh codec and raw header values go to assertRefused, so no earlier round trip
        // affects the result.
        assertRefused(new SmiasProtocol(), 0x00000003, 0, 1);
    }
}
