package com.zalrelia.connection;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Objects;

import org.junit.Test;

import com.zalrelia.connection.adapter.SocketAdapter;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cngp.CngpSubmit;
import com.zalrelia.packet.cngp.CngpDeliver;
import com.zalrelia.packet.cngp.CngpSubmitResponse;
import com.zalrelia.packet.cngp.CngpDataPacket;
import com.zalrelia.packet.cngp.CngpProtocolId;

/**
 * CNGP packets written by CngpProtocol (the codec of CngpStreamSession) over a loopback TCP
 * connection and read back by the codec on the other end.
 * Its static helpers are shared by the SMIAS, IDMP, RMI and modem codec tests.
 */
public class CngpProtocolTest {

    /** Opens codec on one end of a loopback TCP connection, as the socket connecter does; returns the other end. */
    static Socket open(AdapterConnection codec) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // client. Leaving the try closes only the listening socket; the accepted peer socket stays
        // open for the caller.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
            Socket peer = server.accept();
            // A read that never gets its bytes fails after 3 seconds instead of hanging the test.
            client.setSoTimeout(3000);
            peer.setSoTimeout(3000);
            // The codec takes the client end, and the caller gets the peer end to write or read
            // raw bytes.
            codec.open(new SocketAdapter(client));
            return peer;
        }
    }

    /** Writes p with the codec a and reads it with the codec b on the other end. */
    static SimplePacket roundTrip(PacketProtocol a, PacketProtocol b, SimplePacket p) throws Exception {
        // b opens on the peer end of a's connection, so both codecs are open before a writes.
        b.open(new SocketAdapter(open(a)));
        a.writePacket(p);
        SimplePacket read = b.readPacket();
        // Both codecs are closed after each packet, so every roundTrip call uses a new connection.
        a.close();
        b.close();
        return read;
    }

    /** Same class, command id, sequence and value of every public field the packet classes declare. */
    static void assertSamePacket(SimplePacket expected, SimplePacket actual) throws Exception {
        assertEquals(expected.getClass(), actual.getClass());
        assertEquals(expected.version, actual.version);
        assertEquals(expected.sequence, actual.sequence);
        // Walks from the concrete class up to SimplePacket without including it. Of SimplePacket's
        // own fields, only version and sequence are compared, above.
        for (Class<?> c = expected.getClass(); c != SimplePacket.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isPublic(f.getModifiers()) || Modifier.isStatic(f.getModifiers())) continue;
                // Held in an array so that deepToString prints array fields by content in the
                // failure message.
                Object[] values = { f.get(expected), f.get(actual) };
                // deepEquals compares byte and String arrays element by element rather than by
                // identity.
                assertTrue(f.getName() + ": " + Arrays.deepToString(values), Objects.deepEquals(values[0], values[1]));
            }
        }
    }

    /** A header with an unknown command id: the codec refuses it, and the session drops the connection. */
    static void assertRefused(PacketProtocol codec, int... header) throws Exception {
        DataOutputStream peer = new DataOutputStream(open(codec).getOutputStream());
        // The length counts its own 4 bytes plus 4 per header int. For example, three header ints
        // give 4 + 12 = 16.
        peer.writeInt(4 + 4 * header.length);
        for (int i : header) peer.writeInt(i);
        try {
            codec.readPacket();
            fail("unknown command read");
        } catch (ConnectionException expected) {
            // The refusal must name the command, which sets it apart from an I/O failure on the
            // same connection.
            assertTrue(expected.getMessage(), expected.getMessage().contains("command"));
        }
        codec.close();
    }

    @Test
    public void submitWithOptionComesBackEqual() throws Exception {
        CngpSubmit submit = new CngpSubmit(7);
        submit.spId = "12345";                  // 10 bytes on the wire
        submit.subType = 1;
        submit.needReport = 1;
        submit.priority = 3;
        submit.serviceId = "HELP";
        submit.feeType = "02";
        submit.feeUserType = 2;
        submit.feeCode = "000100";
        submit.msgFmt = 15;
        submit.atTime = "231225143045032+";
        submit.srcTermId = "10661234";
        submit.chargeTermId = "13912345678";
        submit.destTermIds = new String[] { "13900000001", "13900000002", "13900000003" };
        submit.destTermIdCount = 3;
        submit.msgContent = "hello".getBytes();
        submit.msgLength = 5;
        CngpProtocolId option = new CngpProtocolId();
        option.setProtocolId((byte) 0x7f);
        submit.addOption(option);

        CngpSubmit read = (CngpSubmit) roundTrip(new CngpProtocol(), new CngpProtocol(), submit);

        assertEquals(1, read.options.size());
        CngpDataPacket readOption = (CngpDataPacket) read.options.elementAt(0);
        assertEquals(0x100, readOption.sequenceId);
        // getData may be longer than the option's size, so only the first getSize bytes are
        // compared.
        assertArrayEquals(new byte[] { 0x7f }, Arrays.copyOf(readOption.getData(), readOption.getSize()));
        // The options were checked above, so the read vector is put into submit before every other
        // field is compared.
        submit.options = read.options;
        assertSamePacket(submit, read);
    }

    @Test
    public void deliverAndResponseComeBackEqual() throws Exception {
        CngpDeliver deliver = new CngpDeliver(8);
        deliver.msgId = "0123456789".getBytes();
        deliver.isReport = 0;
        deliver.msgFmt = 8;
        deliver.receiveTime = "20231225143045";
        deliver.srcTermId = "13912345678";
        deliver.destTermId = "10661234";
        deliver.msgContent = "\u4f60\u597d".getBytes("UTF-16BE");
        deliver.msgLength = 4;
        assertSamePacket(deliver, roundTrip(new CngpProtocol(), new CngpProtocol(), deliver));

        CngpSubmitResponse response = new CngpSubmitResponse(7);
        response.status = 45;
        response.msgId = "ABCDEFGHIJ".getBytes();
        assertSamePacket(response, roundTrip(new CngpProtocol(), new CngpProtocol(), response));
    }

    @Test
    public void unknownCommandIsRefused() throws Exception {
        // The first int is the command id the codec must refuse. With two more ints, the length
        // written is 16.
        assertRefused(new CngpProtocol(), 0x00000009, 0, 1);
    }
}
