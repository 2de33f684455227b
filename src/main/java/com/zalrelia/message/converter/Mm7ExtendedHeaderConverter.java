/*
 * Copies part-level headers between an MM7 multipart header and a MIME extended header. It moves
 * the same four fields as the base converter, plus the content ID.
 */
package com.zalrelia.message.converter;

import com.zalrelia.message.mime.MimeExtendedHeader;
import com.zalrelia.message.mm7.MM7MultipartHeader;

public class Mm7ExtendedHeaderConverter {
    
    public static void toMimeHeaders(MM7MultipartHeader mm7, MimeExtendedHeader mime) {
        mime.setCount(mm7.getCount());
        mime.setContentType(mm7.getContentType());
        mime.setCharset(mm7.getCharset());
        mime.setBoundary(mm7.getBoundary());
        
        // A null or empty content ID is skipped, so the target keeps any content ID it already had
        // instead of being cleared.
        String cid = mm7.getContentId();
        if( (cid != null) && (cid.length() > 0) )
            mime.setContentId(cid);
        
    }

    public static void fromMimeHeaders(MimeExtendedHeader mime, MM7MultipartHeader mm7) {
        mm7.setCount(mime.getCount());
        mm7.setContentType(mime.getContentType());
        mm7.setCharset(mime.getCharset());
        mm7.setBoundary(mime.getBoundary());
        
        String contentId = mime.getContentId();
        // Same rule as in the other direction: only a non-empty content ID is written.
        if( (contentId != null) && (contentId.length()>0) )
            mm7.setContentId(contentId);

    }

}
