/*
 * Holds one attribute=value pair from a header parameter list, filled by parse and read through
 * the getters.
 */
package com.zalrelia.message.http;

import com.zalrelia.StringUtil;

public class HttpParameter {
    private String attribute;
    private String value;

    public void finalize() {
	attribute = null;
	value = null;
    }

    public String getAttribute() {
	return attribute;
    }

    public String getValue() {
	return value;
    }

    /**
     * Parses "attribute=value"; a quoted value is preferred, else everything after '=' is taken.
     */
    public void parse(String inputStr)
	    throws HttpException{

	int pos = inputStr.indexOf('=');
	if( pos < 0 )
	    throw new HttpException("fail to find '='");
	attribute = inputStr.substring(0, pos);
	// Checked before trimming, so "=x" throws, while " a =x" gives the attribute "a".
	if( (attribute == null) || (attribute.length() <= 0) )
	    throw new HttpException("invalid attribute");
	attribute = attribute.trim();

	// The quoted lookup runs over the whole input, not only the text after the '='.
	String buf = StringUtil.substringBetween(inputStr, "\"", "\"");
	if( (buf == null) || (buf.length() <= 0) ) {
	    // The fallback keeps everything after the first '=' untrimmed: "charset=utf-8" gives
	    // "utf-8", while "a=" ends with no value and throws below.
	    if( pos+1 < inputStr.length() ) {
		buf = inputStr.substring(pos+1);
	    }
	}
	if( (buf == null) || (buf.length() <= 0) )
	    throw new HttpException("invalid value");
	value = buf;

    }
}
