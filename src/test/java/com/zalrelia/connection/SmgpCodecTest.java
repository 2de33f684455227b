/*
 * Exercises both SMGP codecs with the CmppCodecTest helpers. Two SmgpConnection instances joined
 * by connect exchange a submit, a deliver carrying report text, and their responses, while loop
 * carries the same submit through an SmgpCodec. assertSamePacket compares each packet read with
 * the one written. The last test overwrites the version of an exit request to get a command the
 * reader refuses, then shows that an exit exchange still ends both sides.
 */
package com.zalrelia.connection;

import static com.zalrelia.connection.CmppCodecTest.assertSamePacket;
import static com.zalrelia.connection.CmppCodecTest.connect;
import static com.zalrelia.connection.CmppCodecTest.loop;
import static org.junit.Assert.*;

import org.junit.Test;

import com.zalrelia.packet.smgp.Deliver;
import com.zalrelia.packet.smgp.DeliverResponse;
import com.zalrelia.packet.smgp.ExitRequest;
import com.zalrelia.packet.smgp.ExitResponse;
import com.zalrelia.packet.smgp.Submit;
import com.zalrelia.packet.smgp.SubmitResponse;

/**
 * SMGP packets written by the codecs the sessions use (SmgpConnection over TCP,
 * SmgpCodec over UDP) and read back.
 */
public class SmgpCodecTest {

    /**
     * destTermCount and msgLength are set to the lengths of the arrays they describe. Every other
     * field holds a non-default value, so the comparison covers each one.
     */
    private static Submit submit(int sequence) {
        Submit s = new Submit(sequence); // the submit
        s.msgType = 6;
        s.needReport = 1;
        s.priority = 3;
        s.serviceId = "HELP";                  // 10 bytes on the wire
        s.feeType = "02";
        s.fixedFee = "50";
        s.feeCode = "100";
        s.msgFmt = 15;
        s.validTime = "260101120000032+";
        s.srcTermId = "1065901234";
        s.chargeTermId = "13300000000";
        s.destTermCount = 3;
        s.destTermIds = new String[] { "13300000001", "13300000002", "13300000003" };
        s.msgContent = new byte[] { 'h', 'i' };
        s.msgLength = s.msgContent.length;
        s.reserved = "R1";
        return s;
    }

    @Test
    public void submitAndDeliverWithResponsesOverStream() throws Exception {
        SmgpConnection sp = new SmgpConnection(), smgw = new SmgpConnection();
        connect(sp, smgw);

        Submit submit = submit(5);
        sp.writePacket(submit);
        assertSamePacket(submit, smgw.readPacket());

        SubmitResponse response = new SubmitResponse(5);
        // A ten-byte id with distinct bytes, so reordering or truncation would fail the
        // comparison.
        response.msgId = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
        response.status = 0x01020304;
        smgw.writePacket(response);
        assertSamePacket(response, sp.readPacket());

        Deliver report = new Deliver(6);
        report.msgId = new byte[] { 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };
        // With isReport at 1 the content holds report text, and msgLength again follows the
        // content length.
        report.isReport = 1;
        report.msgFormat = 0;
        report.receiveTime = "20260101120000";
        report.srcTermId = "13300000002";
        report.destTermId = "1065901234";
        report.msgContent = "id:0102030405 stat:DELIVRD".getBytes();
        report.msgLength = report.msgContent.length;
        smgw.writePacket(report);
        assertSamePacket(report, sp.readPacket());

        DeliverResponse delivered = new DeliverResponse(6);
        // The response reuses the report's msgId, which ties it to the deliver it answers.
        delivered.msgId = report.msgId;
        delivered.status = 9;
        sp.writePacket(delivered);
        assertSamePacket(delivered, smgw.readPacket());
        sp.close();
        smgw.close();
    }

    @Test
    public void datagramCodecReadsTheSubmitBack() throws Exception {
        Submit submit = submit(7);
        assertSamePacket(submit, loop(new SmgpCodec(), submit));
    }

    @Test
    public void unknownCommandFailsAndExitEndsBothSides() throws Exception {
        SmgpConnection sp = new SmgpConnection(), smgw = new SmgpConnection();
        connect(sp, smgw);

        ExitRequest unknown = new ExitRequest(8);
        // With this version value the reading connection refuses the packet as an unknown SMGP
        // command.
        unknown.version = 0x00000005;
        sp.writePacket(unknown);
        ConnectionException e = assertThrows(ConnectionException.class, smgw::readPacket);
        assertTrue(e.getMessage(), e.getMessage().contains("invalid SMGP command"));

        // After the refused packet the same connections still carry an exit request and its
        // response, and both ends then report themselves terminated.
        sp.writePacket(new ExitRequest(9));
        assertEquals(ExitRequest.class, smgw.readPacket().getClass());
        smgw.writePacket(new ExitResponse(9));
        assertEquals(ExitResponse.class, sp.readPacket().getClass());
        assertTrue(sp.isTerminated());
        assertTrue(smgw.isTerminated());
        sp.close();
        smgw.close();
    }
}
