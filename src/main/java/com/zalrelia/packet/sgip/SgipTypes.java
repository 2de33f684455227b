/*
 * Classifies command ids with fixed switch tables: each predicate returns true for a listed set of
 * ids and false for any other, and commandName gives the display name of each id. Request ids run
 * from 0x1 to 0x11 plus 0x1000, and each response id is its request id with bit 0x80000000 set.
 * The combined predicates OR two base tables, and the later alias methods forward to a base table
 * under another name, so changing one base table changes every alias and union built on it.
 */
package com.zalrelia.packet.sgip;

public class SgipTypes {
    /**
     * True for the 18 request ids, 0x1 through 0x11 and 0x1000; for example 0x12 and 0x80000001
     * both fall to the default and give false.
     */
    public static boolean isRequestCommand(int cc) {
        switch (cc) {
            case 0x00000001:
                return true;
            case 0x00000002:
                return true;
            case 0x00000003:
                return true;
            case 0x00000004:
                return true;
            case 0x00000005:
                return true;
            case 0x00000006:
                return true;
            case 0x00000007:
                return true;
            case 0x00000008:
                return true;
            case 0x00000009:
                return true;
            case 0x0000000A:
                return true;
            case 0x0000000B:
                return true;
            case 0x0000000C:
                return true;
            case 0x0000000D:
                return true;
            case 0x0000000E:
                return true;
            case 0x0000000F:
                return true;
            case 0x00000010:
                return true;
            case 0x00000011:
                return true;
            case 0x00001000:
                return true;
            default:
                return false;
        }
    }

    /**
     * Response ids have bit 31 set, so as Java ints these case labels are negative, e.g.
     * 0x80000003 equals -2147483645, and an id read as a signed int still matches. True for the 18
     * ids 0x80000001 through 0x80000011 and 0x80001000.
     */
    public static boolean isResponseCommand(int cc) {
        switch (cc) {
            case 0x80000001:
                return true;
            case 0x80000002:
                return true;
            case 0x80000003:
                return true;
            case 0x80000004:
                return true;
            case 0x80000005:
                return true;
            case 0x80000006:
                return true;
            case 0x80000007:
                return true;
            case 0x80000008:
                return true;
            case 0x80000009:
                return true;
            case 0x8000000A:
                return true;
            case 0x8000000B:
                return true;
            case 0x8000000C:
                return true;
            case 0x8000000D:
                return true;
            case 0x8000000E:
                return true;
            case 0x8000000F:
                return true;
            case 0x80000010:
                return true;
            case 0x80000011:
                return true;
            case 0x80001000:
                return true;
            default:
                return false;
        }
    }

    /**
     * An id is known when either table lists it; the two sets share no id, so at most one check
     * succeeds. 0x12 is in neither and gives false.
     */
    public static boolean isKnownCommand(int cc) {
        if (isRequestCommand(cc))
            return true;
        if (isResponseCommand(cc))
            return true;
        return false;
    }

