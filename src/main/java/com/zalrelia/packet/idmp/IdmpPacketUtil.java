package com.zalrelia.packet.idmp;

/**
 * idmp packet utility classes
 *
 *
 *
 */
public class IdmpPacketUtil
{
    /**
     * does the specified command is a request command ?
     *
     * @param command   the command code
     *
     * @return true if it's a request command
     *
     */
    public static boolean isRequest(int command)
    {
        // The ints written 0x80000001 and above are negative in Java, so command codes must be
        // compared by equality, not by range.
        switch (command)
        {
            case 0x00000001:
            case 0x00000002:
            case 0x00000003:
            case 0x00000004:
            case 0x00000005:
            case 0x00000006:
            case 0x00000007:
            case 0x00000008:
            case 0x00000009: return true;
        }

        return false;
    }

    /**
     * does the specified command is a response command ?
     *
     * @param command   the command code
     *
     * @return true if it's a response command
     *
     */
    public static boolean isResponse(int command)
    {
        // Each response code is its request code with the top bit 0x80000000 set, so bind
        // 0x00000001 pairs with bind_response 0x80000001.
        switch (command)
        {
            case 0x80000001:
            case 0x80000002:
            case 0x80000003:
            case 0x80000004:
            case 0x80000005:
            case 0x80000006:
            case 0x80000007:
            case 0x80000008:
            case 0x80000009: return true;
        }

        return false;
    }

    /**
     * does the specified command is a known command ?
     *
     * @param command   the command code
     *
     * @return true if it's a known command
     *
     */
    public static boolean isKnownCommand(int command)
    {
        return (isRequest(command) || isResponse(command));
    }

    /**
     * does it's an operation session command ?
     *
     * @param command   operation command
     *
     * @return true if it's an operation session command
     *
     */
    public static boolean isServiceCommand(int command)
    {
        // Matches commands 3 to 8 in both directions. Bind, unbind and active test are excluded.
        switch (command)
        {
            case 0x80000005:
            case 0x80000004:
            case 0x80000003:
            case 0x80000006:
            case 0x80000007:
            case 0x80000008:

            case 0x00000003:
            case 0x00000004:
            case 0x00000005:
            case 0x00000006:
            case 0x00000007:
            case 0x00000008: return true;
        }

        return false;
    }

    /**
     * does it's a session command of sp side ?
     *
     * @param command   operation command
     *
     * @return true if it's an operation session command
     *
     */
    public static boolean isSpSideCommand(int command)
    {
        // The two directions differ here: requests 3 to 6 match, but their responses do not.
        // Unbind and active test match in both directions.
        switch (command)
        {
            case 0x80000002:
            case 0x80000009:
            case 0x00000002:
            case 0x00000006:
            case 0x00000003:
            case 0x00000004:
            case 0x00000005:
            case 0x00000009: return true;
        }

        return false;
    }

    /**
     * does it's an operation session command ?
     *
     * @param command   operation command
     *
     * @return true if it's an operation session command
     *
     */
    public static boolean isSessionCommand(int command)
    {
        // The mirror of isSpSideCommand: responses 3 to 6 match, but their requests do not. Unbind
        // and active test match in both directions.
        switch (command)
        {
            case 0x80000005:
            case 0x80000004:
            case 0x80000003:
            case 0x80000006:
            case 0x80000002:
            case 0x80000009:

            case 0x00000002:
            case 0x00000009: return true;
        }

        return false;
    }

    /**
     * does the specified command is a session control command ?
     *
     * @param command   operation command
     *
     * @return true if it's a session control command
     *
     */
    public static boolean isSessionControl(int command)
    {
        // Unbind and active test match in both directions. Codes 7 and 8 match only as responses.
        switch (command)
        {
            case 0x80000009:
            case 0x80000002:
            case 0x80000007:
            case 0x80000008:

            case 0x00000009:
            case 0x00000002: return true;
        }

        return false;
    }

    /**
     * is the specified command is a user command ?
     *
     * @param command   operation command
     *
     * @return true if it's a user command
     *
     */
    public static boolean isUserCommand(int command)
    {
        // The mirror of isSessionControl: codes 7 and 8 match only as requests. Unbind and active
        // test match in both directions.
        switch (command)
        {
            case 0x80000009:
            case 0x80000002:

            case 0x00000007:
            case 0x00000008:
            case 0x00000009:
            case 0x00000002: return true;
        }

        return false;
    }

    /**
     * does it's an operation session command ?
     *
     * @param command   operation command
     *
     * @return true if it's an operation session command
     *
     */
    public static boolean isAnySessionCommand(int command)
    {
        // Because of the mirrored lists, this combination leaves out the requests for commands 3
        // to 6.
        return (isSessionCommand(command) || isUserCommand(command));
    }

    /**
     * is the specified command is a session control command ?
     *
     * @param command   operation command
     *
     * @return true if it's a session control command
     *
     */
    public static boolean isAnyControlCommand(int command)
    {
        // This leaves out the responses for commands 3 to 6 and the requests for commands 7 and 8.
        return (isSpSideCommand(command) || isSessionControl(command));
    }

    /**
     * command name
     *
     * @param command   operation command
     *
     * @return command name
     *
     */
    public static String commandName(int command)
    {
        // Any code not listed, including 0, gives "reserved", so the result is never null.
        switch (command)
        {
            case 0x00000001: return "bind";
            case 0x80000001: return "bind_response";
            case 0x00000002: return "unbind";
            case 0x80000002: return "unbind_response";
            case 0x00000003: return "service";
            case 0x80000003: return "service_response";
            case 0x00000004: return "cancel_service";
            case 0x80000004: return "cancel_service_response";
            case 0x00000005: return "service_confirm";
            case 0x80000005: return "service_confirm_response";
            case 0x00000006: return "cancel_service_confirm";
            case 0x80000006: return "cancel_service_confirm_response";
            case 0x00000007: return "user_service";
            case 0x80000007: return "user_service_response";
            case 0x00000008: return "user_cancel";
            case 0x80000008: return "user_cancel_response";
            case 0x00000009: return "active_test";
            case 0x80000009: return "active_test_response";
        }

        return "reserved";
    }

    /**
     * same as commandName()
     */
    public static String getName(int command)
    {
        return commandName(command);
    }

    /**
     * same as isServiceCommand()
     */
    public static boolean isBusiness(int command)
    {
        return isServiceCommand(command);
    }

    /**
     * same as isSpSideCommand()
     */
    public static boolean isReceiverPacket(int command)
    {
        return isSpSideCommand(command);
    }

    /**
     * same as isSessionCommand()
     */
    public static boolean isReceiverPeerPacket(int command)
    {
        return isSessionCommand(command);
    }

    /**
     * same as isSessionControl()
     */
    public static boolean isSenderPacket(int command)
    {
        return isSessionControl(command);
    }

    /**
     * same as isUserCommand()
     */
    public static boolean isSenderPeerPacket(int command)
    {
        return isUserCommand(command);
    }

    /**
     * same as isAnyControlCommand()
     */
    public static boolean isTransceiverPacket(int command)
    {
        return isAnyControlCommand(command);
    }

    /**
     * same as isAnySessionCommand()
     */
    public static boolean isTransceiverPeerPacket(int command)
    {
        return isAnySessionCommand(command);
    }
}
