/*
 * Drives SMS packets through the round trips a gateway uses: wire serializes a packet with a
 * protocol's wrap and reads it back with unwrap, and relay stores the received packet in a
 * Message3 and passes it through Message3Test's write and read. Each test then has the relayed
 * message's SMS content fill a fresh outgoing packet and checks what survives: the UDH and part
 * numbers of a three-part CMPP text, a GB2312 body turned into UCS2, and a 300-byte SMPP body.
 */
package com.zalrelia.message.sms;

import static org.junit.Assert.*;

import com.zalrelia.connection.CmppProtocol;
import com.zalrelia.connection.SmppConnection;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Message3Test;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.CmppSubmit;
import com.zalrelia.packet.smpp.SubmitSmPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * The gateways split and join no long text themselves: each part of a concatenated
 * short message is one packet with its UDH in the content, and crosses the gateway as
 * one Message3 (PacketGateway.toMessage: getSmsContent().setPacket; the caches:
 * writeFields/readFields; CmppGateway/SmppGateway.createRequestPacket:
 * getSmsContent().getPacket). A text too long for one SMPP short_message goes in
 * message_payload.
 */
public class SmsMultipartBodyTest {

    /**
     * A step that may throw, so the wrap and unwrap methods of CmppProtocol and SmppConnection can
     * be passed as method references.
     */
    interface Codec { SimplePacket apply(SimplePacket p) throws Exception; }

