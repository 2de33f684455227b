package com.zalrelia.packet.http;

import com.zalrelia.packet.PacketFormatException;

/**
 * General-Purpose http packet definition, defaulting to an xml content type
 */
public class HttpPacket2 extends HttpMultipartRequest
{
    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public HttpPacket2(int sequenceId)
    {
        super(sequenceId);
    }

    /**
     * Constructs a new packet instance
     *
     * @param packet    a source packet
     */
    public HttpPacket2(HttpPacket packet)
    {
        super(packet);
    }

    /**
     * A Content-Type set by the caller is kept. The xml default is added only when none exists,
     * and before the parent's beforeWrite runs.
     */
    public void beforeWrite() throws PacketFormatException
    {
        if (!containsHeader("Content-Type"))
            addHeader("Content-Type", "text/xml; charset=utf-8");

        super.beforeWrite();
    }
}
