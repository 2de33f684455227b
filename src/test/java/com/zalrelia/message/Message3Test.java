/*
 * Checks that a Message3 stored with writeFields and loaded with readFields keeps its fields,
 * properties and SMS content. write and read are public static helpers, also used by MimeBodyTest,
 * that run a message through an in-memory data stream and back into a fresh Message3. The test
 * fills a message from a CmppSubmit and many setters, writes it and reads it back. It requires a
 * second write of the read copy to give the same bytes, then checks the getters one by one.
 */
package com.zalrelia.message;

import static org.junit.Assert.*;

import com.zalrelia.TimeStamp2;
import com.zalrelia.message.mime.MimeAddress;
import com.zalrelia.message.sms.SmsMultipartBody;
import com.zalrelia.packet.cmpp.CmppSubmit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class Message3Test {

    // as the message caches of collection.cache store a message
    public static byte[] write(Message3 message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Closing flushes the DataOutputStream before toByteArray, so the array holds the whole
        // record.
        message.writeFields(out);
        out.close();
        return bytes.toByteArray();
    }

    public static Message3 read(byte[] data) throws IOException {
        Message3 message = new Message3();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        message.readFields(in);
        in.close();
        return message;
    }

    @Test
    public void fieldsPropertiesAndContentSurviveWriteFieldsReadFields() throws IOException {
        Message3 m = new Message3();
        CmppSubmit submit = new CmppSubmit(0);
        submit.pkTotal = 2;
        submit.pkNumber = 1;
        submit.tpUdhi = 1;
        submit.msgFmt = 8;
        submit.srcTerminalId = "1065001";
        submit.msgContent = new byte[] {5, 0, 3, 1, 2, 1, 0x4f, 0x60};
        // setPacket fills the SMS body from the submit; it is read back below with getPacket into
        // a new CmppSubmit.
        m.getSmsContent().setPacket(submit); // as PacketGateway.toMessage

        m.setTimestamp(1234567890123L);
        m.setSource("13900000001");
        m.setSourceGatewayName("cmpps");
        m.setSourceGatewayType("cmpp.standard");
        m.setDestination("smpp1");
        m.setDestinationGatewayName("smppc");
        m.setMessageType("CMPP");
        m.setMessageId("0123456789ABCDEF");
        m.setCorrelationId("corr-1");
        m.setReportId("rep-1");
        m.setAcknowledgedId("ack-1");
        m.setSourcePeerAddress("1065001");
        MimeAddress mail = new MimeAddress();
        mail.assignAddress("\"Li Lei\" <lilei@example.com>");
        m.addDestinationPeer(mail);
        // A second destination, given as a plain address after the MimeAddress one;
        // getDestinationPeerName(1) and destTerminalIds[1] below both check it.
        m.addDestinationPeerAddress("13900000002");
        m.setSubject("subject");
        m.setDate(new TimeStamp2(1000000000000L));
        m.setVersion("5.3.0");
        m.setReportNeeded(true);
        m.setRetryCount(3);
        m.setServiceName("901234");
        m.setServiceCode("HELP");
        m.setServiceData(new byte[] {1, 2, 3});
        m.setServiceLevel(60);
        m.setLinkId("link0001");
        m.setPriority(2);
        // Result and status are set together and read back as getDeliveryResult 5 and
        // getDeliveryStatus DELIVRD.
        m.setDeliveryOutcome(5, "DELIVRD");
        m.setReportTime("0912011200");
        m.setStringProperty("ServiceID", "svc");
        m.setIntegerProperty("count", 7);
        m.setBytesProperty("udh", new byte[] {5, 0, 3, 1, 2, 1});

        byte[] data = write(m);
        Message3 r = read(data);

        // A byte-equal second write shows that read keeps everything write stores, beyond the
        // fields asserted one by one below.
        assertArrayEquals("a second write of the read message differs", data, write(r));
        assertEquals(1234567890123L, r.getTimestamp());
        assertEquals("13900000001", r.getSource());
        assertEquals("cmpps", r.getSourceGatewayName());
        assertEquals("cmpp.standard", r.getSourceGatewayType());
        assertEquals("smppc", r.getDestinationGatewayName());
        assertEquals("0123456789ABCDEF", r.getMessageId());
        assertEquals("ack-1", r.getAcknowledgedId());
        assertEquals("1065001", r.getSourcePeerAddress());
        assertEquals(2, r.getDestinationCount());
        // The first destination must come back as a MimeAddress, with display name and address
        // still split.
        assertTrue(r.getDestinationPeer(0) instanceof MimeAddress);
        assertEquals("Li Lei", ((MimeAddress) r.getDestinationPeer(0)).getUser());
        assertEquals("lilei@example.com", r.getDestinationPeer(0).getAddress());
        assertEquals("13900000002", r.getDestinationPeerName(1));
        assertEquals(1000000000000L, r.getDate().getTimeInMillis());
        assertTrue(r.isReportNeeded());
        assertEquals(3, r.getRetryCount());
        assertEquals("HELP", r.getServiceCode());
        assertArrayEquals(new byte[] {1, 2, 3}, r.getServiceData());
        assertEquals(60, r.getServiceLevel());
        assertEquals("link0001", r.getLinkId());
        assertEquals(2, r.getPriority());
        assertEquals(5, r.getDeliveryResult());
        assertEquals("DELIVRD", r.getDeliveryStatus());
        // The ServiceID string property is read back through getServiceId.
        assertEquals("svc", r.getServiceId());
        assertEquals(7, r.getIntegerProperty("count", 0));
        assertArrayEquals(new byte[] {5, 0, 3, 1, 2, 1}, r.getBytesProperty("udh", null));

        SmsMultipartBody sms = r.getSmsContent();
        assertEquals(0x40, sms.getClassFlag());
        assertEquals(8, sms.getEncoding());
        // The data equals the submit's msgContent as given, its leading header bytes included.
        assertArrayEquals(submit.msgContent, sms.getData());
        CmppSubmit again = new CmppSubmit(0);
        sms.getPacket(again);
        assertEquals(2, again.pkTotal);
        assertEquals(1, again.pkNumber);
        assertEquals(1, again.tpUdhi);
        // The submit rebuilt by getPacket carries the message's destinations in destTerminalIds;
        // index 1 is the plain address added above.
        assertEquals("13900000002", again.destTerminalIds[1]);
    }
}
