/*
 * Creates a CmppDatagramSession for a Cmpp3Gateway that codes packets with Cmpp3Protocol instead
 * of the default CmppCodec.
 */
package com.zalrelia.session.cmpp;

import com.zalrelia.connection.Cmpp3Protocol;
import com.zalrelia.gateway.cmpp.Cmpp3Gateway;

public class CmppDefaultDatagramSession extends CmppDatagramSession
{

    public CmppDefaultDatagramSession(int sessionId, int type, Cmpp3Gateway gateway)
    {
        super(sessionId, type, gateway, new Cmpp3Protocol());
    }

}
