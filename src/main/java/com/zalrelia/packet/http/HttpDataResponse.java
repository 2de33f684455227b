package com.zalrelia.packet.http;

/**
 * General-Purpose http data-based response packet definition
 */
public class HttpDataResponse extends HttpResponse
{
    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public HttpDataResponse(int sequenceId)
    {
        // Same type code as the HttpResponse(HttpPacket) path ends with below, so both
        // constructors give version 0x80000003.
        super(0x80000003, sequenceId);
    }

    /**
     * Constructs a new packet instance
     *
     * @param response    a source packet
     */
    public HttpDataResponse(HttpPacket response)
    {
        super(response);
        // Runs after the parent constructor sets version to 0x80000000, so this value is the one
        // kept.
        version = 0x80000003;   //just for clarify
    }
}
