package com.zalrelia.connection;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Socket;

import org.junit.Test;

import com.zalrelia.packet.pdu.DeliverPdu;
import com.zalrelia.packet.pdu.GeneralResponsePdu;
import com.zalrelia.packet.pdu.SubmitPdu;

/**
 * PDU mode through ModemConnection (the codec of ModemSerialStreamSession) against a scripted GSM
 * modem on the other end of a loopback TCP connection: the modem echoes each command and answers it.
 */
public class ModemConnectionTest {

    /** SMS-SUBMIT to +8613912345678 through the centre +8613800210500, UCS2 "你好", as SubmitPdu writes it. */
    static final String SUBMIT = "0891683108200105F0" + "11" + "00" + "0D91683119325476F8" + "00" + "08" + "a7" + "04" + "4f60597d";

    /** SMS-DELIVER from +8613912345678, UCS2 "你好", centre time 2023-12-25 14:30:45 +08, as a modem lists it. */
    static final String DELIVER = "0891683108200105F0040D91683119325476F8000832215241035423044F60597D";

    @Test
    public void submitIsSentAndDeliverIsRead() throws Exception {
        ModemConnection modem = new ModemConnection();
        Socket device = CngpProtocolTest.open(modem);
        String script = "AT+CPMS=\"SM\"\r\n\r\n+CPMS: 1,10,1,10,1,10\r\n\r\nOK\r\n"
                + "AT+CMGS=19\r\r\n> " + SUBMIT + "\u001a\r\n+CMGS: 7\r\n\r\nOK\r\n"
                + "AT+CMGS=19\r\r\n> " + SUBMIT + "\u001a\r\n+CMS ERROR: 500\r\n"
                + "AT+CMGR=1\r\n\r\n+CMGR: 0,,24\r\n" + DELIVER + "\r\n\r\nOK\r\n"
                + "AT+CMGD=1\r\n\r\nOK\r\n";
        device.getOutputStream().write(script.getBytes("ISO-8859-1"));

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
            assertEquals(i == 0 ? 7 : 0, sent.messageReference);
        }

        assertEquals(1, modem.available());
        DeliverPdu deliver = (DeliverPdu) modem.readPacket();
        assertEquals("13800210500", deliver.serviceCenterAddress.digits);
        assertEquals("13912345678", deliver.originalAddress.digits);
        assertEquals(8, deliver.msgFormat);
        assertEquals("\u4f60\u597d", new String(deliver.msgContent, "UTF-16BE"));
        assertEquals("231225143045", deliver.serviceCenterTimestamp.formatCompact());
        assertEquals(1, deliver.sequence);
        modem.close();

        ByteArrayOutputStream written = new ByteArrayOutputStream();
        InputStream in = device.getInputStream();
        for (int c; (c = in.read()) >= 0;) written.write(c);
        assertEquals("AT+CPMS=\"SM\"\r\n" + "AT+CMGS=19\r" + SUBMIT + "\u001a" + "AT+CMGS=19\r" + SUBMIT + "\u001a" + "AT+CMGR=1\r\n" + "AT+CMGD=1\r\n",
                written.toString("ISO-8859-1"));
    }
}
