/*
 * Adapts the asynchronous datagram session to CMPP. preprocess and postprocess update enquiry and
 * timeout state on the reader and writer and rewrite terminal ids using prefixes, while
 * isExportable and isImportable filter packets by command code and session type. login and accept
 * copy the account name and both prefixes from the peer's BasicAuthenticate before marking the
 * session authenticated, so the prefix rewriting applies only after one of them has run.
 * isLoggedIn writes an active-test packet on every call.
 */
package com.zalrelia.session.cmpp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.CmppCodec;
import com.zalrelia.gateway.cmpp.CmppGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.CmppCommands;
import com.zalrelia.packet.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppActiveTest;
import com.zalrelia.packet.cmpp.CmppSubmit;
import com.zalrelia.security.BasicAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronizeDatagramSession;

public class CmppDatagramSession extends AsynchronizeDatagramSession
{
    /**
     * Copied into msgSrc of every submit; stays null until login or accept.
     */
    protected String userName = null;

    /**
     * Both prefixes come from the authenticate's service code and prefix; null or empty disables
     * the matching rewrite.
     */
    protected String sourcePrefix = null;
    protected String destinationPrefix = null;

    public CmppDatagramSession(int sessionId, int type, CmppGateway gateway)
    {
        super(sessionId, type, gateway, new CmppCodec());
    }

    protected CmppDatagramSession(int sessionId, int type, CmppGateway gateway, CmppCodec protocol)
    {
        super(sessionId, type, gateway, protocol);
    }

    public void finalize()
    {
        super.finalize();

        userName = null;

        sourcePrefix = null;
        destinationPrefix = null;
    }

    public boolean preprocess(SimplePacket packet)
    {
        notifyListeners("<<<<<<<<", "packet(" + CmppCommands.commandName(packet.version) + "," + packet.sequence + ")");

        // Codes 8 and -2147483640 (0x80000008, which is 8 with the top bit set) toggle enquiry:
        // the first pauses the writer's and the second resumes the reader's. postprocess does the
        // same with reader and writer swapped.
        if (packet.version == 8) {
            writer.pauseEnquire();

            writer.touch();
        }
        else if (packet.version == -2147483640) {
            reader.resumeEnquire();
            reader.touch();
        }
        else if (CmppCommands.isConnectCommand(packet.version)) {
            // Connect commands refresh the timeout here, while postprocess resets it instead.
            refreshTimeout();

            writer.touch();
        }

        // A code-4 packet is assumed to be a CmppSubmit; any other class throws ClassCastException
        // at the cast.
        if (packet.version == 4) {
            CmppSubmit submit = (CmppSubmit)packet;

            // Overwrites msgSrc unconditionally, with null if neither login nor accept has run.
            submit.msgSrc = userName;

            if (sourcePrefix != null && sourcePrefix.length() > 0) {
                String source = submit.srcTerminalId;
                // The whole source id is replaced by the prefix when it is missing or does not
                // start with it. For example, prefix "100" keeps "100123" but turns "555" into
                // "100".
                if (source == null || source.length() <= 0 || !source.startsWith(sourcePrefix)) {
                    submit.srcTerminalId = sourcePrefix;
                }
            }

            if (destinationPrefix != null && destinationPrefix.length() > 0) {
                if (submit.destTerminalIds != null && submit.destTerminalIds.length > 0) {
                    for (int i=0; i<submit.destTerminalIds.length; i++) {
                        String destination = submit.destTerminalIds[i];
                        // Strips the prefix from each matching destination and leaves null or
                        // non-matching entries alone; prefix "9" turns "9123" into "123".
                        if (destination != null && destination.startsWith(destinationPrefix)) {
                            submit.destTerminalIds[i] = destination.substring(destinationPrefix.length());
                        }
                    }
                }
            }

            // An empty body becomes the 12-byte text "(No Content)" with format 0, and msgLength
            // is recomputed to match.
            if (submit.msgContent == null || submit.msgContent.length <= 0) {
                submit.msgFmt = 0;

                submit.msgContent = "(No Content)".getBytes();
                submit.msgLength = submit.msgContent.length;
            }
        }

        return super.preprocess(packet);
    }

    public boolean postprocess(SimplePacket packet)
    {
        notifyListeners(">>>>>>>>", "packet(" + CmppCommands.commandName(packet.version) + "," + packet.sequence + ")");

        if (packet.version == 8) {
            reader.pauseEnquire();
            reader.touch();
        }
        else if (packet.version == -2147483640) {
            writer.resumeEnquire();

            writer.touch();
        }
        else if (CmppCommands.isConnectCommand(packet.version)) {
            resetTimeout();

            reader.touch();
        }

        // Only deliver packets (code 5) change: a non-empty source id gets the destination prefix
        // put back in front, the inverse of the stripping in preprocess.
        if (destinationPrefix != null && destinationPrefix.length() > 0) {
            if (packet.version == 5) {
                CmppDeliver deliver = (CmppDeliver)packet;

                String destination = deliver.srcTerminalId;
                if (destination != null && destination.length() > 0) {
                    deliver.srcTerminalId = destinationPrefix + destination;
                }
            }
        }

        return super.postprocess(packet);
    }

