/*
 * Defines integer codes for the kinds of gateway assistant and converts between each code and a
 * dotted name. isValidType accepts only the listed codes, typeName turns a code into its name, and
 * typeCode turns a name back into a code by substring search. Each code is packed by byte: the top
 * byte is the family (0x00 external, 0x01 stream, 0x02 datagram), the next byte a subgroup (0x01
 * connecter or jdbc, 0x02 accepter or im), and the third byte a concrete kind. For every code that
 * isValidType accepts, typeCode(typeName(code)) returns the same code.
 */
package com.zalrelia.gateway.assistant;

/**
 * type of assistant
 */

public class AssistantType
{
	/**
	 * Family codes use only the top byte, so AT_EXTERNAL is 0, and 0 counts as a valid type.
	 */
	public static final int AT_EXTERNAL			= 0x00000000;
	public static final int AT_STREAM			= 0x01000000;
	public static final int AT_DATAGRAM			= 0x02000000;

	/**
	 * Subgroup codes add the second byte to their family, e.g. AT_STREAM_ACCEPTER 0x01020000 is
	 * AT_STREAM 0x01000000 plus 0x00020000.
	 */
	public static final int AT_EXTERNAL_JDBC	= 0x00010000;
	public static final int AT_EXTERNAL_IM		= 0x00020000;
	public static final int AT_STREAM_CONNECTER	= 0x01010000;
	public static final int AT_STREAM_ACCEPTER	= 0x01020000;
	public static final int AT_DATAGRAM_CONNECTER= 0x02010000;
	public static final int AT_DATAGRAM_ACCEPTER= 0x02020000;

	/**
	 * Concrete kinds add the third byte to their subgroup, e.g. AT_SOCKET_ACCEPTER 0x01020100 is
	 * AT_STREAM_ACCEPTER plus 0x100.
	 */
	public static final int AT_IM_MSN			= 0x00020100;
	public static final int AT_IM_JABBER		= 0x00020200;
	public static final int AT_SOCKET_CONNECTER	= 0x01010100;
	public static final int AT_PIPE_CONNECTER	= 0x01010200;
	public static final int AT_FILE_CONNECTER	= 0x01010300;
	public static final int AT_SERIAL_CONNECTER	= 0x01010400;
	public static final int AT_SOCKET_ACCEPTER	= 0x01020100;
	public static final int AT_PIPE_ACCEPTER	= 0x01020200;
	public static final int AT_FILE_ACCEPTER	= 0x01020300;
	public static final int AT_DATAGRAM_CONNECTER2=0x02010100;
	public static final int AT_DATAGRAM_ACCEPTER2= 0x02020100;

	/**
	 * check type validation
	 */
	public static boolean isValidType(int nType)
	{
		// Any unlisted code, including the -1 that typeCode returns for an unmatched name, falls
		// to default and is rejected.
		switch( nType )
		{
		case AT_EXTERNAL:
		case AT_EXTERNAL_JDBC:
		case AT_EXTERNAL_IM:
		case AT_IM_MSN:
		case AT_IM_JABBER:

		case AT_STREAM:
		case AT_STREAM_CONNECTER:
		case AT_SOCKET_CONNECTER:
		case AT_PIPE_CONNECTER:
		case AT_FILE_CONNECTER:
		case AT_SERIAL_CONNECTER:
		case AT_STREAM_ACCEPTER:
		case AT_SOCKET_ACCEPTER:
		case AT_PIPE_ACCEPTER:
		case AT_FILE_ACCEPTER:

		case AT_DATAGRAM:
		case AT_DATAGRAM_CONNECTER:
		case AT_DATAGRAM_CONNECTER2:
		case AT_DATAGRAM_ACCEPTER:
		case AT_DATAGRAM_ACCEPTER2:
			return true;

		default:
			return false;
		}
	}

