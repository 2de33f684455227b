/*
 * Converts between Message3 objects and RMI packets by Java-serializing the message into a
 * GZIP-compressed byte array, and back again. createRequestPacket picks a report or a submit
 * packet by whether the message is a delivery report. toMessage picks the decoding path by the
 * packet's version field: 4 for a message, 5 for a report. Both methods log any failure and return
 * null, and each may stamp an identifier taken from the inherited counter.
 */
package com.zalrelia.gateway.rmi;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StreamUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.rmi.RmiMessage;
import com.zalrelia.packet.rmi.RmiReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// ObjectGateway is a rmi gateway use serialized object in gzip byte stream as content.
public class ObjectGateway extends RmiGateway {

    public ObjectGateway(String name) {
        super(-16711664, name);
    }

    protected SimplePacket createRequestPacket(Message3 msg) {
        try {
            // create a report packet.
            if (msg.isDeliveryReport()) {
                RmiReport var = new RmiReport(0);
                // The packet is filled only when offerPacket accepts it; otherwise control falls
                // through to the final null return.
                if (offerPacket(var)) {
                    // These ids are set before serialization, so they travel inside the compressed
                    // bytes rather than in the packet header.
                    msg.setCorrelationId(msg.getMessageId());
                    msg.setAcknowledgedId(HexUtil.toHex(getCounter()));
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    DeflaterOutputStream go = new GZIPOutputStream(bo);
                    ObjectOutputStream oo = new ObjectOutputStream(go);
                    oo.writeObject(msg);
                    // Closing the object stream flushes it and finishes the GZIP trailer, so the
                    // array read below is a complete stream.
                    oo.close();
                    go.close();
                    bo.close();
                    var.bytes = bo.toByteArray();
                    return var;
                }
            } else {
                // create a submit packet.
                RmiMessage var = new RmiMessage(0);
                if (offerPacket(var)) {
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    DeflaterOutputStream go = new GZIPOutputStream(bo);
                    ObjectOutputStream oo = new ObjectOutputStream(go);
                    oo.writeObject(msg);
                    oo.close();
                    go.close();
                    bo.close();
                    var.bytes = bo.toByteArray();
                    return var;
                }
            }
        } catch (Exception e) {
            SimpleLogger.log("ObjectGateway(" + getName2() + ").getRequest : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log("ObjectGateway(" + getName2() + ").getRequest : " + e.getMessage(), -9223372019674906624L);
        }
        // Reached when offerPacket refuses the packet or when serialization throws.
        return null;
    }

    protected Message3 toMessage(SimplePacket source) {
        try {
            Message3 var = null;
            // The cast that follows assumes version 4 means an RmiMessage; any other class throws
            // ClassCastException, which is logged and yields null.
            if (source.version==4) {
                ByteArrayInputStream bi = new ByteArrayInputStream(((RmiMessage) source).bytes);
                GZIPInputStream gi = new GZIPInputStream(bi);
                ObjectInputStream oi = new ObjectInputStream(gi);
                // The filter limits which classes the stream may instantiate to those that
                // StreamUtil.MESSAGE_CLASSES allows.
                oi.setObjectInputFilter(StreamUtil.MESSAGE_CLASSES);
                var = (Message3) oi.readObject();
                oi.close();
                gi.close();
                bi.close();
                // A fresh counter value is kept in sessionId and becomes the incoming message's id
                // in hex.
                this.sessionId = getCounter();
                var.setMessageId(HexUtil.toHex(sessionId));
            } else if (source.version==5) {
                ByteArrayInputStream bi = new ByteArrayInputStream(((RmiReport) source).bytes);
                GZIPInputStream gi = new GZIPInputStream(bi);
                ObjectInputStream oi = new ObjectInputStream(gi);
                oi.setObjectInputFilter(StreamUtil.MESSAGE_CLASSES);
                var = (Message3) oi.readObject();
                oi.close();
                gi.close();
                bi.close();
                // The report id is copied from the acknowledged id carried in the bytes, the field
                // that createRequestPacket fills for reports.
                var.setReportId(var.getAcknowledgedId());
            } else {
                SimpleLogger.log("ObjectGateway(" + getName2() + ").getMessage : " +
                        "packet(" + source.getClass().getName() + ") not supported !", -9223372019674906624L);
                return null;
            }
            return var;
        } catch (Exception e) {
            SimpleLogger.log("ObjectGateway(" + getName2() + ").getMessage : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log("ObjectGateway(" + getName2() + ").getMessage : " + e.getMessage(), -9223372019674906624L);
        }
        // Reached only after an exception during decoding.
        return null;
    }

}
