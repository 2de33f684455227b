/*
 * Classifies CNGP command IDs with static switch tables over fixed constants and keeps no state.
 * Requests are 0x00000001 to 0x00000006, and responses are the same values with the top bit set,
 * plus 0x80000000, which has no request counterpart. The message, client, transmit, receive and
 * transceive sets are separate lists, and the combined checks OR two of them together. The named
 * methods lower down, such as isRequest, isDataCommand and the uplink/downlink family, are
 * one-line delegates to those lists. commandName maps each ID to a label and reports anything else
 * as "reserved".
 */
package com.zalrelia.packet.cngp;

/**
 * Helper class for classifying CNGP command ids.
 */
public class CngpCommandType{

    /** Returns true if the command ID is a response command. */
    public static boolean isResponseCommand(int x_command_id){
        // Because of the top bit, these int literals are negative values in Java; 0x80000000 is
        // listed here and labelled nack_response by commandName.
        switch(x_command_id) {
        case (0x80000000):
        case (0x80000001):
        case (0x80000002):
        case (0x80000003):
        case (0x80000004):
        case (0x80000005):
        case (0x80000006):
            return true;
        default:
            return false;
        }
    }

    /**
     * Accepts only IDs 1 to 6; 0 and every response ID return false.
     */
    public static boolean isRequestCommand(int x_command_id){
        switch(x_command_id) {
        case (0x00000001):
        case (0x00000002):
        case (0x00000003):
        case (0x00000004):
        case (0x00000005):
        case (0x00000006):
            return true;
        default:
            return false;
        }//switch
    }
    
    /**
     * True for the union of both lists; for example, 0x80000000 is known through the response
     * list, while 0x00000007 is in neither and returns false.
     */
    public static boolean isKnownCommand(int x_command_id) {
        if (isRequestCommand(x_command_id)==true || isResponseCommand(x_command_id)==true)
            return true;
        else
            return false;
    }
    
    /**
     * Matches submit, deliver and forward (2, 3 and 5) and their responses; isDataCommand forwards
     * here.
     */
    public static boolean isMessageCommand(int x_command_id) {
        switch(x_command_id) {
        case (0x00000002):
        case (0x00000003):
        case (0x00000005):
        case (0x80000002):
        case (0x80000003):
        case (0x80000005):
            return true;
        default:
            return false;
        }//switch
    }
    
    /**
     * Matches six IDs: the activetest and exit responses plus the submit, activetest, forward and
     * exit requests. Login (1) and deliver (3) are not included, and isSendModeUplink delegates
     * here.
     */
    public static boolean isClientCommand(int x_command_id) {
        switch(x_command_id) {
        case (0x80000004):
        case (0x80000006):
        case (0x00000002):
        case (0x00000004):
        case (0x00000005):
        case (0x00000006):
            return true;
        default:
            return false;
        }//switch
    }

    /**
     * Matches the submit, activetest, forward and exit responses plus the activetest and exit
     * requests; isSendModeDownlink delegates here.
     */
    public static boolean isTransmitCommand(int x_command_id) {
        switch(x_command_id) {
        case (0x80000002):
        case (0x80000004):
        case (0x80000005):
        case (0x80000006):
        case (0x00000004):
        case (0x00000006):
            return true;
        default:
            return false;
        }//switch
    }
    
    /**
     * Same as the transmit set except that deliver_response (0x80000003) takes the place of
     * submit_response (0x80000002); isReceiveModeUplink delegates here.
     */
    public static boolean isReceiveCommand(int x_command_id) {
        switch(x_command_id) {
        case (0x80000003):
        case (0x80000004):
        case (0x80000005):
        case (0x80000006):
        case (0x00000004):
        case (0x00000006):
            return true;
        default:
            return false;
        }//switch
    }//isReceiveCommand
    
    /**
     * Same as the client set except that deliver (3) takes the place of submit (2);
     * isReceiveModeDownlink delegates here.
     */
    public static boolean isTransceiveCommand(int x_command_id) {
        switch(x_command_id) {
        case (0x80000004):
        case (0x80000006):
        case (0x00000003):
        case (0x00000004):
        case (0x00000005):
        case (0x00000006):
            return true;
        default:
            return false;
        }//switch
    }//isTransceiveCommand
    
    /**
     * Union of the transmit and transceive sets; for example, 0x80000002 passes through the
     * transmit list and 0x00000003 through the transceive list.
     */
    public static boolean isTransmitOrTransceive(int x_command_id) {
        if (isTransmitCommand(x_command_id)==true || isTransceiveCommand(x_command_id)==true)
            return true;
        else
            return false;
    }
    
    /**
     * Union of the client and receive sets; for example, 0x00000002 passes through the client
     * list, 0x80000003 through the receive list, and 0x00000001 fails both.
     */
    public static boolean isReceiveOrClient(int x_command_id) {
        if (isClientCommand(x_command_id)==true || isReceiveCommand(x_command_id)==true)
            return true;
        else
            return false;
    }
    
    /** Returns a textual representation of the commandId. */
    public static String commandName(int x_command_id){
        // Unmatched IDs, including 0 and anything above 6 in either half, return "reserved" rather
        // than throwing.
        switch(x_command_id) {
        case (0x00000001): return "login";
        case (0x00000002): return "submit";
        case (0x00000003): return "deliver";
        case (0x00000004): return "activetest";
        case (0x00000005): return "forward";
        case (0x00000006): return "exit";
        case (0x80000001): return "login_response";
        case (0x80000002): return "submit_response";
        case (0x80000003): return "deliver_response";
        case (0x80000004): return "activetest_response";
        case (0x80000005): return "forward_response";
        case (0x80000006): return "exit_response";
        case (0x80000000): return "nack_response";
        default:           return "reserved";
        }//switch
    }

    /** Returns a textual representation of the commandId (same as commandName). */
    public static String getName(int x_command_id) {
        return commandName(x_command_id);
    }

    /**
     * Pure aliases with no extra checks, so changing an underlying list changes the result of both
     * names at once.
     */
    public static boolean isRequest(int x_command_id) {
        return isRequestCommand(x_command_id);
    }

    public static boolean isResponse(int x_command_id) {
        return isResponseCommand(x_command_id);
    }

    /** Returns true if the command carries a short message. */
    public static boolean isDataCommand(int x_command_id) {
        return isMessageCommand(x_command_id);
    }

    /** Commands a client transmitter sends. */
    public static boolean isSendModeUplink(int x_command_id) {
        return isClientCommand(x_command_id);
    }

    /** Commands a client receiver sends. */
    public static boolean isReceiveModeUplink(int x_command_id) {
        return isReceiveCommand(x_command_id);
    }

    /** Commands a client transceiver sends. */
    public static boolean isTransceiveModeUplink(int x_command_id) {
        // Forwards to the client-or-receive union, so the result equals isSendModeUplink OR
        // isReceiveModeUplink.
        return isReceiveOrClient(x_command_id);
    }

    /** Commands a server transmitter sends. */
    public static boolean isSendModeDownlink(int x_command_id) {
        return isTransmitCommand(x_command_id);
    }

    /** Commands a server receiver sends. */
    public static boolean isReceiveModeDownlink(int x_command_id) {
        return isTransceiveCommand(x_command_id);
    }

    /** Commands a server transceiver sends. */
    public static boolean isTransceiveModeDownlink(int x_command_id) {
        // Forwards to the transmit-or-transceive union, so the result equals isSendModeDownlink OR
        // isReceiveModeDownlink.
        return isTransmitOrTransceive(x_command_id);
    }
}
