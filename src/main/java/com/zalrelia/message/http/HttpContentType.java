/*
 * Holds the main type and subtype of a content header value and answers whether the type is
 * multipart or form-data. Both fields stay null until parse is called.
 */
package com.zalrelia.message.http;

public class HttpContentType {
    private String type;
    private String subtype;

    public void finalize() {
	type = null;
	subtype = null;
    }

    public String getSubtype() {
	return subtype;
    }

    public String getType() {
	return type;
    }

    public boolean isFormData() {
	if( (type != null) && (type.length()>0) ) {
	    // Case-insensitive and on the type alone, so "FORM-DATA" matches. A null or empty type
	    // yields false.
	    return type.equalsIgnoreCase("form-data");
	}

	return false;
    }

    public boolean isMultipart() {
	if( (type != null) && (type.length()>0) ) {
	    return type.equalsIgnoreCase("multipart");
	}

	return false;
    }

    /**
     * Splits "type/subtype"; without a '/' the whole input is the type.
     */
    public void parse(String inputStr)
	    throws HttpException{

	int pos = inputStr.indexOf("/");
	if( pos >= 0 ) {
	    type = inputStr.substring(0, pos);
	    // Checked before trimming, so "/html" throws here, while whitespace before the '/' is
	    // accepted and trimmed away.
	    if( (type == null) || (type.length() <= 0) )
		throw new HttpException("invalid discrete");
	    type = type.trim();

	    // "text/html" gives type "text" and subtype "html"; "text/" throws because nothing follows
	    // the '/'.
	    subtype = inputStr.substring(pos+1);
	    if( (subtype == null) || (subtype.length() <= 0) )
		throw new HttpException("invalid composite");
	    subtype = subtype.trim();
	}
	else {
	    // Without a '/', the subtype keeps its previous value, which is null on a fresh object, so
	    // "form-data" sets only the type.
	    type = inputStr.trim();
	}

    }
}
