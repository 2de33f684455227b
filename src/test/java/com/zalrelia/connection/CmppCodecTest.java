/*
 * Round-trips CMPP packets between two codec instances and compares what was sent with what was
 * read, field by field, through reflection. Stream tests open two protocol objects on the ends of
 * one loopback TCP connection with connect, then write on one end and read on the other. Datagram
 * tests use loop to send a packet through one codec to its own UDP socket. fill puts the same
 * values into a 2.0 or a 3.0 submit, so both versions are checked on the same fields. A failure
 * names the field path, such as CmppSubmit.destTerminalIds.
 */
package com.zalrelia.connection;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import org.junit.Test;

import com.zalrelia.connection.adapter.SocketAdapter;
import com.zalrelia.connection.datagram.UdpConnection;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.Cmpp3Submit;
import com.zalrelia.packet.cmpp.Cmpp3Deliver;
import com.zalrelia.packet.cmpp.Cmpp3SubmitResponse;
import com.zalrelia.packet.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppSubmit;
import com.zalrelia.packet.cmpp.CmppSubmitResponse;
import com.zalrelia.packet.cmpp.CmppTerminate;
import com.zalrelia.packet.cmpp.TerminateResponse;

/**
 * CMPP 2.0 and 3.0 packets written by the codecs the sessions use (CmppProtocol and
 * Cmpp3TcpProtocol over TCP, CmppCodec and Cmpp3Protocol over UDP) and read back.
 * Its static helpers are shared by the SMPP, SGIP and SMGP codec tests.
 */
public class CmppCodecTest {

