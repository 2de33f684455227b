/*
 * Parses a multipart mail with encoded headers, a quoted-printable text part and a base64
 * attachment into a Message3. It checks the result after three steps: the first parse, a pass
 * through Message3Test's write and read, and writing with MimeBody.writeTo followed by a second
 * parse. check holds the expected values, so every step must give the same addresses, subject,
 * date and part data. The written form must also keep every line at or under 998 characters.
 */
package com.zalrelia.message.mime;

import static org.junit.Assert.*;

import com.zalrelia.message.Message3;
import com.zalrelia.message.Message3Test;
import com.zalrelia.message.Multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MimeBodyTest {

    /**
     * Lines end in \r\n, and the To and Content-Type headers continue on tab-started folded lines.
     */
    static final String MAIL =
        "Return-Path: <zhang@example.com>\r\n"
        + "From: =?UTF-8?B?5byg5LiJ?= <zhang@example.com>\r\n"
        + "To: \"Li Si\" <lisi@example.org>,\r\n"
        + "\t=?GB2312?Q?=CD=F5=CE=E5?= <wangwu@example.net>\r\n"
        + "Cc: <zhao@example.org>\r\n"
        + "Subject: =?UTF-8?B?5rWL6K+V?= =?ISO-8859-1?Q?caf=E9_report?=\r\n"
        + "Date: Thu, 10 Dec 2026 22:06:35 +0000\r\n"
        + "Message-ID: <20261210220635.1@example.com>\r\n"
        + "MIME-Version: 1.0\r\n"
        + "Content-Type: multipart/mixed;\r\n"
        + "\tboundary=\"----=_Part_0_1\"\r\n"
        + "\r\n"
        + "This is a multi-part message in MIME format.\r\n"
        + "\r\n"
        + "------=_Part_0_1\r\n"
        + "Content-Type: text/plain; charset=\"UTF-8\"\r\n"
        + "Content-Transfer-Encoding: quoted-printable\r\n"
        + "\r\n"
        + "Hello =E4=BD=A0=E5=A5=BD, a soft=\r\n"
        + " break and a=3Dsign.\r\n"
        + "Second line.\r\n"
        + "------=_Part_0_1\r\n"
        + "Content-Type: application/octet-stream; name=\"data.bin\"\r\n"
        + "Content-Transfer-Encoding: base64\r\n"
        + "Content-Disposition: attachment; filename=\"data.bin\"\r\n"
        + "\r\n"
        + "AAECAwQFBgcICQoLDA0ODxAREhMUFRYXGBkaGxwdHh8gISIjJCUmJygpKissLS4vMDEyMzQ1Njc4\r\n"
        + "OTo7PD0+P0BBQkNERUZHSElKS0xNTk9QUVJTVFVWV1hZWltcXV5fYGFiY2RlZmdoaWprbG1ub3Bx\r\n"
        + "cnN0dXZ3eHl6e3x9fn+AgYKDhIWGh4iJiouMjY6PkJGSk5SVlpeYmZqbnJ2en6ChoqOkpaanqKmq\r\n"
        + "q6ytrq+wsbKztLW2t7i5uru8vb6/wMHCw8TFxsfIycrLzM3Oz9DR0tPU1dbX2Nna29zd3t/g4eLj\r\n"
        + "5OXm5+jp6uvs7e7v8PHy8/T19vf4+fr7/P3+/w==\r\n"
        + "------=_Part_0_1--\r\n";

    // as the POP3 gateway loads a mail: Message3.getMimeContent().parse
    static Message3 parse(byte[] mail) throws IOException {
        Message3 message = new Message3();
        // parse fills both the message headers and the body: check reads addresses from the
        // Message3 and parts from getMimeContent.
        message.getMimeContent().parse(new ByteArrayInputStream(mail));
        return message;
    }

    static void check(Message3 m) {
        // Cast to MimeAddress to reach the decoded display name as well as the address.
        MimeAddress from = (MimeAddress) m.getSourcePeer();
        assertEquals("zhang@example.com", from.getAddress());
        assertEquals("\u5f20\u4e09", from.getUser());
        // Three destinations: the two To addresses, then the Cc, in header order.
        assertEquals(3, m.getDestinationCount());
        assertEquals("lisi@example.org", m.getDestinationPeer(0).getAddress());
        assertEquals("Li Si", ((MimeAddress) m.getDestinationPeer(0)).getUser());
        assertEquals("wangwu@example.net", m.getDestinationPeer(1).getAddress());
        assertEquals("\u738b\u4e94", ((MimeAddress) m.getDestinationPeer(1)).getUser());
        assertEquals("zhao@example.org", m.getDestinationPeer(2).getAddressText());
        assertEquals("\u6d4b\u8bd5caf\u00e9 report", m.getSubject());
        assertEquals(1796940395000L, m.getDate().getTimeInMillis());

        MimeBody body = m.getMimeContent();
        assertEquals("multipart/mixed", body.getContentType());
        assertEquals(2, body.getPartCount());
        Multipart text = body.getPart(0);
        assertEquals("text/plain", text.getContentType());
        assertEquals("UTF-8", text.getHeader().getCharset());
        // The soft break (= at the end of a line) is removed, =3D becomes =, and the hard break
        // before Second line stays as \r\n.
        assertEquals("Hello \u4f60\u597d, a soft break and a=sign.\r\nSecond line.",
            new String(text.getData(), StandardCharsets.UTF_8));
        Multipart attachment = body.getPart(1);
        assertEquals("application/octet-stream", attachment.getContentType());
        assertEquals("attachment; filename=\"data.bin\"", attachment.getHeader().getContentDisposition());
        // The attachment must decode to the 256 bytes 0 to 255 in order.
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        assertArrayEquals(bytes, attachment.getData());
    }

    @Test
    public void aMultipartMailIsParsedWrittenAndParsedAgain() throws IOException {
        // ISO-8859-1 turns each char of MAIL into one byte, so the parser gets the text byte for
        // byte.
        Message3 m = parse(MAIL.getBytes(StandardCharsets.ISO_8859_1));
        check(m);

        // kept in a message cache between the gateways
        m = Message3Test.read(Message3Test.write(m));
        check(m);

        // as the SMTP/POP3 gateways save a mail: MimeBody.writeTo
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.getMimeContent().writeTo(out);
        // Decoding back with ISO-8859-1 maps bytes to chars one to one, so each line length counts
        // bytes.
        String written = out.toString("ISO-8859-1");
        for (String line : written.split("\r\n"))
            assertTrue("line over 998 characters", line.length() <= 998);
        Message3 again = parse(out.toByteArray());
        check(again);
        // Message-ID is only checked on the mail reparsed after writeTo.
        assertEquals("<20261210220635.1@example.com>", again.getMessageId());
    }
}
