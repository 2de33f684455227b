/*
 * Runs a CNGP packet gateway. It builds datagram or stream sessions in per-id folders and reads
 * peer credentials from an XML element. Before sending, it packs delivery-report fields into text
 * content, and on receipt it unpacks that content back into the same fields. For outgoing messages
 * it creates submit or deliver packets, and for incoming requests it builds the matching
 * responses. The SerialKey in sequence2 supplies message keys. cachedKey carries the key that
 * toMessage stored for the last version-2 packet into buildResponse, where it becomes the submit
 * response id.
 */
package com.zalrelia.gateway.cngp;

import com.zalrelia.SerialKey;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StringUtil;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cngp.CngpLoginResponse;
import com.zalrelia.packet.cngp.CngpSubmit;
import com.zalrelia.packet.cngp.CngpDeliver;
import com.zalrelia.packet.cngp.CngpSubmitResponse;
import com.zalrelia.packet.cngp.CngpDeliverResponse;
import com.zalrelia.packet.cngp.CngpActiveTestResponse;
import com.zalrelia.packet.cngp.CngpExitResponse;
import com.zalrelia.packet.cngp.CngpPacket;
import com.zalrelia.security.Account;
import com.zalrelia.security.CngpAuthenticate;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.cngp.CngpDatagramSession;
import com.zalrelia.session.cngp.CngpStreamSession;

import java.io.File;

/**
 * CNGP gateway is CNGP engine service for SMS gateways.
 */
public class CngpGateway extends PacketGateway {
    /**
     * Shared across every packet this gateway handles; each version-2 message converted by
     * toMessage overwrites it.
     */
    private byte[] cachedKey;

    protected CngpGateway(int type, String name) {
        super(type, name);
        // Each gateway gets a SerialKey named after itself, stored in the inherited sequence2
        // field that getKey casts back.
        sequence2 = new SerialKey(name);
    }

    public CngpGateway(String name) {
        super(100728832, name);
        sequence2 = new SerialKey(name);
    }

    public void finalize() {
        super.finalize();
        // The cached key is dropped after base finalization.
        cachedKey = null;
    }

    public byte[] getKey() {
        // Its bytes serve as the submit response id and, in hex, as message, gateway or
        // destination keys.
        return ((SerialKey) sequence2).toBytes();
    }

    public int getMaxRetries() {
        return 100663296;
    }

    public Account readPeer(XmlTag doc) {
        // Each credential is read from the peer's XML element by path, and the label comes from
        // the element's name attribute path.
        CngpAuthenticate authen = new CngpAuthenticate();
        authen.setEnterpriseCode(doc.getValue("\\enterprise_code"));
        authen.setServiceCode(doc.getValue("\\service_code"));
        authen.setLabel(doc.getValue("\\.name"));
        authen.setAccount(doc.getValue("\\account"));
        authen.setPassword(doc.getValue("\\password"));
        authen.setPrefix(doc.getValue("\\prefix"));
        return (Account) authen;
    }

