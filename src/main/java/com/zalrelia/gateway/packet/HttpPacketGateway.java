/*
 * Adapts the packet gateway to HTTP traffic. It reads each peer's XML settings into a PathInfo
 * account and gives stream service types an HTTPSession with its own working directory, leaving
 * other types to the parent. Outgoing requests become bare HttpPostRequest packets. Each incoming
 * HttpPacket is paired with a response of the matching kind that carries the request's packet
 * info.
 */
package com.zalrelia.gateway.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpDataResponse;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpPostRequest;
import com.zalrelia.packet.http.HttpPostResponse;
import com.zalrelia.security.Account;
import com.zalrelia.security.PathInfo;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.HTTPSession;

import java.io.File;

public class HttpPacketGateway extends PacketGateway {

    protected HttpPacketGateway(int type, String name) {
        super(type, name);

        // The sequence generator is built from the gateway name and stored in the inherited
        // sequence2 field.
        sequence2 = new SequenceId(name);
    }

    public int getMaxRetries() { return 150994944; }

    public Account readPeer(XmlTag tag) {
        PathInfo ti = new PathInfo();

        // Reads the peer's path and function plus the shared label, account, password and prefix
        // settings from the tag. Values are passed on as returned, with no check for missing
        // entries.
        ti.setPath(tag.getValue("\\path"));
        ti.setFunction(tag.getValue("\\function"));

        ti.setLabel(tag.getValue("\\.name"));
        ti.setAccount(tag.getValue("\\account"));
        ti.setPassword(tag.getValue("\\password"));
        ti.setPrefix(tag.getValue("\\prefix"));

        return ti;
    }

    public BaseSession2 createSession(int localId, int type) {
        if (ServiceTypes.isStream(type)) {
            HTTPSession session = new HTTPSession(localId, type, this);

            // Every HTTP session created here gets a mission count of 1.
            session.setMissionCount(1);

            // Each session works in a subfolder of the gateway directory named by its local id in
            // hex, so different local ids get separate folders.
            String n = HexUtil.toHex(localId);
            session.setDirectory(new File(getDirectory(), n));

            return session;
        }

        return super.createSession(localId, type);
    }

    protected SimplePacket createRequestPacket(Message3 request) {
        // The request message is ignored here. Each call returns a fresh HttpPostRequest built
        // with 0, and no message content is copied into it.
        return new HttpPostRequest(0);
    }

	public SimplePacket buildResponse(SimplePacket msg) {
		HttpPacket p = (HttpPacket)msg;
		SimplePacket resp = null;
		
		// The version picks the response kind: 1 gets a post response and 3 a data response, both
		// echoing the request's sequence. Any other version is logged and returns null, so no
		// reply is built.
		switch (p.version) {
		case 1:
            resp = new HttpPostResponse(p.sequence);
			break;
		case 3:
			resp = new HttpDataResponse(p.sequence);
			break;
		default: {
            String a = "HTTPPacketGateway(" + getName2() + ")";
            SimpleLogger.log(a + ".getResponse : " + "invalid HTTP request !", -9223372019674906624L);
            return null;
		}
		}

		resp.setInfo(p.getInfo());

		return resp;
	}
}
