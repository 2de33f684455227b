/*
 * Classifies the protocol's integer command ids and gives each a name. Request ids run from 1 to
 * 6, and each response id is the matching request id plus Integer.MIN_VALUE, so connect 1 pairs
 * with connect_response -2147483647. The id -2147483648 names nack_response, which has no request.
 * The membership tests are separate switch tables, and isKnownCommand, isGroupBOrE and isGroupCOrD
 * only combine two of them. Ids outside these thirteen values are unknown and are named
 * "reserved".
 */
package com.zalrelia.packet.rmi;

public class CommandGroups {
    /**
     * True only for the seven response ids, -2147483648 through -2147483642, which isKnownCommand
     * accepts alongside the requests.
     */
    public static boolean isBytesCommand(int commandId) {
        switch (commandId) {
            case -2147483648:
            case -2147483647:
            case -2147483646:
            case -2147483645:
            case -2147483644:
            case -2147483643:
            case -2147483642:
                return true;
            default:
                return false;
        }
    }

    public static boolean isRequestCommand(int commandId) {
        switch (commandId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * RmiPacket.isValid relies on this, so an id such as 0 or 7 fails both tables and the packet
     * is rejected.
     */
    public static boolean isKnownCommand(int commandId) {
        return isRequestCommand(commandId) || isBytesCommand(commandId);
    }

    /**
     * Matches only the message and report commands and their two responses.
     */
    public static boolean isGroupA(int commandId) {
        switch (commandId) {
            case -2147483644:
            case -2147483643:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * isGroupE below lists the same eight ids, so the two always agree.
     */
    public static boolean isGroupC(int commandId) {
        switch (commandId) {
            case -2147483646:
            case -2147483645:
            case -2147483643:
            case -2147483642:
            case 2:
            case 3:
            case 4:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * isGroupD below lists the same eight ids, and neither one includes connect, connect_response
     * or nack_response.
     */
    public static boolean isGroupB(int commandId) {
        switch (commandId) {
            case -2147483646:
            case -2147483645:
            case -2147483644:
            case -2147483642:
            case 2:
            case 3:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    public static boolean isGroupD(int commandId) {
        switch (commandId) {
            case -2147483646:
            case -2147483645:
            case -2147483644:
            case -2147483642:
            case 2:
            case 3:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    public static boolean isGroupE(int commandId) {
        switch (commandId) {
            case -2147483646:
            case -2147483645:
            case -2147483643:
            case -2147483642:
            case 2:
            case 3:
            case 4:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * The union covers 2 through 6 and -2147483646 through -2147483642. For example, 4 fails
     * isGroupB but passes isGroupE, so the result is true, while 1 fails both.
     */
    public static boolean isGroupBOrE(int commandId) {
        return isGroupB(commandId) || isGroupE(commandId);
    }

    /**
     * Gives the same union as isGroupBOrE, because C matches E and D matches B case by case.
     */
    public static boolean isGroupCOrD(int commandId) {
        return isGroupC(commandId) || isGroupD(commandId);
    }

    /**
     * RmiPacket.dumpHeader uses this, and any id not listed, such as 7, prints as "reserved".
     */
    public static String commandName(int commandId) {
        switch (commandId) {
            case -2147483648:
                return "nack_response";
            case -2147483647:
                return "connect_response";
            case -2147483646:
                return "terminate_response";
            case -2147483645:
                return "activetest_response";
            case -2147483644:
                return "message_response";
            case -2147483643:
                return "report_response";
            case -2147483642:
                return "call_response";
            case 1:
                return "connect";
            case 2:
                return "terminate";
            case 3:
                return "activetest";
            case 4:
                return "message";
            case 5:
                return "report";
            case 6:
                return "call";
            default:
                return "reserved";
        }
    }
}
