/*
 * Recursively copies a tree of parts between the MM7 and MIME part models, one direction per
 * method. At each level the header is copied through Mm7ExtendedHeaderConverter when one is
 * present. The part then either gets a fresh child for every source child and recurses into it,
 * or, as a leaf, takes the raw data.
 */
package com.zalrelia.message.converter;

import com.zalrelia.message.mime.MimeExtendedHeader;
import com.zalrelia.message.mime.MimePart;
import com.zalrelia.message.mm7.MM7Multipart;
import com.zalrelia.message.mm7.MM7MultipartHeader;

public class MimePartConverter {


    public static void toMimePart(MM7Multipart mm7, MimePart mime) {
	MM7MultipartHeader mm7Header = (MM7MultipartHeader)mm7.getHeader();
	if( mm7Header != null ) {
	    MimeExtendedHeader mimeHeader = (MimeExtendedHeader)mime.createHeader();
	    mime.setHeader(mimeHeader);
	    Mm7ExtendedHeaderConverter.toMimeHeaders(mm7Header, mimeHeader);
	}

	// Data is copied only for leaves, so a part that has children never receives its source's
	// data.
	if( mm7.getPartCount() > 0 ) { 
	    for ( int i=0; i<mm7.getPartCount(); i++) {
		MimePart child = (MimePart)mime.createPart();
		mime.addPart(child);
		// The child is attached before it is filled, so children keep the source order.
		toMimePart((MM7Multipart)mm7.getPart(i), child);
	    }
	}
	else {
	    mime.setData(mm7.getData());
	}
	
    }

    public static void fromMimePart(MimePart mime, MM7Multipart mm7) {
	MimeExtendedHeader mimeHeader = (MimeExtendedHeader)mime.getHeader();
	if( mimeHeader != null ) {
	    MM7MultipartHeader mm7Header = (MM7MultipartHeader)mm7.createHeader();
	    mm7.setHeader(mm7Header);
	    Mm7ExtendedHeaderConverter.fromMimeHeaders(mimeHeader, mm7Header);
	}
	
	if( mime.getPartCount() > 0 ) {
	    for ( int i=0; i<mime.getPartCount(); i++) {
		MM7Multipart child = (MM7Multipart)mm7.createPart();
		mm7.addPart(child);	
		// Mirrors toMimePart, so converting one way and back rebuilds the same nesting.
		fromMimePart((MimePart)mime.getPart(i), child);
	    }
	}
	else {
	    mm7.setData(mime.getData());
	}
	
    }
}