    public boolean stampHeader(SimplePacket packet) {
        // Only version-3 packets, treated as CngpDeliver, are rewritten, and then only when they
        // are reports.
        if (packet.version == 3) {
            CngpDeliver command = (CngpDeliver) packet;
            // report message deliver status
            if (command.isReport != 0) {
                try {
                    // Builds the status text "sub:A dlvrd:B submit_date:C done_date:D stat:E err:F
                    // text:" with a space after each value, in the order stampResponseHeader
                    // expects.
                    String status = new StringBuffer(String.valueOf("")).append("sub:").append(command.spareTextA).append(" ").toString();
                    status = new StringBuffer(String.valueOf(status)).append("dlvrd:").append(command.spareTextB).append(" ").toString();
                    status = new StringBuffer(String.valueOf(status)).append("submit_date:").append(command.spareTextC).append(" ").toString();
                    status = new StringBuffer(String.valueOf(status)).append("done_date:").append(command.spareTextD).append(" ").toString();
                    status = new StringBuffer(String.valueOf(status)).append("stat:").append(command.spareTextE).append(" ").toString();
                    status = new StringBuffer(String.valueOf(status)).append("err:").append(command.spareTextF).append(" ").toString();
                    // ISO-8859-1 gives one byte per character; an unsupported encoding would throw
                    // and only be logged.
                    byte[] data = new StringBuffer(String.valueOf(status)).append("text:").toString().getBytes("8859_1");
                    // layout: "id:" + message id (10 bytes) + status text + up to 20 bytes of content
                    command.msgContent = new byte[33 + data.length];
                    command.msgContent[0] = 105;
                    command.msgContent[1] = 100;
                    command.msgContent[2] = 58;
                    // A missing id, or one that is not exactly 10 bytes, is replaced by 10 zero
                    // bytes, so the status text always starts at offset 13.
                    if (command.spareBytesA != null && command.spareBytesA.length == 10) {
                        System.arraycopy(command.spareBytesA, 0, command.msgContent, 3, 10);
                    } else {
                        System.arraycopy(new byte[10], 0, command.msgContent, 3, 10);
                    }
                    System.arraycopy(data, 0, command.msgContent, 13, data.length);
                    // Content is cut to its first 20 bytes; shorter or null content leaves zero
                    // bytes at the end of the fixed-size buffer.
                    if (command.spareBytesB != null) {
                        System.arraycopy(command.spareBytesB, 0, command.msgContent, 13 + data.length,
                                (command.spareBytesB.length > 20) ? 20 : command.spareBytesB.length);
                    }
                    // The length covers the whole buffer, zero padding included.
                    command.msgLength = command.msgContent.length;
                } catch (Exception e) {
                    // A failure is logged and the packet is still passed to base stamping.
                    SimpleLogger.log(new StringBuffer("CNGPGateway(").append(getName2()).append(").preprocess : ").append(e.getMessage()).toString(),
                            -9223372019674906624L);
                    SimpleLogger
                            .log(new StringBuffer("CNGPGateway(").append(getName2()).append(").preprocess : ").append("unexpected exit !").toString(),
                                    -9223372019674906624L);
                }
            }
        }
        return super.stampHeader(packet);
    }

    public boolean stampResponseHeader(SimplePacket packet) {
        if (packet.version == 3) {
            CngpDeliver command = (CngpDeliver) packet;
            // parse delivery report text
            if (command.isReport != 0 && command.msgContent != null && command.msgContent.length > 13) {
                // The text after the id is decoded with the platform default charset and includes
                // any trailing content bytes.
                String status = new String(command.msgContent, 13, command.msgContent.length - 13);
                command.spareBytesA = new byte[10];
                System.arraycopy(command.msgContent, 3, command.spareBytesA, 0, 10);
                // Each field is looked up by its tag with ':' and ' ' as delimiters, matching the
                // layout stampHeader writes.
                command.spareTextA = StringUtil.substringBetween(status, "sub", ':', ' ');
                command.spareTextB = StringUtil.substringBetween(status, "dlvrd", ':', ' ');
                command.spareTextC = StringUtil.substringBetween(status, "submit_date", ':', ' ');
                command.spareTextD = StringUtil.substringBetween(status, "done_date", ':', ' ');
                command.spareTextE = StringUtil.substringBetween(status, "stat", ':', ' ');
                command.spareTextF = StringUtil.substringBetween(status, "err", ':', ' ');
                // Content bytes are not carried over. If the packet is stamped again, stampHeader
                // writes 20 zero bytes after "text:".
                command.spareBytesB = null;
            }
        }
        return super.stampResponseHeader(packet);
    }

    public BaseSession2 createSession(int id, int type) {
        // Datagram types are checked before stream types, and each session gets a folder named by
        // the hex form of its id.
        if (ServiceTypes.isDatagram(type)) {
            BaseSession2 session = (BaseSession2) new CngpDatagramSession(id, type, this);
            String folder = HexUtil.toHex(id);
            session.setDirectory(new File(getDirectory(), folder));
            return session;
        } else if (ServiceTypes.isStream(type)) {
            BaseSession2 session = (BaseSession2) new CngpStreamSession(id, type, this);
            String folder = HexUtil.toHex(id);
            session.setDirectory(new File(getDirectory(), folder));
            return session;
        }
        return super.createSession(id, type);
    }

