/*
 * A multipart header built from a Message3, whose dump prints its own title line before the shared
 * header dump.
 */
package com.zalrelia.message;

import java.io.PrintWriter;
import java.io.Serializable;

public class MultipartEntry extends MultipartHeader implements Serializable,Cloneable{

    public MultipartEntry(Message3 message) {
	super(message);
    }

    //dump message to text output
    public void dump(PrintWriter out){
	out.println("MultipartEntry.dump : show multipart entry !");
	MultipartHeader.dumpHeader(out,this);
    }
}
