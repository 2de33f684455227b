/*
 * Drives the SMPP 3.4 codecs with the CmppCodecTest helpers. Two SmppConnection instances joined
 * by connect use send and readPacket to exchange a bind, single and multi-destination submits, and
 * their responses. loop takes a submit and an outbind through an SmppCodec. A generic filler gives
 * both submit kinds the same optional fields, including a message_payload. The last test shows
 * that a refused command leaves the pair usable for an unbind that terminates both ends.
 */
package com.zalrelia.connection;

import static com.zalrelia.connection.CmppCodecTest.assertSamePacket;
import static com.zalrelia.connection.CmppCodecTest.connect;
import static com.zalrelia.connection.CmppCodecTest.loop;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

import com.zalrelia.packet.smpp.BindTransmitterPacket;
import com.zalrelia.packet.smpp.BindTransmitterResponsePacket;
import com.zalrelia.packet.smpp.DestinationAddress;
import com.zalrelia.packet.smpp.DestinationAddressList;
import com.zalrelia.packet.smpp.FlaggedPacket;
import com.zalrelia.packet.smpp.SmeAddress;
import com.zalrelia.packet.smpp.SubmitMultiPacket;
import com.zalrelia.packet.smpp.SubmitMultiResponsePacket;
import com.zalrelia.packet.smpp.SubmitSmPacket;
import com.zalrelia.packet.smpp.SubmitSmResponsePacket;
import com.zalrelia.packet.smpp.UnbindPacket;
import com.zalrelia.packet.smpp.UnbindResponsePacket;
import com.zalrelia.packet.smpp.VendorPdu;

/**
 * SMPP 3.4 packets written by the codecs the sessions use (SmppConnection over TCP,
 * SmppCodec over UDP) and read back.
 */
public class SmppCodecTest {

    /**
     * Works on any FlaggedPacket, so submit_sm and submit_multi share one set of values. smLength
     * follows the short message, and the fields are non-default so the comparison covers them.
     */
    private static <T extends FlaggedPacket> T fill(T p) {
        p.serviceType = "WAP";
        p.source.ton = 1;
        p.source.npi = 1;
        p.source.address = "1065901234";
        p.destination.ton = 2;
        p.destination.address = "13800000001";
        p.esmClass = 0x40;
        p.protocolId = 0x7f;
        p.priorityFlag = 1;
        p.validityPeriod = "000001000000000R";
        p.registeredDelivery = 1;
        p.dataCoding = 8;
        p.shortMessage = new byte[] { 5, 0, 3, 9, 2, 1 };
        p.smLength = p.shortMessage.length;
        VendorPdu payload = new VendorPdu(); // message_payload, the long message path
        payload.setData(new byte[] { 'l', 'o', 'n', 'g' });
        p.setPayload(payload);
        return p;
    }