	/**
	 * type name
	 */
	public static String typeName(int nType)
	{
		// The suffix-2 datagram codes get names with the words reversed ("connecter.datagram"
		// instead of "datagram.connecter"), so typeCode can tell them apart. An unlisted code
		// gives "unknow", which typeCode maps to -1.
		switch( nType )
		{
		case AT_EXTERNAL:
			return "external";
			
		case AT_EXTERNAL_JDBC:
			return "external.jdbc";
			
		case AT_EXTERNAL_IM:
			return "external.im";

		case AT_DATAGRAM:
			return "datagram";
			
		case AT_DATAGRAM_CONNECTER:
			return "datagram.connecter";
			
		case AT_DATAGRAM_ACCEPTER:
			return "datagram.accepter";

		case AT_DATAGRAM_CONNECTER2:
			return "connecter.datagram";

		case AT_DATAGRAM_ACCEPTER2:
			return "accepter.datagram";

		case AT_STREAM:
			return "stream";
			
		case AT_STREAM_CONNECTER:
			return "stream.connecter";

		case AT_STREAM_ACCEPTER:
			return "stream.accepter";

		case AT_IM_MSN:
			return "im.msn";

		case AT_IM_JABBER:
			return "im.jabber";

		case AT_SOCKET_CONNECTER:
			return "connecter.socket";

		case AT_PIPE_CONNECTER:
			return "connecter.pipe";

		case AT_FILE_CONNECTER:
			return "connecter.file";

		case AT_SERIAL_CONNECTER:
			return "connecter.serial";

		case AT_SOCKET_ACCEPTER:
			return "accepter.socket";

		case AT_PIPE_ACCEPTER:
			return "accepter.pipe";

		case AT_FILE_ACCEPTER:
			return "accepter.file";

		default:
			return "unknow";
		}
	}

	/**
	 * tranform type name into type code
	 */
	public static int typeCode(String sTypeName)
	{
		// Matching is by substring, so the order of tests matters. Specific names are tested
		// before the bare family words, because e.g. "accepter.datagram" also contains "datagram"
		// and would otherwise give AT_DATAGRAM. Text around a match is ignored, and a null name
		// throws NullPointerException.
		if( sTypeName.indexOf("connecter.datagram") >= 0 )
			return AT_DATAGRAM_CONNECTER2;

		if( sTypeName.indexOf("connecter.socket") >= 0 )
			return AT_SOCKET_CONNECTER;

		if( sTypeName.indexOf("connecter.pipe") >= 0 )
			return AT_PIPE_CONNECTER;

		if( sTypeName.indexOf("connecter.file") >= 0 )
			return AT_FILE_CONNECTER;

		if( sTypeName.indexOf("connecter.serial") >= 0 )
			return AT_SERIAL_CONNECTER;

		if( sTypeName.indexOf("accepter.datagram") >= 0 )
			return AT_DATAGRAM_ACCEPTER2;

		if( sTypeName.indexOf("accepter.socket") >= 0 )
			return AT_SOCKET_ACCEPTER;

		if( sTypeName.indexOf("accepter.pipe") >= 0 )
			return AT_PIPE_ACCEPTER;

		if( sTypeName.indexOf("accepter.file") >= 0 )
			return AT_FILE_ACCEPTER;

		if( sTypeName.indexOf("datagram.connecter") >= 0 )
			return AT_DATAGRAM_CONNECTER;

		if( sTypeName.indexOf("datagram.accepter") >= 0 )
			return AT_DATAGRAM_ACCEPTER;

		if( sTypeName.indexOf("stream.connecter") >= 0 )
			return AT_STREAM_CONNECTER;

		if( sTypeName.indexOf("stream.accepter") >= 0 )
			return AT_STREAM_ACCEPTER;

		if( sTypeName.indexOf("im.jabber") >= 0 )
			return AT_IM_JABBER;

		if( sTypeName.indexOf("im.msn") >= 0 )
			return AT_IM_MSN;

		if( sTypeName.indexOf("external.jdbc") >= 0 )
			return AT_EXTERNAL_JDBC;

		if( sTypeName.indexOf("external.im") >= 0 )
			return AT_EXTERNAL_IM;

		// "external" is tested only after both external subgroups, for the same reason.
		if( sTypeName.indexOf("external") >= 0 )
			return AT_EXTERNAL;

		if( sTypeName.indexOf("datagram") >= 0 )
			return AT_DATAGRAM;
			
		if( sTypeName.indexOf("stream") >= 0 )
			return AT_STREAM;

		return -1;
	}

}