    /** Opens a and b on the two ends of a loopback TCP connection, as the socket connecter and accepter do. */
    static void connect(AdapterConnection a, AdapterConnection b) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection. Closing the server socket at the end of the block leaves the accepted socket
        // open.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The client connects before accept is called; the backlog holds that pending
            // connection, so accept returns it at once.
            Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
            Socket accepted = server.accept();
            // A three-second read timeout makes a codec that waits for bytes that never come fail
            // the test instead of hanging it.
            client.setSoTimeout(3000);
            accepted.setSoTimeout(3000);
            a.open(new SocketAdapter(client));
            b.open(new SocketAdapter(accepted));
        }
    }

    /** Sends p through the datagram codec to itself over loopback UDP and returns what it receives. */
    static SimplePacket loop(ProtocolConnection codec, SimplePacket p) throws Exception {
        // One socket both sends and receives, so the packet comes back to the codec that sent it.
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        socket.setSoTimeout(3000);
        codec.open(new UdpConnection(socket));
        PacketInfo to = new PacketInfo();
        // The destination is this socket's own loopback address and port.
        to.setSender("127.0.0.1");
        to.setRetryCount(socket.getLocalPort()); // the datagram layer keeps the port there
        p.setInfo(to);
        codec.send(p);
        SimplePacket read = codec.receive();
        codec.close();
        return read;
    }

    /** Asserts that read equals sent: same class, command id and sequence, and the same fields, deeply. */
    static void assertSamePacket(SimplePacket sent, SimplePacket read) throws Exception {
        assertNotNull("nothing read", read);
        assertEquals(sent.getClass(), read.getClass());
        // version is compared as the command id; the unknown-command test sets it to an id the
        // reader refuses.
        assertEquals(sent.version, read.version);
        assertEquals(sent.sequence, read.sequence);
        // The class's simple name starts the path, so a mismatch reads like CmppSubmit.msgContent.
        assertSameFields(sent.getClass().getSimpleName(), sent, read);
    }

    /**
     * Recursive comparison. Lists go element by element. Null, arrays and java.* values are
     * compared by deep equality. Any other object is compared on every non-static field declared
     * on its classes below SimplePacket. Each level adds .field or [index] to the path.
     */
    private static void assertSameFields(String path, Object a, Object b) throws Exception {
        if (a instanceof List && b instanceof List) {
            assertEquals(path + ".size", ((List<?>) a).size(), ((List<?>) b).size());
            for (int i = 0; i < ((List<?>) a).size(); i++) {
                assertSameFields(path + "[" + i + "]", ((List<?>) a).get(i), ((List<?>) b).get(i));
            }
        } else if (a == null || b == null || a.getClass().isArray() || a.getClass().getName().startsWith("java.")) {
            // Wrapping each value in an Object array lets deepToString print array contents and
            // null alike.
            assertTrue(path + ": sent " + Arrays.deepToString(new Object[] { a }) + ", read " + Arrays.deepToString(new Object[] { b }),
                Objects.deepEquals(a, b));
        } else {
            // fields of the sent object's classes; those below the protocol packet (header, buffer) are left out
            for (Class<?> c = a.getClass(); c != SimplePacket.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        // Without setAccessible, private and protected fields would throw instead
                        // of being read.
                        f.setAccessible(true);
                        assertSameFields(path + "." + f.getName(), f.get(a), f.get(b));
                    }
                }
            }
        }
    }

    /**
     * Gives every submit field a value other than its default, so a field the codec skips or
     * shifts shows up as a mismatch. Cmpp3Submit goes through here too.
     */
    private static CmppSubmit fill(CmppSubmit s) {
        // Eight distinct bytes make a byte-order slip in the 8-byte id visible.
        s.msgId = 0x0102030405060708L;
        s.registeredDelivery = 1;
        s.msgLevel = 2;
        s.serviceId = "HELP";                  // 10 bytes on the wire
        s.feeUserType = 3;
        s.feeTerminalId = "13900000000";
        s.msgFmt = 8;
        s.msgSrc = "9012";                     // 6 bytes
        s.feeType = "02";
        s.feeCode = "000100";
        s.validTime = "260101120000032+";
        s.srcTerminalId = "1065901234";
        s.destUsrTl = 3;
        // Three numbers, matching destUsrTl 3.
        s.destTerminalIds = new String[] { "13800000001", "13800000002", "13800000003" };
        // With msgFmt 8 (UCS-2), the two characters take 0x00 'h' 0x00 'i', so msgLength is 4
        // bytes.
        s.msgContent = new byte[] { 0, 'h', 0, 'i' };
        s.msgLength = s.msgContent.length;
        s.linkId = "L1";
        return s;
    }

    @Test
    public void cmpp2SubmitResponseAndReportOverStream() throws Exception {
        // esme writes the submit and ismg reads it, then the roles swap for the response, so both
        // directions of one connection are used.
        CmppProtocol esme = new CmppProtocol(), ismg = new CmppProtocol();
        connect(esme, ismg);

        // The submit and its response share sequence 11, as a reply carries the sequence of its
        // request.
        CmppSubmit submit = fill(new CmppSubmit(11));
        esme.writePacket(submit);
        assertSamePacket(submit, ismg.readPacket());

        CmppSubmitResponse response = new CmppSubmitResponse(11);
        response.msgId = 0x1122334455667788L;
        response.result = 8;
        ismg.writePacket(response);
        assertSamePacket(response, esme.readPacket());

        CmppDeliver report = new CmppDeliver(12);
        report.msgId = 77L;
        report.destinationId = "1065901234";
        report.serviceId = "HELP";
        report.srcTerminalId = "13800000001";
        // registeredDelivery 1 marks this deliver as a status report, so its report fields are
        // filled instead of msgContent.
        report.registeredDelivery = 1;
        report.msgLength = 60;
        report.submitId = 0x1122334455667788L;
        report.status = "DELIVRD";
        report.submitTime = "2601011200";
        report.doneTime = "2601011201";
        report.destTerminalId = "13800000001";
        report.smscSequence = 4321;
        report.linkId = "L1";
        ismg.writePacket(report);
        assertSamePacket(report, esme.readPacket());
        esme.close();
        ismg.close();
    }

    @Test
    public void cmpp3SubmitResponseAndReportOverStream() throws Exception {
        Cmpp3TcpProtocol esme = new Cmpp3TcpProtocol(), ismg = new Cmpp3TcpProtocol();
        connect(esme, ismg);

        // fill returns a CmppSubmit, so the cast brings back the 3.0 type needed for the longer
        // linkId below.
        Cmpp3Submit submit = (Cmpp3Submit) fill(new Cmpp3Submit(21));
        submit.linkId = "LINK0123456789";      // 20 bytes in CMPP 3.0
        esme.writePacket(submit);
        assertSamePacket(submit, ismg.readPacket());

        Cmpp3SubmitResponse response = new Cmpp3SubmitResponse(21);
        response.msgId = 0x1122334455667788L;
        response.result = 0x01020304;          // 4 bytes in CMPP 3.0
        ismg.writePacket(response);
        assertSamePacket(response, esme.readPacket());

        Cmpp3Deliver report = new Cmpp3Deliver(22);
        report.msgId = 78L;
        report.destinationId = "1065901234";
        report.serviceId = "HELP";
        report.srcTerminalId = "13800000002";
        report.registeredDelivery = 1;
        report.msgLength = 60;
        report.submitId = 0x1122334455667788L;
        report.status = "EXPIRED";
        report.submitTime = "2601011200";
        report.doneTime = "2601021200";
        report.destTerminalId = "13800000002";
        report.smscSequence = 99;
        report.linkId = "LINK0123456789";
        ismg.writePacket(report);
        assertSamePacket(report, esme.readPacket());
        esme.close();
        ismg.close();
    }

    @Test
    public void datagramCodecsReadTheSubmitBack() throws Exception {
        CmppSubmit submit = fill(new CmppSubmit(31));
        // The same filled submit must also come through the 2.0 datagram codec unchanged.
        assertSamePacket(submit, loop(new CmppCodec(), submit));

        Cmpp3Submit submit3 = (Cmpp3Submit) fill(new Cmpp3Submit(32));
        submit3.destTerminalType = 1; // pseudo numbers: 32 raw bytes each, held as their Base64 text
        // Each of the three numbers gets 32 bytes of its own value (0xA0, 0xA1, 0xA2), so numbers
        // read back in a swapped order fail the comparison.
        for (int i = 0; i < submit3.destUsrTl; i++) {
            byte[] pseudo = new byte[32];
            Arrays.fill(pseudo, (byte) (0xA0 + i));
            submit3.destTerminalIds[i] = Base64.getEncoder().encodeToString(pseudo);
        }
        SimplePacket read3 = loop(new Cmpp3Protocol(), submit3);
        assertSamePacket(submit3, read3);
        assertTrue("pseudo numbers read back pass the datagram session's check", read3.isValid());

        // Only the pseudo source and a two-byte content are set; every other field keeps its
        // default, which must round-trip as well.
        Cmpp3Deliver deliver3 = new Cmpp3Deliver(33);
        deliver3.srcTerminalType = 1;
        deliver3.srcTerminalId = Base64.getEncoder().encodeToString(new byte[32]);
        deliver3.msgContent = new byte[] { 'h', 'i' };
        deliver3.msgLength = 2;
        SimplePacket read = loop(new Cmpp3Protocol(), deliver3);
        assertSamePacket(deliver3, read);
        assertTrue("a pseudo source read back passes the check", read.isValid());
    }

    @Test
    public void unknownCommandFailsAndTerminateEndsBothSides() throws Exception {
        CmppProtocol esme = new CmppProtocol(), ismg = new CmppProtocol();
        connect(esme, ismg);

        // A well-formed terminate whose version is changed to 0x0f carries a command id the reader
        // does not accept.
        CmppTerminate unknown = new CmppTerminate(40);
        unknown.version = 0x0000000f;
        esme.writePacket(unknown);
        // The method reference is the code assertThrows runs, and the ConnectionException it
        // raises is returned as e.
        ConnectionException e = assertThrows(ConnectionException.class, ismg::readPacket);
        assertTrue(e.getMessage(), e.getMessage().contains("invalid CMPP command"));

        // The next packet on the same connection can only be read correctly if the failed read
        // consumed all of the unknown packet.
        esme.writePacket(new CmppTerminate(41));
        assertEquals(CmppTerminate.class, ismg.readPacket().getClass());
        ismg.writePacket(new TerminateResponse(41));
        assertEquals(TerminateResponse.class, esme.readPacket().getClass());
        // After a terminate and its response, both the side that sent it and the side that
        // answered report terminated.
        assertTrue(esme.isTerminated());
        assertTrue(ismg.isTerminated());
        esme.close();
        ismg.close();
    }
}
