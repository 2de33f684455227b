/*
 * A multipart node in the HTTP message model. Its factory methods create an HttpMultipartHeader
 * for its header and further HttpMultipart children, all bound to the same owning message.
 */
package com.zalrelia.message.http;

import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;

import java.io.PrintWriter;

public class HttpMultipart extends Multipart {

    public HttpMultipart(Message3 owner) {
	super(owner);
    }

    public MultipartHeader createHeader() {
	return new HttpMultipartHeader(getOwner());
    }



    public Multipart createPart() {
	return new HttpMultipart(getOwner());
    }

    public void dump(PrintWriter pw) {
	pw.println("HTTPMultipart.dump : dump HTTP multipart !");

	// After the banner line, field output is left to the shared Multipart helper.
	Multipart.dumpMultipart(pw, this);

    }

}
