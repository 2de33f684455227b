/*
 * Encodes and decodes integer service type codes. The low byte holds the role. Bits 8–15 hold a
 * jdbc subtype. Bits 16–23 hold 1 for jdbc when no transport is set, and otherwise 1 for client
 * and 2 for server. Bits 24 and up hold the transport: 1 for stream, 2 for datagram. For example,
 * 16908291 is 0x1020003: stream, server, role 3. The predicates test these fields by masking.
 * isTransmitterKind, isReceiverKind, isValidType, describe and parseType instead work from fixed
 * tables of exact codes, so a new code must be added to each table that should know it.
 */
package com.zalrelia.session;

public class ServiceTypes {
    /** @return true if is a jdbc connector */
    public static boolean isJdbc(int serviceType) {
        // Clearing the low 16 bits must leave exactly 0x10000, so any transport bits make it
        // false. 65793 (0x10101) gives true; 16842753 (0x1010001) leaves 0x1010000 and gives
        // false.
        if ((serviceType & ~0xffff) == 0x10000) {
            return (true);
        }

        return (false);
    }

    /** @return true if is a stream connector */
    public static boolean isStream(int serviceType) {
        // Clearing the low 24 bits must leave exactly 0x1000000, so client, server and role do not
        // matter; 16908289 (0x1020001) counts as a stream.
        if ((serviceType & ~0xffffff) == 0x1000000) {
            return (true);
        }

        return (false);
    }

    /** @return true if is a UDP connector */
    public static boolean isDatagram(int serviceType) {
        // The same test for transport 2: 33619969 (0x2010001) leaves 0x2000000 and counts as a
        // datagram.
        if ((serviceType & ~0xffffff) == 0x2000000) {
            return (true);
        }

        return (false);
    }

    /** @return true if is a stream server connector */
    public static boolean isStreamServer(int serviceType) {
        // Keeps transport and kind but drops subtype and role. 16908292 (0x1020004) leaves
        // 0x1020000 and counts as a stream server; a datagram server (0x2020000) does not.
        if ((serviceType & ~0xffff) == 0x1020000) {
            return (true);
        }

        return (false);
    }

    /** @return true if is a stream client connector */
    public static boolean isStreamClient(int serviceType) {
        // Client is kind 1 under stream, so 16842752 (0x1010000) passes with any role, while
        // 16908288 (0x1020000) does not.
        if ((serviceType & ~0xffff) == 0x1010000) {
            return (true);
        }

        return (false);
    }

    /** @return kind of role : transmitter , receiver , transceiver or redundance */
    public static int getRole(int serviceType) {
        // Only the low byte is returned, so 16842755 (0x1010003) gives 3. Codes without a role,
        // such as 16842752, give 0, which none of the role tests below accept.
        return (serviceType & 0xff);
    }

    /** @return true if can transmit service type */
    public static boolean isTransmitter(int serviceType) {
        // Accepts exactly role 1, so a transceiver code such as 3 fails here, though
        // isTransmitterKind accepts it.
        return ((getRole(serviceType) == 1) ? true : false);
    }

    /** @return true if can receive service type */
    public static boolean isReceiver(int serviceType) {
        return ((getRole(serviceType) == 2) ? true : false);
    }

    /** @return true if can transmit and receive service type */
    public static boolean isTransceiver(int serviceType) {
        return ((getRole(serviceType) == 3) ? true : false);
    }

    /** @return true if is redundance service type */
    public static boolean isRedundance(int serviceType) {
        // Accepts only role 4, so redundance codes such as 16842756 pass, and so does the plain
        // code 4 that parseType returns for names containing redundance.
        return ((getRole(serviceType) == 4) ? true : false);
    }

    public static boolean isTransmitterKind(int serviceType) {
        // Membership is decided by exact code, not by the role byte. 65796, whose role byte is 4,
        // counts here. For servers the table holds 16908290 and 33685506, which describe names as
        // receivers, and not 16908289 and 33685505.
        switch (serviceType) {
        case 1:
        case 3:
        case 65793:
        case 65796:
        case 66049:
        case 66305:
        case 66561:
        case 66817:
        case 16842753:
        case 16842755:
        case 16908290:
        case 16908291:
        case 33619969:
        case 33619971:
        case 33685506:
        case 33685507:
            ;
            return (true);
        }
        return (false);
    }

