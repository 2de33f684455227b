/*
 * Copies the four shared multipart header fields (count, content type, charset and boundary)
 * between an MM7 multipart entry and a MIME base header, in either direction. Values pass through
 * unchecked, and no other field is touched.
 */
package com.zalrelia.message.converter;

import com.zalrelia.message.mime.MimeBaseHeader;
import com.zalrelia.message.mm7.MM7MultipartEntry;

public class Mm7BaseHeaderConverter {

    public static void toMimeHeaders(MM7MultipartEntry mm7, MimeBaseHeader mime) {
        mime.setCount(mm7.getCount());
        mime.setContentType(mm7.getContentType());
        mime.setCharset(mm7.getCharset());
        mime.setBoundary(mm7.getBoundary());

    }

    public static void fromMimeHeaders(MimeBaseHeader mime, MM7MultipartEntry mm7) {
        mm7.setCount(mime.getCount());
        mm7.setContentType(mime.getContentType());
        mm7.setCharset(mime.getCharset());
        mm7.setBoundary(mime.getBoundary());

    }

}
