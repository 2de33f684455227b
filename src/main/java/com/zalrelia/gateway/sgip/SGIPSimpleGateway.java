/*
 * SGIP gateway variant that serves stream service types with plain SGIP sessions, each stored in a
 * directory named by the hex session id; other types, datagram included, get SGIPGateway's
 * sessions.
 */
package com.zalrelia.gateway.sgip;

import com.zalrelia.HexUtil;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.sgip.SgipSession;

import java.io.File;

public class SGIPSimpleGateway extends SGIPGateway {

    public SGIPSimpleGateway(String name) {
        super(67174656, name);
    }

    public BaseSession2 createSession(int id, int type) {
        if (ServiceTypes.isStream(type)) {
            BaseSession2 session = new SgipSession(id, type, this);
            String name = HexUtil.toHex(id);
            session.setDirectory(new File(getDirectory(), name));
            return session;
        }
        // Datagram types still receive SGIPGateway's datagram session.
        return super.createSession(id, type);
    }

}
