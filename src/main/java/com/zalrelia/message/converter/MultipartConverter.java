/*
 * Converts whole message bodies between MM7 and MIME, passing headers to Mm7BaseHeaderConverter
 * and each part to MimePartConverter. toMimeMultipart and fromMimeMultipart copy part for part and
 * mirror each other. toMimeMixed flattens an MM7 body that holds a related multipart into one
 * multipart/mixed MIME body. fromMimeRelated builds the opposite nesting: an optional text/xml
 * part, followed by a multipart/related part that holds the text part and the image and audio
 * parts.
 */
package com.zalrelia.message.converter;

import com.zalrelia.message.Multipart;
import com.zalrelia.message.mime.MimeBaseHeader;
import com.zalrelia.message.mime.MimeBody;
import com.zalrelia.message.mime.MimePart;
import com.zalrelia.message.mm7.MM7Multipart;
import com.zalrelia.message.mm7.MM7MultipartBody;
import com.zalrelia.message.mm7.MM7MultipartEntry;

public class MultipartConverter {

    public static void toMimeMultipart(MM7MultipartBody mm7, MimeBody mime) {
	MM7MultipartEntry mm7Entry = (MM7MultipartEntry)mm7.getHeader();
	if( mm7Entry != null ) {
	    MimeBaseHeader mimeHeader = (MimeBaseHeader)mime.createHeader();
	    mime.setHeader(mimeHeader);
	    Mm7BaseHeaderConverter.toMimeHeaders(mm7Entry, mimeHeader);
	}

	// As in MimePartConverter, data is copied only when the body has no parts.
	if( mm7.getPartCount() > 0 ) { 
	    for ( int i=0; i<mm7.getPartCount(); i++) {
		MimePart mimePart = (MimePart)mime.createPart();
		mime.addPart(mimePart);
		MimePartConverter.toMimePart((MM7Multipart)mm7.getPart(i), mimePart);
	    }
	}
	else {
	    mime.setData(mm7.getData());
	}
    
    }
    
    
    /**
     * Output order: the text/plain part of the related multipart, then its other parts in their
     * order, then the MM7 start part last.
     */
    public static void toMimeMixed(MM7MultipartBody mm7, MimeBody mime) {
	Multipart multipart = mm7.getRelatedMultipart();
	// Without a related multipart there is nothing to flatten, so the plain part-for-part copy is
	// used.
	if( multipart == null ) {
	    toMimeMultipart(mm7, mime);
	    return;
	}

	// header
	MM7MultipartEntry mm7Entry = (MM7MultipartEntry)mm7.getHeader();
	if( mm7Entry != null ) {
	    MimeBaseHeader mimeHeader = (MimeBaseHeader)mime.createHeader();
	    mime.setHeader(mimeHeader);
	    Mm7BaseHeaderConverter.toMimeHeaders(mm7Entry, mimeHeader);
	}

	// Set after the header copy, so it overrides the content type copied from the MM7 entry.
	mime.setContentType("multipart/mixed");
	    
	// the text/plain part goes first, the other content parts follow
	MimePart child;
	MM7Multipart content = (MM7Multipart)multipart.findByContentType("text/plain");
	if( content != null ) {
	    child = (MimePart)mime.createPart();
	    MimePartConverter.toMimePart(content, child);
	    // Only the text part loses its copied content ID; every other part keeps its own.
	    child.setContentId(null);
	    mime.addPart(child);
	}
	
	for ( int i=0; i<multipart.getPartCount(); i++) {
	    // Compared by reference, so only the exact text/plain part found above is skipped. When no
	    // text part exists, content is null and every related part is copied.
	    if( (MM7Multipart)multipart.getPart(i) != content ) {
		child = (MimePart)mime.createPart();
		MimePartConverter.toMimePart((MM7Multipart)multipart.getPart(i), child);
		mime.addPart(child);
	    }
	}

	// When present, the start part is always appended after all related parts.
	content = mm7.getStartPart();
	if( content != null ) {
	    child = (MimePart)mime.createPart();
	    MimePartConverter.toMimePart(content, child);
	    mime.addPart(child);
	}
    
    }

    public static void fromMimeRelated(MimeBody mime, MM7MultipartBody mm7) {
	MimeBaseHeader mimeHeader = (MimeBaseHeader)mime.getHeader();
	if( mimeHeader != null ) {
	    MM7MultipartEntry mm7Entry= (MM7MultipartEntry)mm7.createHeader();
	    mm7.setHeader(mm7Entry);
	    Mm7BaseHeaderConverter.fromMimeHeaders(mimeHeader, mm7Entry);
	}
	
	// type
	mm7.setContentType("multipart/related");
	
	MM7Multipart child;
	// When found, the text/xml part becomes the first top-level MM7 part, ahead of the nested
	// multipart.
	MimePart content = (MimePart)mime.findByContentType("text/xml");
	if( content != null ) {
	    child = (MM7Multipart)mm7.createPart();
	    mm7.addPart(child);	
	    MimePartConverter.fromMimePart(content, child);
	}
	
	// The nested multipart/related part is always created and added, even when no text, image or
	// audio part ends up inside it.
	MM7Multipart multipart = (MM7Multipart)mm7.createPart();
	mm7.addPart(multipart);
	multipart.setContentType("multipart/related");

	MimePart body = (MimePart)mime.findByContentType("text/plain");
	if( body != null ) {
	    child = (MM7Multipart)multipart.createPart();
	    multipart.addPart(child);	
	    MimePartConverter.fromMimePart(body, child);
	}
	
	// of the remaining parts only image and audio are carried over
	for ( int i=0; i<mime.getPartCount(); i++) {
	    MimePart part = (MimePart)mime.getPart(i);
	    // Reference checks skip the parts already placed above. When a lookup returned null, no
	    // part is excluded on its account.
	    if( (part != content) && (part != body) ) {
		String type = part.getContentType();
		if( (type != null) && (type.length() > 0) ) {
		    // This is a substring test. For example, "image/jpeg" and "audio/amr" are kept, while
		    // "video/mp4" and "application/smil" are dropped. Parts with a null or empty type are
		    // dropped as well.
		    if( (type.indexOf("image") >= 0) || (type.indexOf("audio") >= 0) ) {
			child = (MM7Multipart)multipart.createPart();
			multipart.addPart(child);	
			MimePartConverter.fromMimePart(part, child);
		    }
		}
	    }
	}
	
    }

    /**
     * Copies the header, then each MIME part in order as a new MM7 part. Data is copied only when
     * there are no parts.
     */
    public static void fromMimeMultipart(MimeBody mime, MM7MultipartBody mm7) {
	MimeBaseHeader mimeHeader = (MimeBaseHeader)mime.getHeader();
	if( mimeHeader != null ) {
	    MM7MultipartEntry mm7Entry= (MM7MultipartEntry)mm7.createHeader();
	    mm7.setHeader(mm7Entry);
	    Mm7BaseHeaderConverter.fromMimeHeaders(mimeHeader, mm7Entry);
	}
	
	if( mime.getPartCount() > 0 ) {
	    for ( int i=0; i<mime.getPartCount(); i++) {
		MM7Multipart child = (MM7Multipart)mm7.createPart();
		mm7.addPart(child);	
		MimePartConverter.fromMimePart((MimePart)mime.getPart(i), child);
	    }
	}
	else {
	    mm7.setData(mime.getData());
	}
	
    }
}
