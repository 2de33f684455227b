/*
 * Reads and writes one MMS part in a length-prefixed layout: two UintVar values give the byte
 * counts of the encoded header and of the data, followed by those header bytes and then the data
 * bytes. parse decodes the header through MmsMultipartHeader.readRaw over a bounded in-memory
 * copy. writeTo encodes the header first, so its length is known before anything is written. The
 * two length fields keep the values last read or written, and dump prints them.
 */
package com.zalrelia.message.mms;

import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.wap.UintVar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class MmsMultipart extends Multipart
{

    public MmsMultipart(Message3 owner)
    {
        super(owner);
    }

    public MultipartHeader createHeader()
    {
        return new MmsMultipartHeader(getOwner());
    }

    public Multipart createPart()
    {
        return new MmsMultipart(getOwner());
    }

    /**
     * A zero length skips its section, so any header or data already set on this part stays
     * unchanged.
     */
    public void parse(InputStream in) throws IOException
    {
        // both lengths precede the header and data bytes
        headersLength = UintVar.readUintVar(in);
        dataLength = UintVar.readUintVar(in);
        if (headersLength > 0)
        {
            // The header bytes are copied into their own stream because readRaw reads fields until
            // its stream reports no bytes available; reading straight from the input would run on
            // into the data bytes.
            byte bytes[] = readBytes(in, headersLength);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            MultipartHeader header = createHeader();
            header.readRaw(bais);
            bais.close();
            setHeader(header);
        }
        if (dataLength > 0)
        {
            byte bytes[] = readBytes(in, dataLength);

            setData(bytes);
        }
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192, since read may return fewer bytes than
     * asked. For example, length 10000 takes at least two reads, 8192 then 1808. End of stream
     * before that point throws EOFException.
     */
    private static byte[] readBytes(InputStream in, int length) throws IOException
    {
        byte buffer[] = new byte[8192];
        ByteArrayOutputStream baos = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0)
        {
            int count = in.read(buffer, 0, Math.min(remaining, buffer.length));
            if (count < 0)
                throw new EOFException("unexpected end of multipart");
            baos.write(buffer, 0, count);
            remaining -= count;
        }
        baos.close();
        return baos.toByteArray();
    }

    public void writeTo(OutputStream out) throws IOException
    {
        // The header is encoded into memory first because its byte count must be written as a
        // UintVar before the header bytes themselves. The cast requires the header to be an
        // MmsMultipartHeader or null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        MmsMultipartHeader header = (MmsMultipartHeader) getHeader();
        if (header != null)
            header.writeRaw(baos);
        baos.close();
        byte bytes[] = baos.toByteArray();
        headersLength = bytes == null ? 0 : bytes.length;
        byte data[] = getData();
        dataLength = data == null ? 0 : data.length;
        UintVar.writeUintVar(out, headersLength);
        UintVar.writeUintVar(out, dataLength);
        if (bytes != null && bytes.length > 0)
            out.write(bytes);
        if (data != null && data.length > 0)
            out.write(data);
    }

    public void dump(PrintWriter pw)
    {
        pw.println("MMSMultipart.dump : dump MMS multipart !");
        pw.println(new StringBuffer("\theaders_length = ").append(headersLength).toString());
        pw.println(new StringBuffer("\tdata_length = ").append(dataLength).toString());
        Multipart.dumpMultipart(pw, this);
    }

    private int headersLength;
    private int dataLength;
}