    protected SimplePacket createRequestPacket(Message3 message) {
        // A report becomes a deliver packet flagged as a report. It is attached and returned only
        // if offerPacket accepts it, and otherwise the method returns null.
        if (message.isDeliveryReport()) {
            CngpDeliver command = new CngpDeliver(0);
            command.isReport = 1;
            if (offerPacket(command)) {
                message.setGatewayKey(HexUtil.toHex(getKey()));
                message.getSmsContent().attachPacket((SimplePacket) command);
                return (SimplePacket) command;
            }
        } else {
            // Other messages try a submit packet first.
            CngpSubmit command = new CngpSubmit(0);
            if (offerPacket(command)) {
                message.getSmsContent().attachPacket((SimplePacket) command);
                return (SimplePacket) command;
            } else {
                // If the submit is refused, a plain deliver packet is tried, and the message takes
                // the hex key as its destination key.
                CngpDeliver command3 = new CngpDeliver(0);
                if (offerPacket(command3)) {
                    if (message.isDeliveryReport()) {
                        message.setGatewayKey(HexUtil.toHex(getKey()));
                    } else {
                        message.setDestinationKey(HexUtil.toHex(getKey()));
                    }
                    message.getSmsContent().attachPacket((SimplePacket) command3);
                    return (SimplePacket) command3;
                }
            }
        }
        // Null means the offered packet was refused.
        return null;
    }

    public SimplePacket buildResponse(SimplePacket request) {
        CngpPacket packet = (CngpPacket) request;
        SimplePacket response;
        // Dispatches on the CNGP command code held in version.
        switch (packet.version) {
            // submit sms
            case 2:
                response = (SimplePacket) new CngpSubmitResponse(packet.sequence);
                // Success returns status 0 with the key cached by toMessage, and failure returns
                // -1 with a 10-byte zero id.
                if (handleRequest(packet)) {
                    ((CngpSubmitResponse) response).status = 0;
                    ((CngpSubmitResponse) response).msgId = this.cachedKey;
                } else {
                    ((CngpSubmitResponse) response).status = -1;
                    ((CngpSubmitResponse) response).msgId = new byte[10];
                }
                break;

            // report message
            case 3:
                response = (SimplePacket) new CngpDeliverResponse(packet.sequence);
                // A nonzero request error code is echoed as the status without handling the
                // request; the deliver's msgId is echoed in either case.
                if (packet.errorCode == 0) {
                    ((CngpDeliverResponse) response).status = handleRequest(packet) ? 0 : -1;
                } else {
                    ((CngpDeliverResponse) response).status = packet.errorCode;
                }
                ((CngpDeliverResponse) response).msgId = ((CngpDeliver) packet).msgId;
                break;

            case 4:
                // Active-test, exit and bind responses carry only the request sequence.
                response = (SimplePacket) new CngpActiveTestResponse(packet.sequence);
                break;

            // log out
            case 6:
                response = (SimplePacket) new CngpExitResponse(packet.sequence);
                break;

            // bind
            case 1:
                response = (SimplePacket) new CngpLoginResponse(packet.sequence);
                break;

            // unknown
            default:
                SimpleLogger
                        .log(new StringBuffer("CNGPGateway(").append(getName2()).append(").getResponse : ").append("invalid CNGP request !").toString(),
                                -9223372019674906624L);
                // Unknown codes are logged and get null, with no info copied.
                return null;
        }
        // The response carries the request's info.
        response.setInfo(request.getInfo());
        return response;
    }

    protected Message3 toMessage(SimplePacket packet) {
        Message3 message = super.toMessage(packet);
        if (message != null) {
            // key
            if (packet.version == 2) {
                // Only version-2 packets get a new key, which is cached for the submit response
                // built later.
                this.cachedKey = getKey();
                message.setMessageKey(HexUtil.toHex(this.cachedKey));
            }
        }
        return message;
    }
}
