/*
 * Carries gateway messages over an RMI-style packet protocol. Outgoing Message3 requests are
 * written with writeFields, gzip-compressed and placed in RmiMessage or RmiReport packets.
 * Incoming packets are decompressed back into messages by toMessage. buildResponse picks a
 * response type from the packet version. Message and report packets go through handleRequest, and
 * call packets go through handleInvokeRequest and invokeOperation, which resolve against a
 * SystemInvoker bound to the host center. The sessionId field is shared state: toMessage writes it
 * for each decoded message packet, and buildResponse later copies it into the message response.
 */
package com.zalrelia.gateway.rmi;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.SimpleCenter;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.invoke.Addressable;
import com.zalrelia.invoke.CompositeInvoker;
import com.zalrelia.invoke.Invocable;
import com.zalrelia.invoke.Invocation;
import com.zalrelia.invoke.SystemInvoker;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.rmi.RmiActiveTestResponse;
import com.zalrelia.packet.rmi.RmiCall;
import com.zalrelia.packet.rmi.RmiCallResponse;
import com.zalrelia.packet.rmi.RmiConnectResponse;
import com.zalrelia.packet.rmi.RmiMessage;
import com.zalrelia.packet.rmi.RmiMessageResponse;
import com.zalrelia.packet.rmi.RmiPacket;
import com.zalrelia.packet.rmi.RmiReport;
import com.zalrelia.packet.rmi.RmiReportResponse;
import com.zalrelia.packet.rmi.RmiTerminateResponse;
import com.zalrelia.security.Account;
import com.zalrelia.security.SmsAuthenticateAlt;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.rmi.InteractiveSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Enumeration;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class RmiGateway extends PacketGateway {

    /**
     * Id given to the most recently decoded message packet. buildResponse echoes it back when
     * handleRequest succeeds, so it holds whatever the last toMessage call set.
     */
    protected long sessionId;

    /**
     * Cached invoker for the current host. getInvoker rebuilds it when the host object changes.
     */
    private SystemInvoker invoker;
    /**
     * Null until the first setInvokeTarget call.
     */
    private CompositeInvoker invokeTarget;

    public RmiGateway(String name) {
        super(-16711680, name);
    }

    protected RmiGateway(int type, String name) {
        super(type, name);
    }

    /**
     * Drops the cached invoker and target after the superclass cleanup runs.
     */
    public void finalize() {
        super.finalize();

        invoker = null;
        invokeTarget = null;
    }

    public int getMaxRetries() { return -33554432; }

    /**
     * Returns null when there is no host or the host is not a SingleCenter. The cached
     * SystemInvoker is replaced whenever its gateway object is not the same instance as the
     * current host, so calls always reach the current center rather than a previous one.
     */
    public SystemInvoker getInvoker() {
        SimpleCenter host = getHost();

        if (host != null) {
            if (host instanceof SingleCenter) {
                if (invoker == null || invoker.getGatewayObject() != host) {
                    invoker = new SystemInvoker((SingleCenter)host);
                }

                return invoker;
            }
        }

        return null;
    }

    public CompositeInvoker getInvokeTarget() {
        return invokeTarget;
    }

    /**
     * The first call creates the target, and later calls rename it in place so holders of the
     * existing object see the new name. Once a target exists, target must be non-null, because
     * equals is called on it.
     */
    public void setInvokeTarget(String target) {
        if (invokeTarget == null) {
            invokeTarget = new CompositeInvoker(target);
        }
        else if (!target.equals(invokeTarget.getName3())) {
            invokeTarget.setName3(target);
        }
    }

    /**
     * Yields 0 when no sequence is set, so ids built from it start at zero in that case.
     */
    public int getCounter() {
        return (sequence2 != null ? sequence2.nextInt() : 0);
    }

    /**
     * Builds an SmsAuthenticateAlt account from four child values of the peer tag: label, account,
     * password and prefix.
     */
    public Account readPeer(XmlTag tag) {
        Account account = new SmsAuthenticateAlt();

        account.setLabel(tag.getValue("\\.name"));
        account.setAccount(tag.getValue("\\account"));
        account.setPassword(tag.getValue("\\password"));
        account.setPrefix(tag.getValue("\\prefix"));

        return account;
    }

    /**
     * Stream service types get an InteractiveSession whose working directory is a subfolder of the
     * gateway directory, named by the hex form of localId. Every other type falls back to the
     * superclass.
     */
    public BaseSession2 createSession(int localId, int type) {
        if (ServiceTypes.isStream(type)) {
            BaseSession2 session = new InteractiveSession(localId, type, this);

            String n = HexUtil.toHex(localId);
            session.setDirectory(new File(getDirectory(), n));

            return session;
        }

        return super.createSession(localId, type);
    }

    /**
     * Only running InteractiveSessions count, each adding half its flux size with integer
     * division. For example, flux sizes 10 and 7 give 5 + 3 = 8.
     */
    public int getPendingSize() {
        int pending = 0;

        for (Enumeration e = getSessions(); e.hasMoreElements();) {
            SimpleProcess child = (BaseSession2)e.nextElement();

            if (child instanceof InteractiveSession) {
                if (child.isRunning()) {
                    InteractiveSession session = (InteractiveSession)child;

                    pending += session.getFluxSize() / 2;
                }
            }
        }

        return pending;
    }

    /**
     * Recomputes all three flags from scratch on each call. Transmit and receive are both true
     * exactly when at least one InteractiveSession is running. Redundance is true if any session
     * has a redundance type, whether or not it is running. An exception during the scan skips the
     * setters, so the previous flags stay in place.
     */
    public void checkSessions() {
        try {
            boolean trans = false;
            boolean recvb = false;
            boolean redun = false;

            for (int i = 0; i < getSessionCount(); i++) {
                BaseSession2 session = getSession(i);

                if (ServiceTypes.isRedundance(session.getType())) {
                    redun = true;
                }

                if (session instanceof InteractiveSession) {
                    if (session.isRunning()) {
                        recvb = true;
                        trans = true;
                    }
                }
            }

            setTransmittable(trans);
            setReceivable(recvb);
            setRedundance(redun);
        }
        catch (Exception e) {
            String a = "InteractiveGateway(" + getName2() + ")";

            SimpleLogger.log(a + ".checkSessions : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log(a + ".checkSessions : " + "unexpected exit !", -9223372019674906624L);
        }
    }

    /**
     * Copies the delivery result from a response packet onto the original request and returns
     * true. A message response also supplies the correlation id as the hex form of its messageId.
     * Any other packet is logged and rejected with false.
     */
    protected boolean attachRequest(Message3 request, SimplePacket p) {
        if (p.version == -2147483644) {
            RmiMessageResponse resp = (RmiMessageResponse)p;

            request.setDeliveryResult(resp.result);
            request.setCorrelationId(HexUtil.toHex(resp.messageId));
        }
        else if (p.version == -2147483643) {
            RmiReportResponse resp = (RmiReportResponse)p;

            request.setDeliveryResult(resp.result);
        }
        else {
            String a = "RMIGateway(" + getName2() + ")";

            SimpleLogger.log(a + ".setResponse : " + "packet(" + p.getClass().getName() + ") not supported !", -9223372019674906624L);
            return false;
        }

        return true;
    }

    /**
     * Returns null when offerPacket refuses the packet or serialization throws. For a delivery
     * report, the correlation id and the acknowledged id are set before writeFields, so both
     * travel inside the compressed bytes. The receiving side's toMessage turns that acknowledged
     * id into the report id.
     */
    protected SimplePacket createRequestPacket(Message3 request) {
        try {
            if (request.isDeliveryReport()) {
                RmiReport report = new RmiReport(0);

                if (offerPacket(report)) {
                    request.setCorrelationId(request.getMessageId());
                    request.setAcknowledgedId(HexUtil.toHex(getCounter()));

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DeflaterOutputStream dos = new GZIPOutputStream(baos);
                    DataOutputStream dout = new DataOutputStream(dos);

                    // The streams must be closed before toByteArray, because closing the gzip
                    // stream flushes the deflater and writes the trailer. Reading the bytes
                    // earlier would give a truncated stream.
                    request.writeFields(dout);

                    dout.close();
                    dos.close();
                    baos.close();

                    report.bytes = baos.toByteArray();

                    return report;
                }
            }
            else {
                RmiMessage msg = new RmiMessage(0);

                if (offerPacket(msg)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DeflaterOutputStream dos = new GZIPOutputStream(baos);
                    DataOutputStream dout = new DataOutputStream(dos);

                    request.writeFields(dout);

                    dout.close();
                    dos.close();
                    baos.close();

                    msg.bytes = baos.toByteArray();

                    return msg;
                }
            }
        }
        catch (Exception e) {
            String a = "RMIGateway(" + getName2() + ")";

            SimpleLogger.log(a + ".getRequest : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log(a + ".getRequest : " + e.getMessage(), -9223372019674906624L);
        }

        return null;
    }

    /**
     * Each response reuses the request's sequence number and, at the end, its packet info.
     * Versions 4 and 5 report 0 on success and -1 on failure of handleRequest. A failed message
     * response also gets messageId -1 instead of sessionId. An unknown version is logged and
     * yields null. A packet that is not an RmiPacket makes the cast throw.
     */
    public SimplePacket buildResponse(SimplePacket msg) {
        RmiPacket p = (RmiPacket)msg;
        SimplePacket p2;

        switch (p.version) {
        case 1:
            p2 = new RmiConnectResponse(p.sequence);
            break;
        case 2:
            p2 = new RmiTerminateResponse(p.sequence);
            break;
        case 3:
            p2 = new RmiActiveTestResponse(p.sequence);
            break;
        case 4:
            p2 = new RmiMessageResponse(p.sequence);

            if (handleRequest(p)) {
                ((RmiMessageResponse)p2).result = 0;
                ((RmiMessageResponse)p2).messageId = sessionId;
            }
            else {
                ((RmiMessageResponse)p2).result = -1;
                ((RmiMessageResponse)p2).messageId = -1L;
            }
            break;
        case 5:
            p2 = new RmiReportResponse(p.sequence);
            ((RmiReportResponse)p2).result = handleRequest(p)? 0 : -1;
            break;
        case 6:
            // Always yields a response, even when the call bytes are empty or cannot be decoded.
            p2 = handleInvokeRequest((RmiCall)p);
            break;
        default: {
            String a = "RMIGateway(" + getName2() + ")";

            SimpleLogger.log(a + ".getResponse : " + "invalid RMI request !", -9223372019674906624L);
            return null;
        }
        }

        p2.setInfo(p.getInfo());

        return p2;
    }

    /**
     * Version 4 packets decode into a message whose id is derived from the packet status and the
     * next counter value. Version 5 packets decode into a report whose report id is copied from
     * the acknowledged id written by the sender. Other versions, and any decode failure, are
     * logged and yield null.
     */
    protected Message3 toMessage(SimplePacket request) {
        try {
            Message3 message = new Message3();

            if (request.version == 4) {
                ByteArrayInputStream bais = new ByteArrayInputStream(((RmiMessage)request).bytes);
                GZIPInputStream gis = new GZIPInputStream(bais);                                    
                DataInputStream din = new DataInputStream(gis);

                message.readFields(din);

                din.close();
                gis.close();
                bais.close();

                PacketInfo info = request.getInfo();

                // packet status in the high word, counter in the low word
                if (info != null) {
                    // For example, status 2 and counter 7 give 2 << 32 = 8589934592, then OR 7 =
                    // 8589934599, which is 0x200000007.
                    sessionId = ((long)info.getStatus()) << 32;

                    sessionId |= getCounter();
                }
                else {
                    // Without packet info, the id is just the counter value.
                    sessionId = getCounter();
                }

                message.setMessageId(HexUtil.toHex(sessionId));
            }
            else if (request.version == 5) {
                ByteArrayInputStream bais = new ByteArrayInputStream(((RmiReport)request).bytes);
                GZIPInputStream gis = new GZIPInputStream(bais);                                    
                DataInputStream din = new DataInputStream(gis);

                message.readFields(din);

                din.close();
                gis.close();
                bais.close();

                message.setReportId(message.getAcknowledgedId());
            }
            else {
                String a = "RMIGateway(" + getName2() + ")";

                SimpleLogger.log(a + ".getMessage : " + "packet(" + request.getClass().getName() + ") not supported !", -9223372019674906624L);
                return null;
            }

            return message;
        }
        catch (Exception e) {
            String a = "RMIGateway(" + getName2() + ")";

            SimpleLogger.log(a + ".getMessage : " + e.getMessage(), -9223372019674906624L);
            SimpleLogger.log(a + ".getMessage : " + e.getMessage(), -9223372019674906624L);
        }

        return null;
    }

    /**
     * With null or empty call bytes, the response is returned without bytes and with its default
     * success value. Otherwise the decoded invocation is run and then serialized and compressed
     * back into the response, so the caller gets any value the invocation set along with success 0
     * or 1. An exception in decoding or encoding is logged and leaves the bytes unset.
     */
    private RmiCallResponse handleInvokeRequest(RmiCall request) {
        RmiCallResponse response = new RmiCallResponse(request.sequence);

        byte bs[] = request.bytes;

        if (bs != null && bs.length > 0) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(bs);
                GZIPInputStream gis = new GZIPInputStream(bais);                                    
                DataInputStream din = new DataInputStream(gis);

                Invocation invocation = new Invocation();
                invocation.readFrom(din);

                din.close();
                gis.close();
                bais.close();

                if (invokeOperation(invocation)) {
                    response.success = 0;
                }
                else {
                    response.success = 1;
                    invocation.setSuccess(true); // the flag the caller's InvokableBase reports as a fault

                    String a = "RMIGateway(" + getName2() + ")";

                    SimpleLogger.log(a + ".invoke : " + "fail to invoke(" + invocation.getObjectId() + "," + invocation.getOperation() + ") !", -9223372019674906624L);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DeflaterOutputStream dos = new GZIPOutputStream(baos);
                DataOutputStream dout = new DataOutputStream(dos);

                invocation.writeTo(dout);

                dout.close();
                dos.close();
                baos.close();

                response.bytes = baos.toByteArray();
            }
            catch (Exception e) {
                String a = "InteractiveGateway(" + getName2() + ")";

                SimpleLogger.log(a + ".invoke : " + e.getMessage(), -9223372028264841216L);
                SimpleLogger.log(a + ".invoke : " + "unexpected exit !", -9223372028264841216L);
            }
        }

        return response;
    }

    /**
     * Returns false for an empty operation, an unsupported call, a missing invoker or an
     * exception. A call with no object id supports only getCenter, which answers with the
     * invoker's name. Calls with an object id are passed to the SystemInvoker.
     */
    private boolean invokeOperation(Invocation invocation) {
        try {
            String op = invocation.getOperation();

            if (op == null || op.length() <= 0) {
                String a = "InteractiveGateway(" + getName2() + ")";

                SimpleLogger.log(a + ".invoke : " + "operation is null !", -9223372028264841216L);
                return false;
            }

            String id = invocation.getObjectId();

            if (id == null || id.length() <= 0) {
                if (op.equals("getCenter")) {
                    // getInvoker is null when the host is not a SingleCenter. In that case the
                    // code falls through to the unsupported-operation log and returns false.
                    Addressable host = getInvoker();

                    if (host != null) {
                        invocation.setValue((Object)host.getName3());
                        return true;
                    }
                }

                String a = "InteractiveGateway(" + getName2() + ")";

                SimpleLogger.log(a + ".invoke : " + "operation(" + op + ") not supported !", 2305843017803628544L);
            }
            else {
                // The SystemInvoker's own result decides success. A null invoker counts as a
                // failure.
                Invocable target = getInvoker();

                if (target != null && target.invoke(invocation)) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            String a = "InteractiveGateway(" + getName2() + ")";

            SimpleLogger.log(a + ".invoke : " + e.getMessage(), -9223372028264841216L);
            SimpleLogger.log(a + ".invoke : " + "unexpected exit !", -9223372028264841216L);
        }

        return false;
    }

}
