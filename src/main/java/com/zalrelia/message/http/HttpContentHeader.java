/*
 * Parses a header value of the form type/subtype followed by ';'-separated attribute=value
 * parameters. The type is stored through the inherited fields, and each parameter is stored as an
 * HttpParameter. getParameter and hasParameters only report something after parseHeaderValue has
 * run.
 */
package com.zalrelia.message.http;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class HttpContentHeader extends HttpContentType {
    private Vector parameters = new Vector();

    public void finalize() {
	super.finalize();

	parameters.removeAllElements();
	parameters = null;
    }

    public String getParameter(String attribute) {
	Enumeration enm = parameters.elements();
	while( enm.hasMoreElements()) {
	    HttpParameter parameter = (HttpParameter)enm.nextElement();
	    // Attribute names match ignoring case, and the first match wins, so a duplicated parameter
	    // returns its earliest value.
	    if( attribute.equalsIgnoreCase(parameter.getAttribute()) ) {
		return parameter.getValue();
	    }
	}

	return null;
    }

    public boolean hasParameters() {
	return (parameters.size() > 0);
    }

    /**
     * Parses "type/subtype; attribute=value; ...".
     */
    public void parseHeaderValue(String inputStr)
	    throws HttpException {

	StringTokenizer st = new StringTokenizer(inputStr, ";");
	// StringTokenizer yields no tokens for an empty input or one made only of ';'. In that case
	// the whole input goes to parse.
	if( st.countTokens() <= 0 ) {
	    parse(inputStr);
	    return;
	}

	String buf = (String)st.nextElement();
	if( (buf == null) || (buf.length() <= 0) )
	    throw new HttpException("invalid type");
	// The first segment is not trimmed here; parse trims type and subtype itself. For "text/plain;
	// charset=utf-8", this receives "text/plain".
	parse(buf);

	while(st.hasMoreElements()) {
	    buf = (String)st.nextElement();
	    String line = buf.trim();

	    HttpParameter parameter = new HttpParameter();
	    // A segment without '=' makes HttpParameter.parse throw. That aborts the whole call and
	    // keeps the parameters added so far.
	    parameter.parse(line);
	    parameters.addElement(parameter);
	}
    }
}
