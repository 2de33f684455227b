package com.zalrelia.packet.http;

import com.zalrelia.packet.PacketFormatException;

/**
 * MMS response packet
 */
public class MmsResponse extends HttpResponse
{
    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public MmsResponse(int sequenceId)
    {
        super(0x80000003, sequenceId);
    }

    /**
     * Constructs a new packet instance
     *
     * @param response    a source packet
     */
    public MmsResponse(HttpPacket response)
    {
        // The version stays 0x80000000 from the parent, unlike HttpDataResponse.
        super(response);
    }

    /**
     * Only 204 and 400 can be written; any other statusCode throws. Headers are not added here,
     * unlike the parent method.
     */
    public void beforeWrite() throws PacketFormatException
    {
        switch (statusCode)
        {
            //success : 204 accepted
            //failure : 400 Message Validation Failed
            case 204: operation = "HTTP/1.1 204 Accepted"; break;
            case 400: operation = "HTTP/1.1 400 Message Validation Failed"; break;
            default:
                throw new PacketFormatException("invalid status(" + statusCode + ")");
        }
    }
}