    // as PacketProtocol.writePacket and readPacket move a packet over a stream
    static SimplePacket wire(SimplePacket packet, Codec wrap, Codec unwrap) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Only the wrapped form is written, and the reader gets back a plain SimplePacket, so
        // unwrap must rebuild the typed packet that the callers cast to.
        wrap.apply(packet).writeTo(out);
        out.flush();
        SimplePacket raw = new SimplePacket();
        raw.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return unwrap.apply(raw);
    }

    static Message3 relay(SimplePacket received) throws Exception {
        Message3 message = new Message3();
        // The packet goes into the content before the write and read, so the assertions see only
        // what the Message3 round trip keeps.
        message.getSmsContent().setPacket(received);
        return Message3Test.read(Message3Test.write(message));
    }

    @Test
    public void concatenatedCmppPartsCrossTheGatewayAndJoinToTheText() throws Exception {
        StringBuilder text = new StringBuilder();
        // Appends numbered sentences until there are at least 300 characters; the next line cuts
        // exactly 300, all ASCII, so there is one byte per character.
        for (int i = 0; text.length() < 300; i++) text.append("part of a long text ").append(i).append(". ");
        byte[] data = text.substring(0, 300).getBytes(StandardCharsets.US_ASCII);
        // Each part keeps 6 of its 140 bytes for the UDH, so chunk is 134 and total rounds up:
        // (300 + 133) / 134 = 3, giving parts of 134, 134 and 32 bytes.
        int chunk = 140 - 6, total = (data.length + chunk - 1) / chunk;
        CmppProtocol cmpp = new CmppProtocol();
        ByteArrayOutputStream joined = new ByteArrayOutputStream();

        for (int n = 1; n <= total; n++) {
            byte[] part = Arrays.copyOfRange(data, (n - 1) * chunk, Math.min(n * chunk, data.length));
            CmppSubmit submit = new CmppSubmit(n);
            submit.pkTotal = (byte) total;
            submit.pkNumber = (byte) n;
            // tpUdhi 1 says the content starts with a UDH, and pkTotal and pkNumber repeat the
            // count and sequence that the header also holds.
            submit.tpUdhi = 1;
            submit.msgFmt = 0;
            submit.srcTerminalId = "1065001";
            submit.destUsrTl = 1;
            submit.destTerminalIds = new String[] {"13900000002"};
            submit.msgContent = new byte[6 + part.length];
            // Concatenation header: header length 5, element 0 of length 3, reference 0x2a shared
            // by all parts, then the total and this part's number.
            System.arraycopy(new byte[] {5, 0, 3, 0x2a, (byte) total, (byte) n}, 0, submit.msgContent, 0, 6);
            System.arraycopy(part, 0, submit.msgContent, 6, part.length);
            submit.msgLength = submit.msgContent.length;

            Message3 message = relay(wire(submit, cmpp::wrap, cmpp::unwrap));
            assertEquals(0x40, message.getSmsContent().getClassFlag());

            CmppSubmit out = new CmppSubmit(0);
            // A blank submit is filled from the relayed content, so every field asserted below
            // comes from the message and not from the input packet.
            message.getSmsContent().getPacket(out);
            CmppSubmit sent = (CmppSubmit) wire(out, cmpp::wrap, cmpp::unwrap);
            assertEquals(1, sent.tpUdhi);
            assertEquals(total, sent.pkTotal);
            assertEquals(n, sent.pkNumber);
            assertEquals(0, sent.msgFmt);
            assertEquals("13900000002", sent.destTerminalIds[0]);
            // 6 header bytes plus at most 134 text bytes keep each part within 140.
            assertTrue("part over 140 bytes", sent.msgLength <= 140);
            assertEquals(sent.msgLength, sent.msgContent.length);
            assertArrayEquals(new byte[] {5, 0, 3, 0x2a, (byte) total, (byte) n}, Arrays.copyOf(sent.msgContent, 6));
            // Skipping the 6 header bytes and appending parts 1 to total in order must rebuild the
            // 300 characters checked after the loop.
            joined.write(sent.msgContent, 6, sent.msgLength - 6);
        }
        assertEquals(text.substring(0, 300), joined.toString("US-ASCII"));
    }

    @Test
    public void aGb2312SubmitBecomesAUcs2Message() throws Exception {
        String text = "\u4f60\u597d\uff0c\u4e16\u754c";
        CmppSubmit submit = new CmppSubmit(1);
        // msgFmt 15 marks the body as GB2312, matching how the text is encoded below.
        submit.msgFmt = 15;
        submit.destUsrTl = 1;
        submit.destTerminalIds = new String[] {"13900000002"};
        submit.msgContent = text.getBytes("GB2312");
        submit.msgLength = submit.msgContent.length;
        CmppProtocol cmpp = new CmppProtocol();

        Message3 message = relay(wire(submit, cmpp::wrap, cmpp::unwrap));
        // After the relay, the content reports encoding 8 and still yields the original text, so
        // the GB2312 bytes were read as characters.
        assertEquals(8, message.getSmsContent().getEncoding());
        assertEquals(text, message.getContent());

        CmppSubmit out = new CmppSubmit(0);
        message.getSmsContent().getPacket(out);
        CmppSubmit sent = (CmppSubmit) wire(out, cmpp::wrap, cmpp::unwrap);
        assertEquals(8, sent.msgFmt);
        // The outgoing submit carries format 8 and the text as big-endian UTF-16, two bytes for
        // each of these characters.
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_16BE), sent.msgContent);
    }

    @Test
    public void aTextOverTheShortMessageGoesInMessagePayload() throws Exception {
        byte[] data = new byte[300];
        Arrays.fill(data, (byte) 'x');
        // A distinct last byte makes the final array check fail if the body comes back cut short
        // or shifted.
        data[299] = '!';
        Message3 message = new Message3();
        message.addDestinationPeerAddress("13900000002");
        message.getSmsContent().setContent(data);
        SmppConnection smpp = new SmppConnection();

        SubmitSmPacket out = new SubmitSmPacket(1);
        message.getSmsContent().getPacket(out);
        // smLength 0 before the wire shows that none of the 300 bytes went into short_message.
        assertEquals(0, out.smLength);
        SubmitSmPacket sent = (SubmitSmPacket) wire(out, smpp::wrap, smpp::unwrap);
        assertEquals("13900000002", sent.destinationAddress.address);

        Message3 received = relay(sent);
        // Relayed from the received submit, all 300 bytes must come back out of getData.
        assertArrayEquals(data, received.getSmsContent().getData());
    }
}