    public boolean isRequest(SimplePacket packet)
    {
        if (CmppCommands.isRequestCommand(packet.version)) {
            return true;
        }

        return false;
    }

    public boolean isResponse(SimplePacket packet)
    {
        if (CmppCommands.isResponseCommand(packet.version)) {
            return true;
        }

        return false;
    }

    public boolean isExportable(SimplePacket packet)
    {
        // When ServiceTypes.isRedundance holds, only codes 8, 0x80000008 and 0x80000005
        // (-2147483643) pass, plus code 5 when registeredDelivery is 1.
        if (ServiceTypes.isRedundance(getType())) {
            switch (packet.version) {
                case 8:
                case -2147483640:
                case -2147483643:
                    return true;
                case 5:
                    CmppDeliver deliver = (CmppDeliver)packet;
                    if (deliver.registeredDelivery == 1) {
                        return true;
                    }
                    break;
            }

            return false;
        }

        // For the six listed types the answer comes from a CmppCommands direction table, and
        // isImportable uses the opposite table for each type, so export and import mirror each
        // other. Unlisted types pass nothing.
        switch (getType()) {
            case 33619969:
                return CmppCommands.fromTransmitter(packet.version);
            case 33619970:
                return CmppCommands.fromReceiver(packet.version);
            case 33619971:
                return CmppCommands.fromTransceiver(packet.version);
            case 33685505:
                return CmppCommands.toTransmitter(packet.version);
            case 33685506:
                return CmppCommands.toReceiver(packet.version);
            case 33685507:
                return CmppCommands.toTransceiver(packet.version);
        }

        return false;
    }

    public boolean isImportable(SimplePacket packet)
    {
        if (ServiceTypes.isRedundance(getType())) {
            switch (packet.version) {
                case 8:
                case -2147483640:
                case -2147483643:
                    return true;
                case 5:
                    CmppDeliver deliver = (CmppDeliver)packet;
                    if (deliver.registeredDelivery == 1) {
                        return true;
                    }
                    break;
            }

            return false;
        }

        switch (getType()) {
            case 33619969:
                return CmppCommands.toTransmitter(packet.version);
            case 33619970:
                return CmppCommands.toReceiver(packet.version);
            case 33619971:
                return CmppCommands.toTransceiver(packet.version);
            case 33685505:
                return CmppCommands.fromTransmitter(packet.version);
            case 33685506:
                return CmppCommands.fromReceiver(packet.version);
            case 33685507:
                return CmppCommands.fromTransceiver(packet.version);
        }

        return false;
    }

    public boolean login()
    {
        // Needs getAuthentication to return a BasicAuthenticate; a missing peer logs and fails
        // with the flag untouched, and the fields are filled before super.login sets it.
        BasicAuthenticate authenticate = (BasicAuthenticate) getAuthentication();
        if (authenticate == null) {
            SimpleLogger.log("CMPPDatagramSession(" + getName2() + ").login : fail to get authenticate !", -9223372028264841216L);

            return false;
        }

        this.userName = authenticate.getAccount();

        this.sourcePrefix = authenticate.getServiceCode();
        this.destinationPrefix = authenticate.getPrefix();

        return super.login();
    }

    public boolean accept()
    {
        // Same steps as login, ending in super.accept.
        BasicAuthenticate authenticate = (BasicAuthenticate) getAuthentication();
        if (authenticate == null) {
            SimpleLogger.log("CMPPDatagramSession(" + getName2() + ").accept : fail to get authenticate !", -9223372028264841216L);

            return false;
        }

        this.userName = authenticate.getAccount();

        this.sourcePrefix = authenticate.getServiceCode();
        this.destinationPrefix = authenticate.getPrefix();

        return super.accept();
    }

    public boolean isLoggedIn()
    {
        // Each call writes an active-test packet before reporting the flag, so polling this method
        // sends traffic. The info carries msgId -1, the session id as status and the type
        // description as text.
        SimplePacket activeTest = new CmppActiveTest(0);

        PacketInfo info = new PacketInfo();

        info.setMsgId(-1);

        info.setStatus(getSessionId());
        info.setText(ServiceTypes.describe(getType()));
        info.setPriority(0);

        activeTest.setInfo(info);

        writePacket(activeTest);

        return super.isLoggedIn();
    }

}
