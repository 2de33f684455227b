/*
 * Widens CmppSession2's packet filtering for one session type. With type 16842753, code
 * -2147483643 (0x80000005) is always exportable and code 5 is always importable. Every other type
 * or code defers to the inherited CmppSession2 checks unchanged.
 */
package com.zalrelia.session.cmpp;

import com.zalrelia.gateway.cmpp.CmppSessionGateway;
import com.zalrelia.packet.SimplePacket;

public class CmppSession extends CmppSession2
{

    public CmppSession(int sessionId, int type, CmppSessionGateway gateway)
    {
        super(sessionId, type, gateway);
    }

    public boolean isExportable(SimplePacket packet)
    {
        switch (getType()) {
            case 16842753:
                switch (packet.version) {
                    case -2147483643:
                        return true;
                }
                break;
        }

        return super.isExportable(packet);
    }

    public boolean isImportable(SimplePacket packet)
    {
        switch (getType()) {
            case 16842753:
                switch (packet.version) {
                    case 5:
                        return true;
                }
                break;
        }

        return super.isImportable(packet);
    }
}
