/*
 * The top-level body of an HTTP multipart message, moved between the message model and an
 * HttpPacket. readPacket fills the header from the packet headers and parses the body bytes into
 * parts. writePacket emits the header and serialises the parts back into the packet body. The
 * factory methods make the body's header an HttpMultipartEntity and its parts HttpMultipart.
 */
package com.zalrelia.message.http;

import com.zalrelia.BannerUtil;
import com.zalrelia.RandomGuid;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartBody;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.packet.http.HttpPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class HttpMultipartBody extends MultipartBody {

    public HttpMultipartBody(Message3 owner) {
	super(owner);
    }

    public MultipartHeader createHeader() {
	return new HttpMultipartEntity(getOwner());
    }

    public Multipart createPart() {
	return new HttpMultipart(getOwner());
    }



    public void readPacket(HttpPacket packet)
	    throws HttpException {
	HttpMultipartEntity header = (HttpMultipartEntity)getHeader();
	// An existing header is reused and updated rather than replaced.
	if( header == null ) {
	    header = (HttpMultipartEntity)createHeader();
	    setHeader(header);
	}

	header.parseHeaders(packet);

	try {
	    ByteArrayInputStream bais = new ByteArrayInputStream(packet.getBody());
	    parse(bais);
	    bais.close();
	}
	catch( IOException exc ) {
	    // IO failures on the in-memory stream are rethrown as HttpException, and only the message
	    // is kept.
	    throw new HttpException(exc.getMessage());
	}

	// Set after parsing so the header reflects the parts actually read. writeHeaders later relies
	// on this count to decide whether to add a boundary.
	header.setCount(getPartCount());
    }


    public void writePacket(HttpPacket packet)
	    throws HttpException {
	HttpMultipartEntity header = (HttpMultipartEntity)getHeader();
	if( header != null ) {
	    String type = header.getContentType();
	    // A boundary is ensured only for multipart types. The generated one is stored on the
	    // header, so writeHeaders reuses it instead of making its own.
	    if( (type != null) && (type.length() > 0) && type.startsWith("multipart") ) {
		String multipartBoundary = header.getBoundary();
		if( (multipartBoundary == null) || (multipartBoundary.length() <= 0) ) {
		    multipartBoundary = "--HTTPMultipartBody_" + RandomGuid.randomGuid(false) + "--";
		    header.setBoundary(multipartBoundary);
		}
	    }

	    // A body without a header writes no Content-Type at all.
	    header.writeHeaders(packet);
	}

	try {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    writeTo(baos);
	    baos.close();
	    // The packet body is set only after all parts are written, so on an IOException it is left
	    // unchanged.
	    packet.setBody(baos.toByteArray());
	}
	catch( IOException exc ) {
	    throw new HttpException(exc.getMessage());
	}

    }

    public void dump(PrintWriter pw) {
	BannerUtil.printTitleBox(pw, "HTTPMultipartBody");

	MultipartBody.dump(pw, this);

    }

}
