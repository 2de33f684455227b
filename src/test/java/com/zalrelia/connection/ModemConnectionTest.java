package com.zalrelia.connection;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalrelia.message.Message3;
import com.zalrelia.packet.pdu.DeliverPdu;
import com.zalrelia.packet.pdu.GeneralResponsePdu;
import com.zalrelia.packet.pdu.SubmitPdu;

import modem.GsmModem;

/**
 * PDU mode through ModemConnection (the codec of ModemSerialStreamSession) against a scripted GSM
 * modem on the other end of a loopback TCP connection: the modem echoes each command and answers it.
 */
public class ModemConnectionTest {

    @Rule public TemporaryFolder temporary = new TemporaryFolder();

    /** SMS-SUBMIT to +8613912345678 through the centre +8613800210500, UCS2 "你好", as SubmitPdu writes it. */
    static final String SUBMIT = "0891683108200105F0" + "11" + "00" + "0D91683119325476F8" + "00" + "08" + "a7" + "04" + "4f60597d";

    /** SMS-DELIVER from +8613912345678, UCS2 "你好", centre time 2023-12-25 14:30:45 +08, as a modem lists it. */
    static final String DELIVER = "0891683108200105F0040D91683119325476F8000832215241035423044F60597D";

    @Test
    public void submitIsSentAndDeliverIsRead() throws Exception {
        ModemConnection modem = new ModemConnection();
        Socket device = CngpProtocolTest.open(modem);
        // The script is written in full before any command is sent, so its answers must come in
        // the order the calls below make them: capacity, two submits, then the stored message.
        // Each answer follows the modem's echo of its command.
        String script = "AT+CPMS=\"SM\"\r\n\r\n+CPMS: 1,10,1,10,1,10\r\n\r\nOK\r\n"
                + "AT+CMGS=19\r\r\n> " + SUBMIT + "\u001a\r\n+CMGS: 7\r\n\r\nOK\r\n"
                + "AT+CMGS=19\r\r\n> " + SUBMIT + "\u001a\r\n+CMS ERROR: 500\r\n"
                + "AT+CMGR=1\r\n\r\n+CMGR: 0,,24\r\n" + DELIVER + "\r\n\r\nOK\r\n"
                + "AT+CMGD=1\r\n\r\nOK\r\n";
        // ISO-8859-1 turns each character, including Ctrl-Z, into exactly one byte.
        device.getOutputStream().write(script.getBytes("ISO-8859-1"));

        // The expected 10 matches the second number of the +CPMS answer in the script.
        assertEquals(10, modem.getCapacity());

        String[] results = { "OK", "+CMS ERROR: 500" };   // what the message layer reads as sent or failed
        for (int i = 0; i < results.length; i++) {
            SubmitPdu submit = new SubmitPdu(5 + i);
            submit.serviceCenterAddress.digits = "13800210500";
            submit.terminalAddress.digits = "8613912345678";
            submit.msgFormat = 8;
            submit.validPeriod = (byte) 0xa7;
            submit.msgContent = "\u4f60\u597d".getBytes("UTF-16BE");
            modem.writePacket(submit);
            GeneralResponsePdu sent = (GeneralResponsePdu) modem.readPacket();
            assertEquals(results[i], sent.result);
            assertEquals(5 + i, sent.sequence);
            // 7 comes from "+CMGS: 7". The failed submit has no reference, so it reads as 0.
            assertEquals(i == 0 ? 7 : 0, sent.messageReference);
        }

        // The expected 1 matches the first number of the +CPMS answer in the script.
        assertEquals(1, modem.available());
        DeliverPdu deliver = (DeliverPdu) modem.readPacket();
        assertEquals("13800210500", deliver.serviceCenterAddress.digits);
        assertEquals("13912345678", deliver.originalAddress.digits);
        assertEquals(8, deliver.msgFormat);
        assertEquals("\u4f60\u597d", new String(deliver.msgContent, "UTF-16BE"));
        assertEquals("231225143045", deliver.serviceCenterTimestamp.formatCompact());
        assertEquals(1703485845L, deliver.serviceCenterTimestamp.getTimeInMillis() / 1000);   // 2023-12-25 06:30:45 UTC
        // This matches the storage index 1 that AT+CMGR=1 reads.
        assertEquals(1, deliver.sequence);
        // Closing before draining the device end lets the read loop reach end of stream instead of
        // waiting for the 3 second timeout.
        modem.close();

        ByteArrayOutputStream written = new ByteArrayOutputStream();
        InputStream in = device.getInputStream();
        for (int c; (c = in.read()) >= 0;) written.write(c);
        // CMGS ends with a bare \r and the PDU ends with Ctrl-Z and no line end. The other
        // commands end with \r\n. After the stored message is read, it is deleted with AT+CMGD=1.
        assertEquals("AT+CPMS=\"SM\"\r\n" + "AT+CMGS=19\r" + SUBMIT + "\u001a" + "AT+CMGS=19\r" + SUBMIT + "\u001a" + "AT+CMGR=1\r\n" + "AT+CMGD=1\r\n",
                written.toString("ISO-8859-1"));
    }

