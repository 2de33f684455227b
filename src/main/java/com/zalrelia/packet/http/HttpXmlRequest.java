package com.zalrelia.packet.http;

import com.zalrelia.packet.PacketFormatException;

/**
 * General-Purpose http packet definition, defaulting to an xml content type
 */
public class HttpXmlRequest extends HttpMultipartRequest
{
    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public HttpXmlRequest(int sequenceId)
    {
        super(sequenceId);
    }

    /**
     * Constructs a new packet instance
     *
     * @param packet    a source packet
     */
    public HttpXmlRequest(HttpPacket packet)
    {
        super(packet);
    }

    public void beforeWrite() throws PacketFormatException
    {
        if (!containsHeader("Content-Type"))
            addHeader("Content-Type", "text/xml; charset=utf-8");

        super.beforeWrite();
    }
}
