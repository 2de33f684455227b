/*
 * Holds one content-type value in a single Object field, either as a NamedTextValue in text form
 * or as a ContentType that the setters build or that is decoded from a stream. readContent picks
 * the form from the first octet and writeContent encodes whichever form is held. The getters
 * return null when the held form does not carry the requested part. Each setter creates an empty
 * ContentType on first use and then changes it, so several setter calls build one value before
 * writeContent. Once readContent has stored a NamedTextValue, the setters do nothing.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class WapContentType implements Serializable {
    /**
     * Null until a setter or readContent runs; the instanceof tests in the methods decide which
     * form is present.
     */
    private Object content;

    public void finalize() {
        content = null;
    }

    public String getContentType() {
        if (content == null)
            return null;
        if (content instanceof NamedTextValue)
            return ((NamedTextValue)content).getDecodedText();
        if (content instanceof ContentType)
            return ((ContentType)content).getMediaType();
        // Any other held type is reported on standard output and treated as having no content
        // type.
        System.out.println("ContentType.getContentType : " + content.getClass().getName() + " not supported");
        return null;
    }

    public void setTypeCode(int code) {
        // Creating the ContentType here lets any setter be called first, and the other setters
        // follow the same pattern; if a NamedTextValue is held, the value is dropped without
        // notice.
        if (content == null)
            content = new ContentType();
        if (content instanceof ContentType)
            ((ContentType)content).setMediaCode(code);
    }

    public void setTypeName(String name) {
        if (content == null)
            content = new ContentType();
        if (content instanceof ContentType)
            ((ContentType)content).setMediaTypeText(name);
    }

    public String getTypeName() {
        if (content instanceof ContentType)
            return ((ContentType)content).getStartParameter();
        return null;
    }

    public void setParameter(String parameter) {
        if (content == null)
            content = new ContentType();
        if (content instanceof ContentType)
            ((ContentType)content).addTextParameter(parameter);
    }

    public String getTypeString() {
        if (content instanceof ContentType) {
            // The stored charset code becomes a name only when CharsetCodes knows it; otherwise
            // the result is null, as it is for the text form.
            int code = ((ContentType)content).getCharset();
            if (CharsetCodes.isKnownCharset(code))
                return CharsetCodes.getCharsetName(code);
        }   
        return null;
    }

    public void setTypeString(String typestring) {
        if (content == null)
            content = new ContentType();
        if (content instanceof ContentType) {
            ContentType type = (ContentType)content;               
            // An unknown charset name leaves the ContentType unchanged, so setTypeString followed
            // by getTypeString can still return null.
            int code = CharsetCodes.getCharsetCode(typestring);
            if (CharsetCodes.isKnownCharset(code)) 
                type.addIntParameter(code);
        }
    }

    public String getParameter() {
        if (content instanceof ContentType)
            return ((ContentType)content).getType();
        return null;
    }

    public void setTypeText(String typetext) {
        if (content == null)
            content = new ContentType();
        if (content instanceof ContentType)
            ((ContentType)content).addTypeParameter(typetext);
    }

    public void readContent(InputStream istream) throws IOException {
        // peek at the first octet to choose between the general and the text form
        istream.mark(1);
        int first = istream.read();
        istream.reset();
        // Octets 0 to 30, or a length escape as judged by LengthEscapeChecker, start the general
        // form handed to ContentType.decode; a read of -1 at end of stream goes to isLengthEscape
        // and, if that returns false, to the text form.
        if (first >= 0 && first <= 30 || LengthEscapeChecker.isLengthEscape(first)) {
            content = ContentType.decode(istream);
        } else {
            NamedTextValue ntv = new NamedTextValue();
            ntv.readFrom(istream);
            content = ntv;
        }
    }

    public void writeContent(OutputStream ostream) throws IOException {
        // Writing with nothing set fails instead of writing an empty field.
        if (content == null)
            throw new IOException("null content type");
        if (content instanceof NamedTextValue)
            ((NamedTextValue)content).writeTo(ostream);
        else if (content instanceof ContentType)
            ContentType.encode(ostream, (ContentType)content);
        else
            throw new IOException(content.getClass().getName() + " not supported");
    }
}