    /**
     * Through the modem stand-in: "Hello" with no coding set (as the console's cmpp_submit makes it) goes out
     * in 7-bit, "你好" in UCS2, and the stand-in keeps both decoded; a 7-bit and a UCS2 SMS that it hands over
     * are read with their number and text.
     */
    @Test(timeout = 20000)
    public void septetAndUcs2TextThroughTheModemStandIn() throws Exception {
        File folder = temporary.getRoot();
        Files.write(new File(folder, "inbox").toPath(), "13912345678 Hello\n13912345679 \u4f60\u597d\n".getBytes(StandardCharsets.UTF_8));
        ModemConnection modem = new ModemConnection();
        Socket device = CngpProtocolTest.open(modem);
        new Thread(() -> {
            try { new GsmModem(folder).serve(device.getInputStream(), device.getOutputStream()); } catch (Exception closed) {}
        }).start();
        assertEquals(10, modem.getCapacity());

        for (String text : new String[] { "Hello", "\u4f60\u597d" }) {
            Message3 message = new Message3();
            message.setDestinationPeers("13912345678");
            // Only non-ASCII text sets coding 8. ASCII text keeps the default so that it goes out
            // in 7-bit.
            if (text.charAt(0) > 0x7f) message.getSmsContent().setEncoding((byte) 8);
            message.getSmsContent().setContent(text.getBytes(text.charAt(0) > 0x7f ? StandardCharsets.UTF_16BE : StandardCharsets.US_ASCII));
            SubmitPdu submit = new SubmitPdu(1);
            submit.serviceCenterAddress.digits = "13800210500";
            message.getSmsContent().writeTo(submit);   // as PDUGateway makes the submit of a message
            modem.writePacket(submit);
            assertEquals("OK", ((GeneralResponsePdu) modem.readPacket()).result);
        }
        // Each line holds the hex PDU, the number and the decoded text, separated by tabs. The two
        // PDUs differ in their coding byte and user data.
        assertEquals(Arrays.asList("0891683108200105F011000B813119325476F800000005c8329bfd06\t13912345678\tHello",
                "0891683108200105F011000B813119325476F8000800044f60597d\t13912345678\t\u4f60\u597d"),
                Files.readAllLines(new File(folder, "sent").toPath(), StandardCharsets.UTF_8));

        String[][] inbox = { { "13912345678", "Hello", "US-ASCII" }, { "13912345679", "\u4f60\u597d", "UTF-16BE" } };
        for (String[] sms : inbox) {
            // Messages are handed over one at a time, so exactly one is available before each
            // read.
            assertEquals(1, modem.available());
            DeliverPdu deliver = (DeliverPdu) modem.readPacket();
            assertEquals(sms[0], deliver.originalAddress.digits);
            assertEquals(sms[1], new String(deliver.msgContent, sms[2]));
        }
        modem.close();
        device.close();
    }
}
