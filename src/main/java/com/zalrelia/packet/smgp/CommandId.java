/*
 * Classifies integer command ids using fixed switch tables. There are six request ids (1, 2, 3, 4,
 * 6, 7), and each response id is its request id with the top bit set, so 2 becomes 0x80000002. The
 * other predicates test further fixed subsets, two of them by combining earlier ones, and
 * commandName turns an id into a readable label for dumps.
 */
package com.zalrelia.packet.smgp;

public class CommandId
{

    public static boolean isResponseId(int commandId)
    {
        switch(commandId)
        {
        case 0x80000001:    //login_response
        case 0x80000002:    //submit_response
        case 0x80000003:    //deliver_response
        case 0x80000004:    //activetest_response
        case 0x80000006:    //exit_response
        case 0x80000007:    //query_response
            return true;

        default:
            return false;
        }
    }

    public static boolean isRequestId(int commandId)
    {
        switch(commandId)
        {
        case 1:             //login
        case 2:             //submit
        case 3:             //deliver
        case 4:             //activetest
        case 6:             //exit
        case 7:             //query
            return true;

        default:
            return false;
        }
    }

    /**
     * True for exactly the twelve ids listed in the two methods above. 5 and 0x80000005 fall
     * outside them and fail, which also makes Packet.isValid reject them.
     */
    public static boolean isKnownId(int commandId)
    {
        return isRequestId(commandId) || isResponseId(commandId);
    }

    /**
     * Unlike isKnownId, this set includes 5 and 0x80000005 alongside the submit and deliver ids.
     */
    public static boolean isMessageCommand(int commandId)
    {
        switch(commandId)
        {
        case 0x80000002:
        case 0x80000003:
        case 0x80000005:
        case 2:
        case 3:
        case 5:
            return true;

        default:
            return false;
        }
    }

    /**
     * Matches exactly the requests 2, 4, 6 and 7 and the responses 0x80000004 and 0x80000006.
     */
    public static boolean isSubmitOrQueryCommand(int commandId)
    {
        switch(commandId)
        {
        case 0x80000004:
        case 0x80000006:
        case 2:
        case 4:
        case 6:
        case 7:
            return true;

        default:
            return false;
        }
    }

    public static boolean isTransmitCommand(int commandId)
    {
        switch(commandId)
        {
        case 0x80000002:
        case 0x80000004:
        case 0x80000006:
        case 0x80000007:
        case 4:
        case 6:
            return true;

        default:
            return false;
        }
    }

    public static boolean isReceiveCommand(int commandId)
    {
        switch(commandId)
        {
        case 0x80000003:
        case 0x80000004:
        case 0x80000006:
        case 4:
        case 6:
            return true;

        default:
            return false;
        }
    }

    public static boolean isDeliverCommand(int commandId)
    {
        switch(commandId)
        {
        case 0x80000004:
        case 0x80000006:
        case 3:
        case 4:
        case 6:
            return true;

        default:
            return false;
        }
    }

    /**
     * Union of isTransmitCommand and isDeliverCommand. For example, 3 passes through the deliver
     * set and 0x80000007 through the transmit set.
     */
    public static boolean isTransceiveCommand(int commandId)
    {
        return isTransmitCommand(commandId) || isDeliverCommand(commandId);
    }

    /**
     * Union of isSubmitOrQueryCommand and isReceiveCommand; 0x80000003 is accepted only because
     * the receive set lists it.
     */
    public static boolean isBidirectionalCommand(int commandId)
    {
        return isSubmitOrQueryCommand(commandId) || isReceiveCommand(commandId);
    }

    /**
     * Any id not listed, such as 5, yields "reserved"; commandName(0x80000004) returns
     * "activetest_response".
     */
    public static String commandName(int commandId)
    {
        switch(commandId)
        {
        case 0x80000001:
            return "login_response";

        case 0x80000002:
            return "submit_response";

        case 0x80000003:
            return "deliver_response";

        case 0x80000004:
            return "activetest_response";

        case 0x80000006:
            return "exit_response";

        case 0x80000007:
            return "query_response";

        case 1:
            return "login";

        case 2:
            return "submit";

        case 3:
            return "deliver";

        case 4:
            return "activetest";

        case 6:
            return "exit";

        case 7:
            return "query";

        default:
            return "reserved";
        }
    }
}
