/*
 * The top-level header of an HTTP multipart body. It reads content type, boundary and transfer
 * encoding from HttpPacket headers and writes a Content-Type header back. parseHeaders acts only
 * on Content-Type and Content-Transfer-Encoding and ignores every other header. The encoding goes
 * to the owning message, not to this entry.
 */
package com.zalrelia.message.http;

import com.zalrelia.RandomGuid;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MessageEncoding;
import com.zalrelia.message.MultipartEntry;
import com.zalrelia.message.mime.MimeTransferEncoding;
import com.zalrelia.packet.http.HttpHeader;
import com.zalrelia.packet.http.HttpPacket;

import java.util.Enumeration;

public class HttpMultipartEntity extends MultipartEntry {

    public HttpMultipartEntity(Message3 owner) {
	super(owner);
    }

    public void parseContentType(HttpContentHeader headerValue) {
	// The boundary is taken only for multipart types and only when non-empty, so an earlier
	// boundary survives a header that lacks one.
	if( headerValue.isMultipart() ) {
	    String multipartBoundary = headerValue.getParameter("boundary");
	    if( (multipartBoundary != null) && (multipartBoundary.length() > 0) ) {
		setBoundary(multipartBoundary);
	    }
	}

	// Rebuilt from the parsed pieces, so all parameters are dropped. An input with no '/' leaves
	// the subtype null, so "text" becomes "text/null".
	String type = headerValue.getType() + "/" + headerValue.getSubtype();
	super.setContentType(type);

    }

    public void parseHeaders(HttpPacket packet)
	    throws HttpException {
	Enumeration enm = packet.getHeaders();
	while( enm.hasMoreElements() ) {
	    HttpHeader header = (HttpHeader)enm.nextElement();

	    String name = header.getName();
	    if( name.equalsIgnoreCase("Content-Type") ) {
		HttpContentHeader headerValue = new HttpContentHeader();
		// A malformed value throws HttpException, which stops the loop and leaves the later
		// headers unread.
		headerValue.parseHeaderValue(header.getValue());
		parseContentType(headerValue);
	    }
	    else if( name.equalsIgnoreCase("Content-Transfer-Encoding") ) {
		MessageEncoding encoding = new MimeTransferEncoding();
		encoding.setEncoding(header.getValue());
		// The normalised name from MimeTransferEncoding is stored, not the raw header text.
		getMessage().setMessageEncodingName(encoding.getEncoding());
	    }

	}

    }

    /**
     * Adds the Content-Type header; a missing boundary is generated for the header only and not stored.
     */
    public void writeHeaders(HttpPacket packet)
	    throws HttpException {
	String type = getContentType();
	if( (type == null) || (type.length() <= 0) )
	    type = "text/plain";

	// Whether a boundary is added depends on the part count, not the content type, so the count
	// must be set first, as readPacket does.
	if( getCount() > 0 ) {
	    String multipartBoundary = getBoundary();
	    if( (multipartBoundary == null) || (multipartBoundary.length() <= 0) ) {
		// Because this value is not kept, each call without a stored boundary produces a different
		// one.
		multipartBoundary = "--HTTPMultipartEntry_" + RandomGuid.randomGuid(false) + "--";
	    }
	    // For example, "multipart/mixed" with 2 parts and boundary "b1" gives multipart/mixed;
	    // boundary="b1".
	    type += "; boundary=\"" + multipartBoundary + "\"";
	}

	packet.addHeader("Content-Type", type);

    }

}
