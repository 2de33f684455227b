/*
 * Names the messaging protocol encoded in the top 16 bits of a protocol id.
 */
package com.zalrelia.packet;

public class PacketProtocol {

    public PacketProtocol() { }

    public static String getName(int i) {
	// Masking drops the low half, so 0x05000001 becomes 0x05000000 and maps to SMGP; unlisted
	// values give UNKNOW.
	switch(i & 0xffff0000) {
	case 16777216: 
	    return "SMPP";

	case 33554432: 
	    return "CMPP";

	case 50331648: 
	    return "SGIP";

	case 50397184: 
	    return "IDMP";

	case 67108864: 
	    return "SMIAS";

	case 83886080: 
	    return "SMGP";

	case 100663296: 
	    return "CNGP";

	case 117440512: 
	    return "UCP";

	case 134217728: 
	    return "PDU";

	case 150994944: 
	    return "HTTP";

	case 167772160: 
	    return "XMPP";

	case -16777216: 
	    return "BUFFER";

	case -33554432: 
	    return "RMI";
	}
	return "UNKNOW";
    }
}
