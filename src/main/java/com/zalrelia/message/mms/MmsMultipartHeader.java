/*
 * Encodes and decodes the header of an MMS part: a WAP content-type value, followed by optional
 * header fields for a content id and a content disposition. The content-type value carries the
 * media type, a charset string and a parameter. readRaw copies decoded values into the inherited
 * MultipartHeader properties, and writeRaw builds the same layout from them. Header values of
 * kinds it does not map are reported on standard output and not stored.
 */
package com.zalrelia.message.mms;

import com.zalrelia.message.Message3;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.wap.ContentTextValue;
import com.zalrelia.packet.wap.ContentValue;
import com.zalrelia.packet.wap.EncodedMessageHeader;
import com.zalrelia.packet.wap.HeaderField;
import com.zalrelia.packet.wap.MediaTypes;
import com.zalrelia.packet.wap.MessageHeader;
import com.zalrelia.packet.wap.WapContentType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class MmsMultipartHeader extends MultipartHeader
{
    public MmsMultipartHeader(Message3 owner)
    {
        super(owner);
    }

    /**
     * Expects the stream to hold only this header, since fields are read until available() reports
     * zero; MmsMultipart.parse supplies a byte-array stream sized to the header.
     */
    public void readRaw(InputStream in) throws IOException
    {
        WapContentType contentType = new WapContentType();
        contentType.readContent(in);

        setContentType(contentType.getContentType());
        // The charset is taken from the type string; writeRaw writes it back through
        // setTypeString.
        setCharset(contentType.getTypeString());
        setApplicationType(contentType.getParameter());
        while (in.available() > 0)
        {
            HeaderField field = new HeaderField();
            field.readFrom(in);
            Object object = field.getHeader();
            // Only a MessageHeader that wraps an EncodedMessageHeader is unpacked. There a
            // ContentValue fills the content id and a ContentTextValue fills the content
            // disposition. A null value at any level is passed over without a message.
            if (object instanceof MessageHeader)
            {
                object = ((MessageHeader) object).getValue();
                if (object instanceof EncodedMessageHeader)
                {
                    object = ((EncodedMessageHeader) object).getValue2();

                    if (object instanceof ContentValue)
                    {
                        setContentId(((ContentValue) object).getText());
                    }
                    else if (object instanceof ContentTextValue)
                    {
                        setContentDisposition(((ContentTextValue) object).getText());
                    }
                    else if (object != null)
                    {
                        System.out.println(new StringBuffer("MMSMultipartHeader.read : class(").append(object.getClass().getName()).append(") not supported !").toString());
                    }
                }
                else if (object != null)
                {
                    System.out.println(new StringBuffer("MMSMultipartHeader.read : class(").append(object.getClass().getName()).append(") not supported !").toString());
                }
            }
            else if (object != null)
            {
                System.out.println(new StringBuffer("MMSMultipartHeader.read : class(").append(object.getClass().getName()).append(") not supported !").toString());
            }

        }
    }

    /**
     * A null or empty content type throws IOException before any byte is written.
     */
    public void writeRaw(OutputStream out) throws IOException
    {
        String mime = getContentType();
        if (mime == null || mime.length() <= 0)
            throw new IOException("null content type");
        WapContentType contentType = new WapContentType();
        // A MIME type that MediaTypes knows is written as its compact code; any other type is
        // written as its full name.
        int mediaType = MediaTypes.getMediaTypeCode(mime);
        if (MediaTypes.isKnownMediaType(mediaType))
            contentType.setTypeCode(mediaType);
        else
            contentType.setTypeName(mime);
        String charset = getCharset();
        if (charset != null && charset.length() > 0)
            contentType.setTypeString(charset);
        String type = getApplicationType();
        if (type != null && type.length() > 0)
            contentType.setTypeText(type);
        contentType.writeContent(out);
        // A null or empty id or disposition is left out, so the encoded header may end right after
        // the content type.
        String id = getContentId();
        if (id != null && id.length() > 0)
        {
            HeaderField field = new HeaderField();
            field.setTextHeader(id);
            field.writeTo(out);
        }
        String disposition = getContentDisposition();
        if (disposition != null && disposition.length() > 0)
        {
            HeaderField field = new HeaderField();
            field.setTokenHeader(disposition);
            field.writeTo(out);
        }
    }

    public void dump(PrintWriter pw)
    {
        pw.println("MMSMultipartHeader.dump : show MMS multipart header !");
        MultipartHeader.dumpHeader(pw, this);
    }

}
