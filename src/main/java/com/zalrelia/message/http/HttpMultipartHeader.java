/*
 * The per-part header for HTTP multipart content. It covers content type, boundary, content ID,
 * transfer encoding and the form-data disposition. readRaw parses header lines from a stream, and
 * writeRaw writes them back in MIME header syntax. readFields and writeFields persist the three
 * form-data fields after the superclass fields, and both must use the same order. dump and
 * dumpFields print the set fields for inspection.
 */
package com.zalrelia.message.http;

import com.zalrelia.StreamUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MessageEncoding;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.message.mime.MimeTransferEncoding;
import com.zalrelia.packet.http.HttpHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class HttpMultipartHeader extends MultipartHeader {

    /**
     * Stored exactly as getParameter returns it; unlike fileName, no surrounding quotes are
     * stripped.
     */
    private String name;
    private String fileName;
    /**
     * Taken from the disposition type; writeRaw emits a Content-Disposition only when it is true.
     */
    private boolean formData;

    public HttpMultipartHeader(Message3 owner) {
	super(owner);
    }

    public void finalize() {
	super.finalize();

	name = null;
	fileName = null;

    }

/**
 * @return boolean
 */
    public boolean isFormData() {
	return formData;
    }

    public void setContentType(HttpContentHeader headerValue) {
	// Keeps only the boundary from the parameters; charset and any others given in the header are
	// not stored here.
	if( headerValue.isMultipart() ) {
	    String multipartBoundary = headerValue.getParameter("boundary");
	    if( (multipartBoundary != null) && (multipartBoundary.length() > 0) ) {
		setBoundary(multipartBoundary);
	    }
	}

	String type = headerValue.getType() + "/" + headerValue.getSubtype();
	super.setContentType(type);

    }

    /**
     * @return java.lang.String
     */
    public String getName() {
	return name;
    }

    /**
     * @return java.lang.String
     */
    public String getFileName() {
	return fileName;
    }

    public void setContentDisposition(HttpContentHeader headerValue) {
	// Every call resets all three fields, so a later disposition replaces name and filename even
	// when it lacks them.
	formData = headerValue.isFormData();

	name = headerValue.getParameter("name");
	fileName = headerValue.getParameter("filename");
	if( (fileName != null) && (fileName.length() > 0) ) {
	    // Only one pair of enclosing quotes is removed: "\"a.jpg\"" becomes "a.jpg", and an
	    // unquoted name is kept as is.
	    if( fileName.startsWith("\"") && fileName.endsWith("\"") ) {
		fileName = fileName.substring(1, fileName.length()-1);
	    }
	}

    }

    /**
     * Reads header lines until an empty line; a line that fails to parse is reported and skipped.
     */
    public void readRaw(InputStream is)
	    throws IOException {
	String buf = StreamUtil.readFoldedLine(is);
	// Stops on a null or empty line; the empty one is the blank line that closes a header block.
	while( (buf != null) && (buf.length() > 0) ) {
	    try {
		HttpHeader header = new HttpHeader();
		header.parse(buf);

		String name = header.getName();
		// Header names match ignoring case; any header not listed here is read and dropped.
		if( name.equalsIgnoreCase("Content-Type") ) {
		    HttpContentHeader headerValue = new HttpContentHeader();
		    headerValue.parseHeaderValue(header.getValue());
		    setContentType(headerValue);
		}
		else if( name.equalsIgnoreCase("Content-Disposition") ) {
		    HttpContentHeader headerValue = new HttpContentHeader();
		    headerValue.parseHeaderValue(header.getValue());
		    setContentDisposition(headerValue);
		}
		else if( name.equalsIgnoreCase("Content-ID") ) {
		    String cid = header.getValue();
		    if( (cid != null) && (cid.length() > 0) ) {
			// Only surrounding whitespace is trimmed; angle brackets, if present, stay part of the
			// ID.
			setContentId(cid.trim());
		    }
		}
		else if( name.equalsIgnoreCase("Content-Transfer-Encoding") ) {
		    MessageEncoding encoding = new MimeTransferEncoding();
		    encoding.setEncoding(header.getValue());
		    // The normalised name from MimeTransferEncoding is stored, not the raw header value.
		    setEncodingName(encoding.getEncoding());
		}

	    }
	    catch( Exception exc ) {
	    	// Malformed lines, including a Content-Type that fails to parse, are reported on
	    	// standard output rather than thrown.
	    	System.out.println("HTTPMultipartHeader.read : " + buf);
	    	System.out.println("HTTPMultipartHeader.read : " + exc.getMessage());
	    }

	    buf = StreamUtil.readFoldedLine(is);

	}

    }

    public void writeRaw(OutputStream os)
	    throws IOException {
	// Each parameter goes on its own tab-indented continuation line ending in ';', the last
	// included.
	String type = getContentType();
	if( (type == null) || (type.length() <= 0) )
	    type = "text/plain";
	// For example, "Content-Type: image/png;", followed by the charset and boundary lines when
	// they apply.
	StreamUtil.writeLine(os, "Content-Type: " + type + ";");

	String charset = getCharset();
	if( (charset != null) && (charset.length() > 0) ) {
	    StreamUtil.writeLine(os, "\tcharset=\"" + charset + "\";");
	}

	// The boundary is written only when the part has child parts. The length test passes for any
	// string, so any non-null boundary is written, an empty one included.
	if( getCount() > 0 ) {
	    String multipartBoundary = getBoundary();
	    if( (multipartBoundary != null) && (multipartBoundary.length() >= 0) ) {
		StreamUtil.writeLine(os, "\tboundary=\"" + multipartBoundary + "\";");
	    }
	}

	String encoding = getEncodingName();
	if( (encoding == null) || (encoding.length() <= 0) ) {
	    encoding = "8bit";
	    // Stored back, so writing a header with no encoding changes its state to 8bit.
	    setEncodingName(encoding);
	}
	StreamUtil.writeLine(os, "Content-Transfer-Encoding: " + encoding);

	if( formData ) {
	    // The disposition type is always written as form-data, so only form-data dispositions
	    // survive a read and write round trip.
	    StreamUtil.writeLine(os, "Content-Disposition: form-data;");
	    if( (name != null) && (name.length() > 0) ) {
		StreamUtil.writeLine(os, "\tname=\"" + name + "\";");
	    }

	    if( (fileName != null) && (fileName.length() > 0) ) {
		StreamUtil.writeLine(os, "\tfilename=\"" + fileName + "\";");
	    }

	}

    }

    public void readFields(DataInputStream dis)
	    throws IOException {
	super.readFields(dis);

	// Reads, in order, the form-data flag, name and file name after the superclass fields. A null
	// value leaves the current field unchanged, and a value of the wrong type throws IOException.
	Object obj = StreamUtil.readTypedValue(dis);
	if( obj != null ) {
	    if( obj instanceof Boolean )
		formData = ((Boolean)obj).booleanValue();
	    else
		throw new IOException("invalid type of form data");
	}

	obj = StreamUtil.readTypedValue(dis);
	if( obj != null ) {
	    if( obj instanceof String )
		name = (String)obj;
	    else
		throw new IOException("invalid type of name");
	}

	obj = StreamUtil.readTypedValue(dis);
	if( obj != null ) {
	    if( obj instanceof String )
		fileName = (String)obj;
	    else
		throw new IOException("invalid type of file name");
	}

    }

    public void writeFields(DataOutputStream dos)
	    throws IOException {
	super.writeFields(dos);

	// Written in the order readFields expects: flag, then name, then file name.
	StreamUtil.writeTypedValue(dos, new Boolean(formData));
	StreamUtil.writeTypedValue(dos, name);
	StreamUtil.writeTypedValue(dos, fileName);

    }

    public void dump(PrintWriter pw) {
	pw.println("HTTPMultipartHeader.dump : show HTTP multipart header !");

	HttpMultipartHeader.dumpFields(pw, this);

    }

    /**
     * Prints only the fields that are set, then the shared fields through
     * MultipartHeader.dumpHeader.
     */
    static public void dumpFields(PrintWriter pw, HttpMultipartHeader header) {

	String multipartBoundary = header.getBoundary();
	if( (multipartBoundary != null) && (multipartBoundary.length() > 0) ) {
	    pw.println("\tboundary = \"" + multipartBoundary + "\"");
	}

	String contentID = header.getContentId();
	if( (contentID != null) && (contentID.length() > 0) ) {
	    pw.println("\tcontentID = \"" + contentID + "\"");
	}

	if( header.isFormData() ) {
	    pw.println("\tformData = true");
	}

	String name = header.getName();
	if( (name != null) && (name.length() > 0) ) {
	    pw.println("\tname = \"" + name + "\"");
	}

	String fileName = header.getFileName();
	if( (fileName != null) && (fileName.length() > 0) ) {
	    pw.println("\tfileName = \"" + fileName + "\"");
	}

	MultipartHeader.dumpHeader(pw, header);

    }

}