    /**
     * True for ten ids: the requests 0x3, 0x4, 0x5, 0x11 and 0x1000 and their responses
     * 0x80000003, 0x80000004, 0x80000005, 0x80000011 and 0x80001000. The listed false cases act
     * the same as the default, so adding an id needs only a true case; 0x80000001 gives false.
     */
    public static boolean isBodyCarrying(int cc) {
        switch (cc) {
            case 0x80000001:
                return false;
            case 0x80000002:
                return false;
            case 0x80000003:
                return true;
            case 0x80000004:
                return true;
            case 0x80000005:
                return true;
            case 0x80000006:
                return false;
            case 0x80000007:
                return false;
            case 0x80000008:
                return false;
            case 0x80000009:
                return false;
            case 0x8000000A:
                return false;
            case 0x8000000B:
                return false;
            case 0x8000000C:
                return false;
            case 0x8000000D:
                return false;
            case 0x8000000E:
                return false;
            case 0x8000000F:
                return false;
            case 0x80000010:
                return false;
            case 0x80000011:
                return true;
            case 0x80001000:
                return true;
            case 0x00000003:
                return true;
            case 0x00000004:
                return true;
            case 0x00000005:
                return true;
            case 0x00000011:
                return true;
            case 0x00001000:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for 0x2 and 0x80000002 (unbind and unbind_response by commandName) and for 0x3 and
     * 0x1000; every other id, including 0x1 and 0x80000003, gives false.
     */
    public static boolean isSessionCommand(int cc) {
        switch (cc) {
            case 0x80000001:
                return false;
            case 0x80000002:
                return true;
            case 0x80000003:
                return false;
            case 0x80000004:
                return false;
            case 0x80000005:
                return false;
            case 0x80000006:
                return false;
            case 0x80000007:
                return false;
            case 0x80000008:
                return false;
            case 0x80000009:
                return false;
            case 0x8000000A:
                return false;
            case 0x8000000B:
                return false;
            case 0x8000000C:
                return false;
            case 0x8000000D:
                return false;
            case 0x8000000E:
                return false;
            case 0x8000000F:
                return false;
            case 0x80000010:
                return false;
            case 0x80000011:
                return false;
            case 0x80001000:
                return false;
            case 0x00000002:
                return true;
            case 0x00000003:
                return true;
            case 0x00001000:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for 0x2, 0x80000002, 0x80000003 and 0x80001000; 0x2 is the only request id listed, so
     * 0x3 gives false while its response 0x80000003 gives true.
     */
    public static boolean isTerminalCommand(int cc) {
        switch (cc) {
            case 0x80000001:
                return false;
            case 0x80000002:
                return true;
            case 0x80000003:
                return true;
            case 0x80000004:
                return false;
            case 0x80000005:
                return false;
            case 0x80000006:
                return false;
            case 0x80000007:
                return false;
            case 0x80000008:
                return false;
            case 0x80000009:
                return false;
            case 0x8000000A:
                return false;
            case 0x8000000B:
                return false;
            case 0x8000000C:
                return false;
            case 0x8000000D:
                return false;
            case 0x8000000E:
                return false;
            case 0x8000000F:
                return false;
            case 0x80000010:
                return false;
            case 0x80000011:
                return false;
            case 0x80001000:
                return true;
            case 0x00000002:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for the requests 0x2, 0x4, 0x5 and 0x11 and for the single response 0x80000002;
     * 0x80000004 gives false although its request 0x4 gives true.
     */
    public static boolean isMessageFlow(int cc) {
        switch (cc) {
            case 0x80000001:
                return false;
            case 0x80000002:
                return true;
            case 0x80000003:
                return false;
            case 0x80000004:
                return false;
            case 0x80000005:
                return false;
            case 0x80000006:
                return false;
            case 0x80000007:
                return false;
            case 0x80000008:
                return false;
            case 0x80000009:
                return false;
            case 0x8000000A:
                return false;
            case 0x8000000B:
                return false;
            case 0x8000000C:
                return false;
            case 0x8000000D:
                return false;
            case 0x8000000E:
                return false;
            case 0x8000000F:
                return false;
            case 0x80000010:
                return false;
            case 0x80000011:
                return false;
            case 0x80001000:
                return false;
            case 0x00000002:
                return true;
            case 0x00000004:
                return true;
            case 0x00000005:
                return true;
            case 0x00000011:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for 0x2 and for the responses 0x80000002, 0x80000004, 0x80000005 and 0x80000011; every
     * other request id, such as 0x4, gives false.
     */
    public static boolean isAckable(int cc) {
        switch (cc) {
            case 0x80000001:
                return false;
            case 0x80000002:
                return true;
            case 0x80000003:
                return false;
            case 0x80000004:
                return true;
            case 0x80000005:
                return true;
            case 0x80000006:
                return false;
            case 0x80000007:
                return false;
            case 0x80000008:
                return false;
            case 0x80000009:
                return false;
            case 0x8000000A:
                return false;
            case 0x8000000B:
                return false;
            case 0x8000000C:
                return false;
            case 0x8000000D:
                return false;
            case 0x8000000E:
                return false;
            case 0x8000000F:
                return false;
            case 0x80000010:
                return false;
            case 0x80000011:
                return true;
            case 0x80001000:
                return false;
            case 0x00000002:
                return true;
            default:
                return false;
        }
    }

    /**
     * Union of isTerminalCommand and isAckable: 0x2, 0x80000002 to 0x80000005, 0x80000011 and
     * 0x80001000. For 0x80000003 the first check already returns true; for 0x80000004 the first
     * fails and the second succeeds.
     */
    public static boolean isTerminalOrAck(int cc) {
        if (isTerminalCommand(cc))
            return true;
        if (isAckable(cc))
            return true;
        return false;
    }

    /**
     * Union of isSessionCommand and isMessageFlow: 0x2, 0x3, 0x4, 0x5, 0x11, 0x1000 and
     * 0x80000002; for example 0x4 fails the session table and passes the flow table.
     */
    public static boolean isConnectionOrFlow(int cc) {
        if (isSessionCommand(cc))
            return true;
        if (isMessageFlow(cc))
            return true;
        return false;
    }

    /**
     * Names exactly the 36 ids that isKnownCommand accepts, each response name being its request
     * name plus "_response"; any other id, such as 0x12, gives "reserved", so that text alone
     * marks an unknown id.
     */
    public static String commandName(int cc) {
        switch (cc) {
            case 0x80000001:
                return "bind_response";
            case 0x80000002:
                return "unbind_response";
            case 0x80000003:
                return "submit_response";
            case 0x80000004:
                return "deliver_response";
            case 0x80000005:
                return "report_response";
            case 0x80000006:
                return "addsp_response";
            case 0x80000007:
                return "modifysp_response";
            case 0x80000008:
                return "deletesp_response";
            case 0x80000009:
                return "queryroute_response";
            case 0x8000000A:
                return "addteleseg_response";
            case 0x8000000B:
                return "modifyteleseg_response";
            case 0x8000000C:
                return "deleteteleseg_response";
            case 0x8000000D:
                return "addsmg_response";
            case 0x8000000E:
                return "modifysmg_response";
            case 0x8000000F:
                return "deletesmg_response";
            case 0x80000010:
                return "checkuser_response";
            case 0x80000011:
                return "userrpt_response";
            case 0x80001000:
                return "trace_response";
            case 0x00000001:
                return "bind";
            case 0x00000002:
                return "unbind";
            case 0x00000003:
                return "submit";
            case 0x00000004:
                return "deliver";
            case 0x00000005:
                return "report";
            case 0x00000006:
                return "addsp";
            case 0x00000007:
                return "modifysp";
            case 0x00000008:
                return "deletesp";
            case 0x00000009:
                return "queryroute";
            case 0x0000000A:
                return "addteleseg";
            case 0x0000000B:
                return "modifyteleseg";
            case 0x0000000C:
                return "deleteteleseg";
            case 0x0000000D:
                return "addsmg";
            case 0x0000000E:
                return "modifysmg";
            case 0x0000000F:
                return "deletesmg";
            case 0x00000010:
                return "checkuser";
            case 0x00000011:
                return "userrpt";
            case 0x00001000:
                return "trace";
            default:
                return "reserved";
        }
    }

    // the names the sessions use

    public static boolean isRequest(int cc) {
        // Gives the same answer as isRequestCommand for every id.
        return isRequestCommand(cc);
    }

    /**
     * Alias of isResponseCommand, true for the same 18 ids with bit 31 set.
     */
    public static boolean isResponse(int cc) {
        return isResponseCommand(cc);
    }

    /**
     * Alias of commandName, so unknown ids read "reserved" here too.
     */
    public static String getTypeName(int cc) {
        return commandName(cc);
    }

    /**
     * Alias of isBodyCarrying, true for the same ten ids.
     */
    public static boolean isMessageCommand(int cc) {
        return isBodyCarrying(cc);
    }

    /**
     * A second alias of isBodyCarrying, so isTraffic and isMessageCommand agree for every id.
     */
    public static boolean isTraffic(int cc) {
        return isBodyCarrying(cc);
    }

    // sent by a transmitter client
    public static boolean isSubmitCommand(int cc) {
        // Returns isSessionCommand's answer: true for 0x2, 0x3, 0x1000 and 0x80000002, false for
        // the rest, e.g. false for 0x4.
        return isSessionCommand(cc);
    }

    /**
     * Backed by the same table as isSubmitCommand, so the two never differ.
     */
    public static boolean isSubmit(int cc) {
        return isSessionCommand(cc);
    }

    // sent to a transmitter client
    public static boolean isTransmitCommand(int cc) {
        // Returns isTerminalCommand's answer: true for 0x2, 0x80000002, 0x80000003 and 0x80001000.
        return isTerminalCommand(cc);
    }

    /**
     * Also backed by isTerminalCommand, so it matches isTransmitCommand for every id, including
     * true for 0x2 and 0x80001000.
     */
    public static boolean isSubmitResponse(int cc) {
        return isTerminalCommand(cc);
    }

    // sent to a receiver client
    public static boolean isDeliverCommand(int cc) {
        // Returns isMessageFlow's answer: true for 0x2, 0x4, 0x5, 0x11 and 0x80000002.
        return isMessageFlow(cc);
    }

    /**
     * Backed by the same table as isDeliverCommand.
     */
    public static boolean isDeliverOrReport(int cc) {
        return isMessageFlow(cc);
    }

    // sent by a receiver client
    public static boolean isReceiveCommand(int cc) {
        // Returns isAckable's answer: true for 0x2, 0x80000002, 0x80000004, 0x80000005 and
        // 0x80000011.
        return isAckable(cc);
    }

    /**
     * Backed by the same table as isReceiveCommand.
     */
    public static boolean isDeliverResponse(int cc) {
        return isAckable(cc);
    }

    // sent by a transceiver client
    public static boolean isBidirectionalCommand(int cc) {
        // Resolves to isSessionCommand OR isAckable: 0x2, 0x3, 0x1000, 0x80000002, 0x80000004,
        // 0x80000005 and 0x80000011. For 0x4 both checks fail and the result is false.
        if (isSubmitCommand(cc))
            return true;
        if (isReceiveCommand(cc))
            return true;
        return false;
    }

    /**
     * Alias of isBidirectionalCommand, so it follows any change to the session or ackable tables.
     */
    public static boolean isSubmitOrResponse(int cc) {
        return isBidirectionalCommand(cc);
    }

    // sent to a transceiver client
    public static boolean isTransceiveCommand(int cc) {
        // Resolves to isTerminalCommand OR isMessageFlow: 0x2, 0x4, 0x5, 0x11, 0x80000002,
        // 0x80000003 and 0x80001000. 0x3 gives false because neither table lists it.
        if (isTransmitCommand(cc))
            return true;
        if (isDeliverCommand(cc))
            return true;
        return false;
    }

    /**
     * Alias of isTransceiveCommand, with the same seven true ids.
     */
    public static boolean isDeliverOrResponse(int cc) {
        return isTransceiveCommand(cc);
    }
}
