package com.zalrelia.message.lbs;

/**
 * Result codes of a location request, as the result element of MLP (OMA Mobile Location
 * Protocol) carries them : the id goes to the delivery result of the message, the text to
 * its delivery code (see Message3.setError).
 */
public class LocationErrorCodes
{
	/**
	 * Maps a code to its MLP result text. For example, describe(110) gives "INVALID PROTOCOL
	 * ELEMENT VALUE". Any unlisted code reads "UNSPECIFIED ERROR", the same text as
	 * INVALID_ERROR_MESSAGE.
	 */
	public static String describe(int code)
	{
		switch (code)
		{
			case FAIL_GENERAL:           return "SYSTEM FAILURE";
			case INVALID_ERROR_MESSAGE:  return "UNSPECIFIED ERROR";
			case INVALID_POSITION:       return "POSITION METHOD FAILURE";
			case NO_PEER:                return "FORMAT ERROR";
			case EMPTY_PEER:             return "INVALID PROTOCOL ELEMENT VALUE";
			case EMPTY_REQUEST_ID:       return "INVALID PROTOCOL ELEMENT ATTRIBUTE VALUE";
			default:                     return "UNSPECIFIED ERROR";
		}
	}

	/**
	 * A general error answer without a result : system failure.
	 */
	public static final int FAIL_GENERAL           = 1;

	/**
	 * A position error without a result : unspecified error.
	 */
	public static final int INVALID_ERROR_MESSAGE  = 2;

	/**
	 * No position could be had for the peer : position method failure.
	 */
	public static final int INVALID_POSITION       = 6;

	/**
	 * The request names no peer : format error.
	 */
	public static final int NO_PEER                = 105;

	/**
	 * The peer of the request is empty : invalid protocol element value.
	 */
	public static final int EMPTY_PEER             = 110;

	/**
	 * The answer carries no request id : invalid protocol element attribute value.
	 */
	public static final int EMPTY_REQUEST_ID       = 111;
}
