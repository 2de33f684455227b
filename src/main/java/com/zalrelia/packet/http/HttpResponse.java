/*
 * Models an HTTP response whose status line lives in the inherited operation string and whose
 * numeric code lives in statusCode. beforeWrite turns statusCode into that line and adds default
 * headers before output, and afterRead parses a received line back into statusCode.
 */
package com.zalrelia.packet.http;

import com.zalrelia.StringUtil;
import com.zalrelia.packet.PacketFormatException;

/**
 * General purpose http response
 */
public class HttpResponse extends HttpPacket
{
    /**
     * status code
     */
    public int statusCode = 200;


    /**
     * Constructs a new packet instance
     *
     * @param type        request code
     * @param sequenceId    sequence id
     */
    public HttpResponse(int type, int sequenceId)
    {
        super(type, sequenceId);
    }

    /**
     * Constructs a new packet instance
     *
     * @param packet    a packet
     */
    public HttpResponse(HttpPacket packet)
    {
        super(packet);
        // Replaces the version copied from the source packet with 0x80000000.
        version = 0x80000000;
    }

    public void beforeWrite() throws PacketFormatException
    {
        operation = "HTTP/1.1 " + statusCode + " " + HttpStatus.getDescription(statusCode);

        // Headers set by the caller are kept. The length default comes from getDataLength at this
        // moment, so the body must be complete first.
        if (!containsHeader("Content-Length"))
            addHeader("Content-Length", Integer.toString(getDataLength()));

        if (!containsHeader("Content-Type"))
            addHeader("Content-Type", "text/html");
    }

    public void afterRead() throws PacketFormatException
    {
        // "HTTP/1.1 404 Not Found" splits into three parts: the first must contain HTTP in any
        // case, and the second, "404", becomes statusCode.
        String[] p = StringUtil.split(operation, " ");
        if (p != null && p.length >= 2)
        {
            //HTTP/1.1
            if (p[0].toUpperCase().indexOf("HTTP") < 0)
                throw new PacketFormatException("not http protocol");

            String status = p[1];
            if (status != null && status.length() > 0)
            {
                statusCode = Integer.parseInt(status);
            }
            else
                throw new PacketFormatException("invalid error code");
        }
        else
            throw new PacketFormatException("invalid operation(" + operation + ")");
    }
}
