/*
 * Base SMPP gateway that adjusts packets in two stamp hooks, builds responses and outgoing request
 * packets, and opens sessions. stampHeader renders a report-flagged packet's receipt fields as
 * short-message text, and stampResponseHeader reads the same labels back into those fields.
 * toMessage stores a freshly drawn sequence in sessionId, and buildResponse reads that shared
 * field for the message id it returns, so a response's id depends on the latest toMessage call.
 * Subclasses pass their own type code to the protected constructor and override the stamp hooks,
 * calling these versions last.
 */
package com.zalrelia.gateway.smpp;

import com.zalrelia.HexUtil;
import com.zalrelia.NumberUtil;
import com.zalrelia.SequenceGenerator;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StringUtil;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.BindReceiverResponsePacket;
import com.zalrelia.packet.smpp.BindTransceiverResponsePacket;
import com.zalrelia.packet.smpp.BindTransmitterResponsePacket;
import com.zalrelia.packet.smpp.CancelSmResponsePacket;
import com.zalrelia.packet.smpp.DataSmResponsePacket;
import com.zalrelia.packet.smpp.DeliverSmPacket;
import com.zalrelia.packet.smpp.DeliverSmResponsePacket;
import com.zalrelia.packet.smpp.EnquireLinkResponsePacket;
import com.zalrelia.packet.smpp.FlaggedPacket;
import com.zalrelia.packet.smpp.QuerySmResponsePacket;
import com.zalrelia.packet.smpp.ReplaceSmResponsePacket;
import com.zalrelia.packet.smpp.SmppResponsePacket;
import com.zalrelia.packet.smpp.SubmitMultiResponsePacket;
import com.zalrelia.packet.smpp.SubmitSmPacket;
import com.zalrelia.packet.smpp.SubmitSmResponsePacket;
import com.zalrelia.packet.smpp.TextMessagePacket;
import com.zalrelia.packet.smpp.UnbindResponsePacket;
import com.zalrelia.security.Account;
import com.zalrelia.security.DefaultTypedAccount;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.smpp.SmppDatagramSession;
import com.zalrelia.session.smpp.SmppStreamSession;

import java.io.File;

public class SmppGateway extends PacketGateway {
    /**
     * Holds the sequence drawn by the latest toMessage call for a version 4, 5 or 33 packet.
     * buildResponse reads it as the response message id, so it is state shared across requests.
     */
    protected int sessionId;

    /**
     * Both constructors must set sequence2, because nextSequence casts it to SequenceGenerator.
     */
    public SmppGateway(String name) {
        super(17039360, name);

        sequence2 = new SequenceGenerator();
    }

    /**
     * Used by subclasses, which pass their own type code.
     */
    protected SmppGateway(int type, String name) {
        super(type, name);

        sequence2 = new SequenceGenerator();
    }

    public int getMaxRetries() {
        return 16777216;
    }

    /**
     * Delegates to the SequenceGenerator that the constructors store in sequence2.
     */
    public int nextSequence() {
        SequenceGenerator s = (SequenceGenerator) sequence2;
        return s.nextSequence();
    }

    /**
     * Builds the peer account from the system_id, password, prefix, name, system_type and
     * interface_version entries. A missing interface version defaults to 0.
     */
    public Account readPeer(XmlTag xml) {
        DefaultTypedAccount peer = new DefaultTypedAccount();

        peer.setAccount(xml.getText("\\system_id"));
        peer.setPassword(xml.getText("\\password"));
        peer.setPrefix(xml.getText("\\prefix"));
        peer.setLabel(xml.getText("\\.name"));

        peer.setType(xml.getText("\\system_type"));
        peer.setVersion(xml.getByte("\\interface_version", (byte) 0));

        return peer;
    }

