/*
 * Names provider type codes: 0x01 gives "sp#smg", and every other byte gives "reserved".
 */
package com.zalrelia.packet.idmp;

/**
 * service provider type
 *
 *
 *
 */
public class SpType
{
    public static String typeName(byte type)
    {
        switch (type)
        {
            case 0x01: return "sp#smg";
            default: return "reserved";
        }
    }
}
