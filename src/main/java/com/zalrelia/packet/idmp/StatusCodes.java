/*
 * Turns a general result code into text for the bind and general response dumps, which pass their
 * byte result widened to int.
 */
package com.zalrelia.packet.idmp;

/**
 * status codes
 *
 *
 *
 */
public class StatusCodes
{
    public static String describeResult(int result)
    {
        switch (result)
        {
            case 0x00: return "O.K";
            case 0x01: return "invalid login";
            case 0x02: return "already login";
            case 0x03: return "too many connections";
            case 0x04: return "invalid login type";
            case 0x05: return "invalid parameter format";
            case 0x06: return "invalid mobile number";
            case 0x07: return "invalid message id";
            case 0x08: return "invalid message length";
            case 0x09: return "invalid sequence id";
            case 0x0A: return "invalid GNS";
            case 0x0B: return "node is busy";
            case 0x0C: return "invalid command";
            case 0x0D: return "no such user";
            case 0x0E: return "invalid coopertation id";
            case 0x0F: return "invalid service code";
            case 0x10: return "invalid user format";
        }

        // Codes above 0x10 fall through to "reserved". So do bytes at or above 0x80, because
        // widening makes them negative, e.g. 0x80 arrives as -128.
        return "reserved";
    }
}
