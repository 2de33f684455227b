/*
 * Exercises both SGIP codecs with the CmppCodecTest helpers: connect joins two SgipProtocol
 * instances, loop passes a packet through an SgipCodec, and assertSamePacket compares what is read
 * with what was written. One shared builder fills a submit with every field set. The stream test
 * runs a submit and a report, each followed by its response. The last test checks that an
 * unreadable command raises ConnectionException while the link still carries an unbind exchange
 * that terminates both ends.
 */
package com.zalrelia.connection;

import static com.zalrelia.connection.CmppCodecTest.assertSamePacket;
import static com.zalrelia.connection.CmppCodecTest.connect;
import static com.zalrelia.connection.CmppCodecTest.loop;
import static org.junit.Assert.*;

import org.junit.Test;

import com.zalrelia.packet.sgip.SgipReport;
import com.zalrelia.packet.sgip.SgipReportResponse;
import com.zalrelia.packet.sgip.SgipUnbindResponse;
import com.zalrelia.packet.sgip.SgipSubmitResponse;
import com.zalrelia.packet.sgip.SgipSubmit;
import com.zalrelia.packet.sgip.SgipUnbind;

/**
 * SGIP packets written by the codecs the sessions use (SgipProtocol over TCP,
 * SgipCodec over UDP) and read back.
 */
public class SgipCodecTest {

    /**
     * Sets every submit field to a value other than its default, so a field the codec drops or
     * misplaces shows up in the comparison. userCount and messageLength are kept equal to the
     * lengths of the arrays they count.
     */
    private static SgipSubmit submit(int sequence) {
        SgipSubmit s = new SgipSubmit(sequence);
        s.nodeId = 300001;                     // node, time and number make the SGIP sequence
        s.timestamp = 1231235959;
        s.spNumber = "1065901234";             // 21 bytes on the wire
        s.chargeNumber = "8613900000000";
        s.userCount = 3;
        s.userNumbers = new String[] { "8613800000001", "8613800000002", "8613800000003" };
        s.corpId = "90123";
        s.serviceType = "HELP";
        s.feeType = 2;
        s.feeValue = "100";
        s.givenValue = "0";
        s.agentFlag = 1;
        s.moRelateToMtFlag = 2;
        s.priority = 9;
        s.expireTime = "260101120000032+";
        s.reportFlag = 1;
        s.tpPid = 1;
        s.tpUdhi = 1;
        s.messageCoding = 8;
        s.messageContent = new byte[] { 5, 0, 3, 1, 2, 1, 0, 'x' };
        s.messageLength = s.messageContent.length;
        s.linkId = "L1";
        return s;
    }

    @Test
    public void submitAndReportWithResponsesOverStream() throws Exception {
        SgipProtocol sp = new SgipProtocol(), smg = new SgipProtocol();
        connect(sp, smg);

        SgipSubmit submit = submit(7);
        sp.writePacket(submit);
        assertSamePacket(submit, smg.readPacket());

        // Node and timestamp are copied from the submit, so together with sequence 7 the response
        // names the same three parts.
        SgipSubmitResponse response = new SgipSubmitResponse(7);
        response.nodeId = submit.nodeId;
        response.timestamp = submit.timestamp;
        response.result = 2;
        response.reserve = "R";
        smg.writePacket(response);
        assertSamePacket(response, sp.readPacket());

        SgipReport report = new SgipReport(8);
        report.nodeId = 3000;
        report.timestamp = 1010101010;
        // The report points back at the submit through its node, its timestamp and sequence 7.
        report.submitNode = submit.nodeId;
        report.submitTimestamp = submit.timestamp;
        report.submitSequence = 7;
        report.reportType = 1;
        report.userNumber = "8613800000002";
        report.state = 2;
        report.errorCode = 13;
        smg.writePacket(report);
        assertSamePacket(report, sp.readPacket());

        SgipReportResponse reported = new SgipReportResponse(8);
        reported.nodeId = report.nodeId;
        reported.timestamp = report.timestamp;
        sp.writePacket(reported);
        assertSamePacket(reported, smg.readPacket());
        sp.close();
        smg.close();
    }

    @Test
    public void datagramCodecReadsTheSubmitBack() throws Exception {
        SgipSubmit submit = submit(9);
        assertSamePacket(submit, loop(new SgipCodec(), submit));
    }

    @Test
    public void unknownCommandFailsAndUnbindEndsBothSides() throws Exception {
        SgipProtocol sp = new SgipProtocol(), smg = new SgipProtocol();
        connect(sp, smg);

        SgipUnbind unknown = new SgipUnbind(10);
        // Overwriting version on an unbind makes the packet carry a command that the reading side
        // rejects with ConnectionException.
        unknown.version = 0x00000006;
        sp.writePacket(unknown);
        ConnectionException e = assertThrows(ConnectionException.class, smg::readPacket);
        assertTrue(e.getMessage(), e.getMessage().contains("invalid SGIP command"));

        // The same pair keeps working after the refused packet: the unbind and its response still
        // pass, and both ends then report themselves terminated.
        sp.writePacket(new SgipUnbind(11));
        assertEquals(SgipUnbind.class, smg.readPacket().getClass());
        smg.writePacket(new SgipUnbindResponse(11));
        assertEquals(SgipUnbindResponse.class, sp.readPacket().getClass());
        assertTrue(sp.isTerminated());
        assertTrue(smg.isTerminated());
        sp.close();
        smg.close();
    }
}
