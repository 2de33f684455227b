/*
 * Holds the numeric status codes as int constants and turns any of them into a short English text.
 * The codes fall in bands: 0x00-0x05 general, 0x10-0x15 binding, 0x20-0x27 message content,
 * 0x30-0x32 sequence and lookup, plus 0x88 on its own.
 */
package com.zalrelia.packet.smias;

public class SmiasErrorCodes
{
	/**
	 * Switches over the constants below, so each must be a compile-time constant with a distinct
	 * value; a duplicate value would stop the switch compiling. Codes outside the list, negatives
	 * included, return "reserved", e.g. 0x06 or 0x16.
	 */
	public static String describe(int code)
	{
		switch (code)
		{		
		    case SUCCESS:  				 return "success";
		    case SYSTEM_ERR: 		     return "other error";
			case LENGTH_ERR: 		     return "invalid message length";
			case UNKNOWN_CMDID: 		 return "unknown command";
			case SYNCHRONIZE_ERR: 		 return "synchronze error";
			case MSGBODY_ERR:            return "invalid struct";
	
			// The binding band starts at 0x10, which leaves 0x06 to 0x0F unnamed.
			case ICP_ERR:         		 return "invalid ICP";
		  	case AUTHENTICATE_ERR: 		 return "invalid authenticate";
		  	case BIND_TYPE_ERR: 	 	 return "invalid bind type";
		  	case ALREADY_BIND: 		 	 return "binded";
		  	case BIND_EX: 			 	 return "bind exceeded";
		    case NOT_BIND: 				 return "not bind";
	
		  	// 0x20 to 0x27 cover problems in the submitted message fields.
		  	case MSGMODE_ERR:            return "invalid message mode";
			case DATA_CODING_ERR:        return "invalid data coding";
			case SERVICE_ID_ERR: 		 return "invalid service type";
			case FEE_TYPE_ERR: 			 return "invalid fee type";
			case TIME_FORMAT_ERR: 	     return "invalid datetime";
		    case DEST_NUM_EX: 			 return "too many destinations";
		    case SHORTMSG_LEN_EX: 		 return "short message length exceed";
			case PARAM_ERR:   		     return "invalid parameter";
		    // 0x30 to 0x32 relate to sequence numbers and message lookup.
		    case MSG_SEQ_ERR:  			 return "packet sequence repeated";
		    case MSG_SEQ_EX:             return "packet sequence exceeded";
			case MSG_NOTFOUND: 		     return "message not found";
			// BADLEN sits apart at 0x88 and is a different code from LENGTH_ERR (0x02), although
			// both describe length problems.
			case BADLEN: 		         return "bad length";
		 	// Every unlisted code lands here instead of throwing, so callers always get a string
		 	// back.
		 	default:					 return "reserved";
		}
	}

	/**
	 * No error.
	 */
	public static final int SUCCESS		= 0x00000000;

	/**
	 * Other error.
	 */
	public static final int SYSTEM_ERR		= 0x00000001;

	/**
	 * Invalid message length.
	 */
	public static final int LENGTH_ERR		= 0x00000002;

	/**
	 * Unknown command.
	 */
	public static final int UNKNOWN_CMDID	= 0x00000003;

	/**
	 * Synchronize error.
	 */
	public static final int SYNCHRONIZE_ERR	= 0x00000004;

	/**
	 * Invalid message structure.
	 */
	public static final int MSGBODY_ERR		= 0x00000005;


	/**
	 * Invalid ICP.
	 */
	public static final int ICP_ERR			= 0x00000010;

	/**
	 * Invalid authentication.
	 */
	public static final int AUTHENTICATE_ERR	= 0x00000011;

	/**
	 * Invalid bind type.
	 */
	public static final int BIND_TYPE_ERR	= 0x00000012;

	/**
	 * Already bound.
	 */
	public static final int ALREADY_BIND	= 0x00000013;

	/**
	 * Bind limit exceeded.
	 */
	public static final int BIND_EX			= 0x00000014;

	/**
	 * Not bound.
	 */
	public static final int NOT_BIND		= 0x00000015;


	/**
	 * Invalid message mode.
	 */
	public static final int MSGMODE_ERR		= 0x00000020;

	/**
	 * Invalid data coding.
	 */
	public static final int DATA_CODING_ERR	= 0x00000021;

	/**
	 * Invalid service type.
	 */
	public static final int SERVICE_ID_ERR		= 0x00000022;

	/**
	 * Invalid fee type.
	 */
	public static final int FEE_TYPE_ERR		= 0x00000023;

	/**
	 * Invalid date/time format.
	 */
	public static final int TIME_FORMAT_ERR	= 0x00000024;

	/**
	 * Too many destinations.
	 */
	public static final int DEST_NUM_EX		= 0x00000025;

	/**
	 * Short message content too long.
	 */
	public static final int SHORTMSG_LEN_EX	= 0x00000026;

	/**
	 * Invalid parameter.
	 */
	public static final int PARAM_ERR		= 0x00000027;

	/**
	 * Packet sequence repeated.
	 */
	public static final int MSG_SEQ_ERR		= 0x00000030;

	/**
	 * Packet sequence exceeded.
	 */
	public static final int MSG_SEQ_EX		= 0x00000031;

	/**
	 * Message not found.
	 */
	public static final int MSG_NOTFOUND	= 0x00000032;

	/**
	 * Bad length.
	 */
	public static final int BADLEN			= 0x00000088;

}
