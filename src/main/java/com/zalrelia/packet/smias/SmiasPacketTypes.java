/*
 * Classifies SMIAS command ids with switch fall-through sets. It answers whether an id is a
 * request, a response or either, and which ids each connection role may send. It also gives each
 * id a name for logs. The transceiver checks are unions of two of the other sets. Every response
 * id listed is a request id with bit 31 set, except 0x80000000, which has no request counterpart.
 */
package com.zalrelia.packet.smias;

public class SmiasPacketTypes
{
	public static boolean isResponseId(int commandId)
	{
		switch (commandId)
		{
		// Bit 31 marks a response, so 0x80000004 answers request 4.
		case 0x80000000:	// nack_response
		case 0x80000001:	// connect_response
		case 0x80000002:	// terminate_response
		case 0x80000004:	// submit_response
		case 0x80000005:	// deliver_response
		case 0x80000006:	// query_response
		case 0x80000007:	// cancel_response
		case 0x80000008:	// activetest_response
			return true;
		default:
			return false;
		}
	}

	public static boolean isRequestId(int commandId)
	{
		switch (commandId)
		{
		// Id 3 is not in the set, so isRequestId(3) and isValidCommand(3) are false and
		// commandName(3) gives "reserved".
		case 1:				// connect
		case 2:				// terminate
		case 4:				// submit
		case 5:				// deliver
		case 6:				// query
		case 7:				// cancel
		case 8:				// activetest
			return true;
		default:
			return false;
		}
	}

	public static boolean isValidCommand(int commandId)
	{
		// True for exactly the 15 ids in the two sets above, 7 requests and 8 responses.
		return isRequestId(commandId) || isResponseId(commandId);
	}

	public static boolean isMessageCommand(int commandId)
	{
		// Matches ids 4 and 5 in both directions, so a request and its response classify the same
		// way.
		switch (commandId)
		{
		case 0x80000004:
		case 0x80000005:
		case 4:
		case 5:
			return true;
		default:
			return false;
		}
	}

	// what a client transmitter sends
	public static boolean isReceiveCommand(int commandId)
	{
		// Seven ids: terminate and activetest in both directions, plus requests 4, 6 and 7.
		switch (commandId)
		{
		case 0x80000002:
		case 0x80000008:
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

	// what a client receiver sends
	public static boolean isSubmitOrQueryCommand(int commandId)
	{
		switch (commandId)
		{
		case 0x80000002:
		case 0x80000005:
		case 0x80000008:
		case 2:
		case 8:
			return true;
		default:
			return false;
		}
	}

	// what a client transceiver sends
	public static boolean isBidirectionalCommand(int commandId)
	{
		// Union of the two sets. For example, 0x80000005 comes only from the second and 6 only
		// from the first, and both give true here.
		return isReceiveCommand(commandId) || isSubmitOrQueryCommand(commandId);
	}

	// what a server transmitter sends
	public static boolean isDeliverCommand(int commandId)
	{
		// Includes the responses to submit, query and cancel, plus terminate and activetest in
		// both directions.
		switch (commandId)
		{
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

	// what a server receiver sends
	public static boolean isTransmitCommand(int commandId)
	{
		switch (commandId)
		{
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

	// what a server transceiver sends
	public static boolean isTransceiveCommand(int commandId)
	{
		// Union of the two sets. For example, id 5 passes through the second and 0x80000006
		// through the first.
		return isDeliverCommand(commandId) || isTransmitCommand(commandId);
	}

	/**
	 * Unknown ids fall to "reserved". For example, 0x80000004 gives "submit_response" and
	 * 0x80000003 gives "reserved".
	 */
	public static String commandName(int commandId)
	{
		switch (commandId)
		{
		case 0x80000000:
			return "nack_response";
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
			return "activetest_response";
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
			return "activetest";
		default:
			return "reserved";
		}
	}
}
