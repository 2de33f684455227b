/*
 * Static lookups over CMPP command ids. They tell which ids are known requests or responses, which
 * ones a transmitter, receiver or transceiver client sends or receives, and what each id is named.
 * Each transceiver set is the union of the matching transmitter and receiver sets plus fwd and
 * fwd_response. Several methods only delegate to another one.
 */
package com.zalrelia.packet.cmpp;

/**
 * The CMPP command ids: names, and which side of a session sends them.
 */
public class CmppCommands {

    /**
     * Requests are 1, 2 and 4 to 9. Id 3 is not a command here, so it yields false.
     */
    public static boolean isRequest(int commandId) {
        switch (commandId) {
        case 1:             //connect
        case 2:             //terminate
        case 4:             //submit
        case 5:             //deliver
        case 6:             //query
        case 7:             //cancel
        case 8:             //active_test
        case 9:             //fwd
            return true;

        default:
            return false;
        }
    }

    /**
     * Each response id is its request id with the top bit set: submit 4 gives 0x80000004.
     * 0x80000000 is generic_nack, which has no request. These literals are negative as Java ints,
     * and the switch matches them like any other value.
     */
    public static boolean isResponse(int commandId) {
        switch (commandId) {
        case 0x80000000:    //generic_nack
        case 0x80000001:    //connect_response
        case 0x80000002:    //terminate_response
        case 0x80000004:    //submit_response
        case 0x80000005:    //deliver_response
        case 0x80000006:    //query_response
        case 0x80000007:    //cancel_response
        case 0x80000008:    //active_test_response
        case 0x80000009:    //fwd_response
            return true;

        default:
            return false;
        }
    }

    /**
     * Whether the id is a command of the CMPP connection (a known request or response).
     */
    public static boolean isControl(int commandId) {
        return isRequest(commandId) || isResponse(commandId);
    }

    public static boolean isRequestCommand(int commandId) {
        return isRequest(commandId);
    }

    public static boolean isResponseCommand(int commandId) {
        return isResponse(commandId);
    }

    /**
     * This is the same test as isControl: any known request or response passes.
     */
    public static boolean isConnectCommand(int commandId) {
        return isControl(commandId);
    }

    /**
     * Commands sent by a transmitter (client side).
     */
    public static boolean fromTransmitter(int commandId) {
        // A transmitter starts connect, terminate, submit, query, cancel and active_test, and
        // answers terminate and active_test started by the other side.
        switch (commandId) {
        case 0x80000002:
        case 0x80000008:
        case 1:
        case 2:
        case 4:
        case 6:
        case 7:
        case 8:
            return true;

        default:
            return false;
        }
    }

    /**
     * Commands sent by a receiver (client side).
     */
    public static boolean fromReceiver(int commandId) {
        // A receiver starts connect, terminate and active_test, and answers deliver, terminate and
        // active_test.
        switch (commandId) {
        case 0x80000002:
        case 0x80000005:
        case 0x80000008:
        case 1:
        case 2:
        case 8:
            return true;

        default:
            return false;
        }
    }

    /**
     * Commands sent by a transceiver (client side).
     */
    public static boolean fromTransceiver(int commandId) {
        // In these tables fwd appears only in the transceiver sets; neither the transmitter nor
        // the receiver set has it.
        return fromTransmitter(commandId) || fromReceiver(commandId)
            || commandId == 9 || commandId == 0x80000009;
    }

    /**
     * Commands received by a transmitter (client side).
     */
    public static boolean toTransmitter(int commandId) {
        // A transmitter gets generic_nack, the responses to its own requests, and terminate or
        // active_test started by the other side.
        switch (commandId) {
        case 0x80000000:
        case 0x80000001:
        case 0x80000002:
        case 0x80000004:
        case 0x80000006:
        case 0x80000007:
        case 0x80000008:
        case 2:
        case 8:
            return true;

        default:
            return false;
        }
    }

    /**
     * Commands received by a receiver (client side).
     */
    public static boolean toReceiver(int commandId) {
        // A receiver gets generic_nack, the connect, terminate and active_test responses, and
        // deliver, terminate and active_test requests.
        switch (commandId) {
        case 0x80000000:
        case 0x80000001:
        case 0x80000002:
        case 0x80000008:
        case 2:
        case 5:
        case 8:
            return true;

        default:
            return false;
        }
    }

    /**
     * Commands received by a transceiver (client side).
     */
    public static boolean toTransceiver(int commandId) {
        return toTransmitter(commandId) || toReceiver(commandId)
            || commandId == 9 || commandId == 0x80000009;
    }

    /**
     * Any id not listed, such as 3 or 0x80000003, is named "reserved".
     */
    public static String nameOf(int commandId) {
        switch (commandId) {
        case 0x80000000:
            return "generic_nack";

        case 0x80000001:
            return "connect_response";

        case 0x80000002:
            return "terminate_response";

        case 0x80000004:
            return "submit_response";

        case 0x80000005:
            return "deliver_response";

        case 0x80000006:
            return "query_response";

        case 0x80000007:
            return "cancel_response";

        case 0x80000008:
            return "active_test_response";

        case 0x80000009:
            return "fwd_response";

        case 1:
            return "connect";

        case 2:
            return "terminate";

        case 4:
            return "submit";

        case 5:
            return "deliver";

        case 6:
            return "query";

        case 7:
            return "cancel";

        case 8:
            return "active_test";

        case 9:
            return "fwd";

        default:
            return "reserved";
        }
    }

    public static String commandName(int commandId) {
        return nameOf(commandId);
    }
}