    @Test
    public void bindAndSubmitOverStream() throws Exception {
        // Each stream test opens its own pair and closes both at the end, so no connection state
        // carries over between tests.
        SmppConnection esme = new SmppConnection(), smsc = new SmppConnection();
        connect(esme, smsc);

        BindTransmitterPacket bind = new BindTransmitterPacket(1);
        bind.systemId = "901234";
        bind.password = "pw";
        bind.source.ton = 1;
        bind.source.address = "1065";
        esme.send(bind);
        assertSamePacket(bind, smsc.readPacket());

        BindTransmitterResponsePacket bound = new BindTransmitterResponsePacket(1);
        bound.systemId = "smsc";
        // A non-zero status on the bind response must also round-trip unchanged.
        bound.status = 14;
        smsc.send(bound);
        assertSamePacket(bound, esme.readPacket());

        SubmitSmPacket submit = fill(new SubmitSmPacket(2));
        esme.send(submit);
        assertSamePacket(submit, smsc.readPacket());

        SubmitSmResponsePacket response = new SubmitSmResponsePacket(2);
        response.messageId = "0A1B";
        smsc.send(response);
        assertSamePacket(response, esme.readPacket());
        esme.close();
        smsc.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void submitMultiOverStream() throws Exception {
        SmppConnection esme = new SmppConnection(), smsc = new SmppConnection();
        connect(esme, smsc);

        SubmitMultiPacket multi = fill(new SubmitMultiPacket(3));
        multi.destination.ton = 0; // submit_multi has the list in place of the destination
        multi.destination.address = null;
        // One entry of each kind: destFlag 1 with an SME address, and destFlag 2 with a
        // distribution list name.
        DestinationAddress sme = new DestinationAddress(), list = new DestinationAddress();
        sme.destFlag = 1;
        sme.smeAddress = new SmeAddress();
        sme.smeAddress.ton = 1;
        sme.smeAddress.address = "13800000002";
        list.destFlag = 2;
        list.distributionListName = "friends";
        // the list has no adder: a peer's submit_multi fills it when read
        Field f = DestinationAddressList.class.getDeclaredField("destinations");
        // The destinations field is read by reflection and the two entries are appended to its
        // Vector directly, which is why the test suppresses the unchecked warning.
        f.setAccessible(true);
        ((Vector<Object>) f.get(multi.destinations)).add(sme);
        ((Vector<Object>) f.get(multi.destinations)).add(list);
        esme.send(multi);
        // The read packet must match the written one with both entries included.
        assertSamePacket(multi, smsc.readPacket());

        SubmitMultiResponsePacket response = new SubmitMultiResponsePacket(3);
        response.messageId = "0A1C";
        smsc.send(response);
        assertSamePacket(response, esme.readPacket());
        esme.close();
        smsc.close();
    }

    @Test
    public void datagramCodecReadsTheSubmitBack() throws Exception {
        // The same filled submit, payload included, goes through the datagram codec.
        SubmitSmPacket submit = fill(new SubmitSmPacket(4));
        assertSamePacket(submit, loop(new SmppCodec(), submit));
    }

    /** an outbind of the SMSC: a command of its own, with system_id and password first as a bind has them */
    private static BindTransmitterPacket outbind() {
        BindTransmitterPacket outbind = new BindTransmitterPacket(7);
        // Only version differs from a plain bind, and the readers are checked for that value
        // alone.
        outbind.version = 0x0000000b;
        outbind.systemId = "smsc";
        outbind.password = "pw";
        return outbind;
    }

    @Test
    public void outbindIsReadOverStreamAndDatagram() throws Exception {
        SmppConnection esme = new SmppConnection(), smsc = new SmppConnection();
        connect(esme, smsc);
        smsc.send(outbind());
        // Both the stream connection and the datagram codec accept this value rather than refusing
        // it as unknown.
        assertEquals(0x0000000b, esme.readPacket().version);
        assertEquals(0x0000000b, loop(new SmppCodec(), outbind()).version);
        esme.close();
        smsc.close();
    }

    @Test
    public void unknownCommandFailsAndUnbindEndsBothSides() throws Exception {
        SmppConnection esme = new SmppConnection(), smsc = new SmppConnection();
        connect(esme, smsc);

        UnbindPacket unknown = new UnbindPacket(5);
        // With this version the packet is one the reading connection rejects with
        // ConnectionException.
        unknown.version = 0x0000000e;
        esme.send(unknown);
        ConnectionException e = assertThrows(ConnectionException.class, smsc::readPacket);
        assertTrue(e.getMessage(), e.getMessage().contains("invalid SMPP command"));

        // The pair keeps working after the refused packet: an unbind and its response pass, and
        // both connections then report themselves terminated.
        esme.send(new UnbindPacket(6));
        assertEquals(UnbindPacket.class, smsc.readPacket().getClass());
        smsc.send(new UnbindResponsePacket(6));
        assertEquals(UnbindResponsePacket.class, esme.readPacket().getClass());
        assertTrue(esme.isTerminated());
        assertTrue(smsc.isTerminated());
        esme.close();
        smsc.close();
    }
}
