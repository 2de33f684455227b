/*
 * Writes an MMS m-send-req with MmsMultipartBody.writeTo and reads it back with parse, using
 * helpers that build addresses and parts. The first test checks the leading header bytes, each
 * field read back, and that writing the parsed message reproduces the same bytes. The second test
 * feeds raw part headers to MmsMultipartHeader.readRaw and checks the content type and Content-ID
 * it reads.
 */
package com.zalrelia.message.mms;

import static org.junit.Assert.*;

import com.zalrelia.TimeStamp2;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class MmsMultipartBodyTest {

    static MmsContentType address(String text) {
        MmsContentType address = new MmsContentType();
        address.assignAddress(text);
        return address;
    }

    /**
     * Adds the new part to the body and returns it, so callers can set more, such as a
     * disposition. The charset may be null, as it is for the image.
     */
    static Multipart part(MmsMultipartBody body, String type, String charset, String id, byte[] data) {
        Multipart part = body.createPart();
        part.setContentType(type);
        part.setCharset(charset);
        part.setContentId(id);
        part.setData(data);
        body.addPart(part);
        return part;
    }

    // as MM1Gateway writes a message (createRequestPacket) and reads one (parse)
    static Message3 parse(byte[] pdu) throws IOException {
        Message3 message = new Message3();
        // Only the MMS content is parsed, yet type, ids, addresses and subject read back
        // afterwards, so this parse fills the message's header fields as well as its parts.
        message.getMmsContent().parse(new ByteArrayInputStream(pdu));
        return message;
    }

    static byte[] write(Message3 message) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.getMmsContent().writeTo(out);
        return out.toByteArray();
    }

    @Test
    public void anMSendReqIsWrittenAndReadBack() throws IOException {
        Message3 m = new Message3();
        m.setType("m-send-req");
        m.setTransactionId("T0001");
        m.setVersion("16");
        m.setDate(new TimeStamp2(1796940395000L));
        m.setSourcePeer(address("+8613900000001/TYPE=PLMN"));
        m.addDestinationPeer(address("+8613900000002/TYPE=PLMN"));
        m.addDestinationPeer(address("+8613900000003/TYPE=PLMN"));
        m.setSubject("\u4f60\u597d MMS");
        m.setReportNeeded(true);
        MmsMultipartBody body = m.getMmsContent();
        body.setContentType("application/vnd.wap.multipart.mixed");
        byte[] text = "\u4f60\u597d, world".getBytes(StandardCharsets.UTF_8);
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0x3b};
        part(body, "text/plain", "UTF8", "<t1>", text);
        part(body, "image/gif", null, "<i1>", gif).setDisposition("I1.gif");
        // The entry count is set by hand to match the two parts added above.
        body.setEntryCount(2);

        byte[] pdu = write(m);
        // X-Mms-Message-Type: m-send-req, X-Mms-Transaction-ID: T0001, X-Mms-MMS-Version: 1.0
        assertArrayEquals(new byte[] {(byte) 0x8c, (byte) 0x80, (byte) 0x98, 'T', '0', '0', '0', '1', 0, (byte) 0x8d, (byte) 0x90},
            Arrays.copyOf(pdu, 11));

        Message3 r = parse(pdu);
        assertEquals("m-send-req", r.getType());
        assertEquals("T0001", r.getTransactionId());
        assertEquals("16", r.getVersion());
        assertEquals(1796940395000L, r.getDate().getTimeInMillis());
        // The source reads back without its /TYPE=PLMN suffix through getAddress, while a
        // destination's peer name keeps the suffix.
        assertEquals("+8613900000001", r.getSourcePeer().getAddress());
        assertEquals(2, r.getDestinationCount());
        assertEquals("+8613900000003/TYPE=PLMN", r.getDestinationPeerName(1));
        assertEquals("\u4f60\u597d MMS", r.getSubject());
        assertTrue(r.isReportNeeded());

        MmsMultipartBody content = r.getMmsContent();
        assertEquals("application/vnd.wap.multipart.mixed", content.getContentType());
        assertEquals(2, content.getPartCount());
        Multipart first = content.getPart(0), second = content.getPart(1);
        assertEquals("text/plain", first.getContentType());
        // The charset is read through the part's header, and the Content-ID is returned as the
        // part's name.
        assertEquals("UTF8", first.getHeader().getCharset());
        assertEquals("<t1>", first.getName());
        assertArrayEquals(text, first.getData());
        assertEquals("image/gif", second.getContentType());
        assertEquals("<i1>", second.getName());
        assertArrayEquals(gif, second.getData());
        // Byte-for-byte equality shows that reading then writing loses and reorders nothing,
        // including the two parts and the subject.
        assertArrayEquals("a read message writes the same PDU", pdu, write(r));
    }

    @Test
    public void aPartHeaderWithATextNameIsRead() throws IOException {
        // One header object is read twice; each readRaw takes a content type followed by header
        // fields.
        MmsMultipartHeader header = new MmsMultipartHeader(new Message3());
        header.readRaw(new ByteArrayInputStream(new byte[] {(byte) 0x83, 'X', '-', 'A', 0, 'b', 0})); // text/plain, X-A: b
        assertEquals("text/plain", header.getContentType());
        header.readRaw(new ByteArrayInputStream(new byte[] {(byte) 0x83, (byte) 0xae, 8, (byte) 0x81, (byte) 0x86, 'a', '.', 't', 'x', 't', 0,
            (byte) 0xc0, '<', 'a', '>', 0})); // Content-Disposition: attachment; filename=a.txt, then Content-ID: <a>
        // Getting "<a>" requires the disposition value and its filename to be consumed in full
        // before the Content-ID is read.
        assertEquals("<a>", header.getContentId());
    }
}