    public static boolean isReceiverKind(int serviceType) {
        // This is also an exact-code table. It includes role 4 codes such as 4, 65796 and
        // 16842756, and for servers 16908289 and 33685505. Transceiver codes such as 3 or 16842755
        // are both transmitter and receiver kind.
        switch (serviceType) {
		case 2:
		case 3:
		case 4:
		case 65794:
		case 65796:
		case 66050:
		case 66306:
		case 66562:
		case 66818:
		case 16842754:
		case 16842755:
		case 16842756:
		case 16908289:
		case 16908291:
		case 16908292:
		case 33619970:
		case 33619971:
		case 33685505:
		case 33685507:
            ;
            return (true);
        }
        return (false);
    }

    /**
     * Accepts exactly the codes that describe names, so any code added to describe must be added
     * here too, or it will be named but rejected.
     */
    public static boolean isValidType(int serviceType) {
        switch (serviceType) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 65536:
        case 65792:
        case 65793:
        case 65794:
        case 65795:
        case 65796:
        case 66048:
        case 66049:
        case 66050:
        case 66304:
        case 66305:
        case 66306:
        case 66307:
        case 66560:
        case 66561:
        case 66562:
        case 66816:
        case 66817:
        case 66818:
        case 66819:
        case 16777216:
        case 16842752:
        case 16842753:
        case 16842754:
        case 16842755:
        case 16842756:
        case 16908288:
        case 16908289:
        case 16908290:
        case 16908291:
        case 16908292:
        case 33554432:
        case 33619968:
        case 33619969:
        case 33619970:
        case 33619971:
        case 33619972:
        case 33685504:
        case 33685505:
        case 33685506:
        case 33685507:
        case 33685508:
            ;
            return (true);
        }
        return (false);
    }

    /**
     * Maps each valid code to its dotted name, following the bit layout; for example, 0x1020003 is
     * stream.server.transceiver.
     */
    public static String describe(int serviceType) {
        switch (serviceType) {
        case 0:
            return ("external");
        case 1:
            return ("transmitter");
        case 2:
            return ("receiver");
        case 3:
            return ("transceiver");
        case 4:
            return ("redundance");
        case 65536:
            return ("external.jdbc");
        case 65792:
            return ("jdbc.provision");
        case 65793:
            return ("provision.transmitter");
        case 65794:
            return ("provision.receiver");
        case 65795:
            return ("provision.servant");
        case 65796:
            return ("provision.huawei");
        case 66048:
            return ("jdbc.message");
        case 66049:
            return ("message.transmitter");
        case 66050:
            return ("message.receiver");
        case 66304:
            return ("jdbc.cmpp");
        case 66305:
            return ("cmpp.transmitter");
        case 66306:
            return ("cmpp.receiver");
        case 66307:
            return ("cmpp.checkup");
        case 66560:
            return ("jdbc.sgip");
        case 66561:
            return ("sgip.transmitter");
        case 66562:
            return ("sgip.receiver");
        case 66816:
            return ("jdbc.cmpp3");
        case 66817:
            return ("cmpp3.transmitter");
        case 66818:
            return ("cmpp3.receiver");
        case 66819:
            return ("cmpp3.checkup");
        case 16777216:
            return ("stream");
        case 16842752:
            return ("stream.client");
        case 16842753:
            return ("stream.client.transmitter");
        case 16842754:
            return ("stream.client.receiver");
        case 16842755:
            return ("stream.client.transceiver");
        case 16842756:
            return ("stream.client.redundance");
        case 16908288:
            return ("stream.server");
        case 16908289:
            return ("stream.server.transmitter");
        case 16908290:
            return ("stream.server.receiver");
        case 16908291:
            return ("stream.server.transceiver");
        case 16908292:
            return ("stream.server.redundance");
        case 33554432:
            return ("datagram");
        case 33619968:
            return ("datagram.client");
        case 33619969:
            return ("datagram.client.transmitter");
        case 33619970:
            return ("datagram.client.receiver");
        case 33619971:
            return ("datagram.client.transceiver");
        case 33619972:
            return ("datagram.client.redundance");
        case 33685504:
            return ("datagram.server");
        case 33685505:
            return ("datagram.server.transmitter");
        case 33685506:
            return ("datagram.server.receiver");
        case 33685507:
            return ("datagram.server.transceiver");
        case 33685508:
            return ("datagram.server.redundance");
        }
        // Fallback for every code outside the table, including negative ones such as the -1 that
        // parseType returns.
        return ("unknow");
    }

    /**
     * Matches whole names first, then falls back to substring tests. A null name throws
     * NullPointerException, and a name that matches nothing gives -1.
     */
    public static int parseType(String name) {
        if (name.equals("provision.transmitter")) {
            return (65793);
        } else if (name.equals("provision.receiver")) {
            return (65794);
        } else if (name.equals("provision.servant")) {
            return (65795);
        } else if (name.equals("provision.huawei")) {
            return (65796);
        } else if (name.equals("message.transmitter")) {
            return (66049);
        } else if (name.equals("message.receiver")) {
            return (66050);
        } else if (name.equals("cmpp3.transmitter")) {
            return (66817);
        } else if (name.equals("cmpp3.receiver")) {
            return (66818);
        } else if (name.equals("cmpp3.checkup")) {
            return (66819);
        } else if (name.equals("cmpp.transmitter")) {
            return (66305);
        } else if (name.equals("cmpp.receiver")) {
            return (66306);
        } else if (name.equals("cmpp.checkup")) {
            return (66307);
        } else if (name.equals("sgip.transmitter")) {
            return (66561);
        } else if (name.equals("sgip.receiver")) {
            return (66562);
       } else if (name.equals("stream.client.transmitter")) {
            return (16842753);
        } else if (name.equals("stream.client.receiver")) {
            return (16842754);
        } else if (name.equals("stream.client.transceiver")) {
            return (16842755);
        } else if (name.equals("stream.client.redundance")) {
            return (16842756);
        } else if (name.equals("stream.server.transmitter")) {
            return (16908289);
        } else if (name.equals("stream.server.receiver")) {
            return (16908290);
        } else if (name.equals("stream.server.transceiver")) {
            return (16908291);
        } else if (name.equals("stream.server.redundance")) {
            return (16908292);
        } else if (name.equals("stream.client")) {
            return (16842752);
        } else if (name.equals("stream.server")) {
            return (16908288);
        } else if (name.equals("datagram.client.transmitter")) {
            return (33619969);
        } else if (name.equals("datagram.client.receiver")) {
            return (33619970);
        } else if (name.equals("datagram.client.transceiver")) {
            return (33619971);
        } else if (name.equals("datagram.client.redundance")) {
            return (33619972);
        } else if (name.equals("datagram.server.transmitter")) {
            return (33685505);
        } else if (name.equals("datagram.server.receiver")) {
            return (33685506);
        } else if (name.equals("datagram.server.transceiver")) {
            return (33685507);
        } else if (name.equals("datagram.server.redundance")) {
            return (33685508);
        } else if (name.equals("datagram.client")) {
            return (33619968);
        } else if (name.equals("datagram.server")) {
            return (33685504);
        } else if (name.equals("jdbc.provision")) {
            return (65792);
        } else if (name.equals("jdbc.message")) {
            return (66048);
        } else if (name.equals("jdbc.cmpp3")) {
            return (66816);
        } else if (name.equals("jdbc.cmpp")) {
            return (66304);
        } else if (name.equals("jdbc.sgip")) {
            return (66560);
        } else if (name.equals("external.jdbc")) {
            return (65536);
        } else if (name.indexOf("external") >= 0) {
            return (0);
        } else if (name.indexOf("stream") >= 0) {
            return (16777216);
        } else if (name.indexOf("redundance") >= 0) {
            return (4);
        } else if (name.indexOf("transceiver") >= 0) {
            return (3);
        } else if (name.indexOf("transmitter") >= 0) {
            return (1);
        } else if (name.indexOf("receiver") >= 0) {
            return (2);
        }

        return (-1);
    }
}