    public boolean stampHeader(SimplePacket packet) {
        if (packet.version == 5 || packet.version == 4) {
            FlaggedPacket p2 = (FlaggedPacket) packet;

            // delivery report: render the receipt fields as the short message text
            if ((p2.esmClass & 4) != 0) {
                try {
                    String text = "";
                    // A non-empty id is converted with HexUtil.parseLong and the result is
                    // appended. A null or empty id becomes the placeholder 00000000.
                    if (p2.messageId != null && p2.messageId.length() > 0) {
                        text = new StringBuffer().append(text).append("id:").append(HexUtil.parseLong(p2.messageId)).append(" ").toString();
                    } else {
                        text = new StringBuffer().append(text).append("id:00000000 ").toString();
                    }

                    text = new StringBuffer().append(text).append("sub:").append(p2.submitted).append(" ").toString();
                    text = new StringBuffer().append(text).append("dlvrd:").append(p2.delivered).append(" ").toString();
                    text = new StringBuffer().append(text).append("submit date:").append(p2.submitDate).append(" ").toString();
                    text = new StringBuffer().append(text).append("done date:").append(p2.doneDate).append(" ").toString();
                    text = new StringBuffer().append(text).append("stat:").append(p2.messageState).append(" ").toString();
                    text = new StringBuffer().append(text).append("err:").append(p2.error).append(" ").toString();
                    text = new StringBuffer().append(text).append("text:").toString();

                    SimpleLogger.log(new StringBuffer("SMPPGateway(").append(getName()).append(").preprocess : ").append(text).toString(), 1124800395214848L);

                    // ISO-8859-1 gives one byte per character, so bytes.length equals the text
                    // length.
                    byte[] bytes = text.getBytes("8859_1");

                    // Twenty bytes are reserved after the text for the trailer. For example, 90
                    // bytes of text give a 110-byte message: a 5-byte trailer leaves the last 15
                    // bytes zero, and a longer trailer is cut to 20.
                    p2.shortMessage = new byte[bytes.length + 20];
                    System.arraycopy(bytes, 0, p2.shortMessage, 0, bytes.length);

                    if (p2.trailer != null) {
                        System.arraycopy(p2.trailer, 0, p2.shortMessage, bytes.length, p2.trailer.length < 20 ? p2.trailer.length : 20);
                    }

                    // The rebuilt message is plain text, so coding is reset to 0 and smLength is
                    // kept equal to the new array length.
                    p2.dataCoding = 0;
                    p2.smLength = p2.shortMessage.length;
                }
                catch (Exception e) {
                    // Errors are logged rather than thrown, and the packet still goes on to
                    // super.stampHeader.
                    SimpleLogger.log(new StringBuffer("SMPPGateway(").append(getName()).append(").preprocess : ").append(e.getMessage()).toString(), -9223372019674906624L);
                    SimpleLogger.log(new StringBuffer("SMPPGateway(").append(getName()).append(").preprocess : ").append("unexpected exit !").toString(), -9223372019674906624L);
                }
            }
        }
        return super.stampHeader(packet);
    }

    public boolean stampResponseHeader(SimplePacket packet) {
        if (packet.version == 5 || packet.version == 4) {
            FlaggedPacket p2 = (FlaggedPacket) packet;
            if ((p2.esmClass & 4) != 0) {
                if (p2.shortMessage != null) {
                    String text = new String(p2.shortMessage);

                    SimpleLogger.log(new StringBuffer("SMPPGateway(").append(getName()).append(").postprocess : ").append(text).toString(), 1124800395214848L);

                    // parse the receipt fields back out of the short message text
                    p2.messageId = StringUtil.substringBetween(text, "id", ':', ' ');
                    p2.messageId = HexUtil.toHex(NumberUtil.parseInt(p2.messageId));
                    p2.submitted = StringUtil.substringBetween(text, "sub", ':', ' ');
                    p2.delivered = StringUtil.substringBetween(text, "dlvrd", ':', ' ');
                    p2.submitDate = StringUtil.substringBetween(text, "submit date", ':', ' ');
                    p2.doneDate = StringUtil.substringBetween(text, "done date", ':', ' ');
                    p2.messageState = StringUtil.substringBetween(text, "stat", ':', ' ');
                    p2.error = StringUtil.substringBetween(text, "err", ':', ' ');
                    // Clearing the trailer drops the bytes that stampHeader would append after the
                    // text.
                    p2.trailer = null;
                }
            }
        }
        return super.stampResponseHeader(packet);
    }

    /**
     * Datagram and stream session types each get their SMPP session class and a directory under
     * the gateway directory, named by HexUtil.toHex of the source id. Any other type falls back to
     * PacketGateway.
     */
    public BaseSession2 createSession(int sourceId, int sessionType) {
        if (ServiceTypes.isDatagram(sessionType)) {
            BaseSession2 session = new SmppDatagramSession(sourceId, sessionType, this);

            String key = HexUtil.toHex(sourceId);
            session.setDirectory(new File(getDirectory(), key));
            return session;
        } else if (ServiceTypes.isStream(sessionType)) {
            BaseSession2 session = new SmppStreamSession(sourceId, sessionType, this);

            String key = HexUtil.toHex(sourceId);
            session.setDirectory(new File(getDirectory(), key));
            return session;
        }
        return super.createSession(sourceId, sessionType);
    }

    /**
     * Reports try a DeliverSmPacket first and then a SubmitSmPacket, both with bit 4 of esmClass
     * set. Ordinary messages try submit first and then deliver. Only the first packet that
     * offerPacket accepts is added to the message content and returned.
     */
    public SimplePacket createRequestPacket(Message3 m) {
        if (m.isDeliveryReport() == true) {
            TextMessagePacket deliver = new DeliverSmPacket(0);
            deliver.esmClass |= 4;

            if (offerPacket(deliver) == true) {
                m.getSmsContent().addPacket(deliver);
                return deliver;
            }

            TextMessagePacket submit = new SubmitSmPacket(0);
            submit.esmClass |= 4;

            if (offerPacket(submit) == true) {
                m.getSmsContent().addPacket(submit);
                return submit;
            }
        } else {
            SubmitSmPacket submit = new SubmitSmPacket(0);

            if (offerPacket(submit) == true) {
                m.getSmsContent().addPacket(submit);
                return submit;
            }

            DeliverSmPacket deliver = new DeliverSmPacket(0);

            if (offerPacket(deliver) == true) {
                m.getSmsContent().addPacket(deliver);
                return deliver;
            }
        }
        // Returns null when offerPacket rejects both kinds of packet.
        return null;
    }

    /**
     * Picks the response type from the request's version and gives it the request's sequence.
     * Unknown versions are logged and give null.
     */
    public SimplePacket buildResponse(SimplePacket packet) {
        SimplePacket response = null;

        SmppResponsePacket p2 = (SmppResponsePacket) packet;
        switch (p2.version) {
            case 1:
                response = new BindReceiverResponsePacket(p2.sequence);
                break;
            case 2:
                response = new BindTransmitterResponsePacket(p2.sequence);
                break;
            case 9:
                response = new BindTransceiverResponsePacket(p2.sequence);
                break;
            case 6:
                response = new UnbindResponsePacket(p2.sequence);
                break;
            case 21:
                response = new EnquireLinkResponsePacket(p2.sequence);
                break;
            case 3:
                response = new QuerySmResponsePacket(p2.sequence);
                break;
            case 4:
                SubmitSmResponsePacket ss = new SubmitSmResponsePacket(p2.sequence);
                // Status is 0 when handleRequest accepts the request and -1 otherwise.
                // handleRequest runs before messageId is read, so the id comes from sessionId as
                // it stands after that call.
                ss.status = handleRequest(p2) ? 0 : -1;
                ss.messageId = HexUtil.toHex(sessionId);

                response = ss;
                break;
            case 33:
                SubmitMultiResponsePacket sm = new SubmitMultiResponsePacket(p2.sequence);
                sm.status = handleRequest(p2) ? 0 : -1;
                sm.messageId = HexUtil.toHex(sessionId);

                response = sm;
                break;
            case 5:
                DeliverSmResponsePacket ds = new DeliverSmResponsePacket(p2.sequence);
                // A non-zero error code already on the request is returned as the status, without
                // calling handleRequest. The message id is still taken from sessionId.
                if (p2.errorCode == 0) {
                    ds.status = handleRequest(p2) ? 0 : -1;
                } else {
                    ds.status = p2.errorCode;
                }
                ds.messageId = HexUtil.toHex(sessionId);

                response = ds;
                break;
            case 7:
                response = new ReplaceSmResponsePacket(p2.sequence);
                break;
            case 8:
                response = new CancelSmResponsePacket(p2.sequence);
                break;
            case 259:
                response = new DataSmResponsePacket(p2.sequence);
                break;
            default:
                SimpleLogger.log(new StringBuffer("SMPPGateway(").append(getName()).append(").getResponse : ").append("invalid request !").toString(), -9223372019674906624L);
                return null;
        }
        // Passes the request's info object on to the response.
        response.setInfo(p2.getInfo());
        return response;
    }

    /**
     * Returns null when PacketGateway produces no message. Versions 4, 5 and 33 draw a new
     * sequence into sessionId, and its HexUtil.toHex form becomes the message id and, for delivery
     * reports, the report id as well.
     */
    protected Message3 toMessage(SimplePacket packet) {
        Message3 message = super.toMessage(packet);
        if (message == null) {
            return null;
        }

        if (packet.version == 4 || packet.version == 5 || packet.version == 33) {
            sessionId = nextSequence();

            String id = HexUtil.toHex(sessionId);
            message.setMessageId(id);

            if (message.isDeliveryReport() == true) {
                message.setReportId(id);
            }
        }
        return message;
    }
}
