/*
 * Wraps one content-type parameter, either a TypedField or a named Parameter. It picks which to
 * parse from the lead byte and writes back whichever it holds.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class ParameterEntry implements Serializable{
	private Object value;

	public ParameterEntry(){
		super();
	}//end constructor

	public void finalize(){
		value=null;
	}//end method finalize

	public Object getValue(){
		return value;
	}//end method getValue

	public void setValue(Object o){
		value=o;
	}//end method setValue

	public void readFrom(InputStream in)throws IOException{
		in.mark(1);
		int i=in.read();
		in.reset();

		// Uses the same lead-byte test as the media type in ContentType. A byte of 0 to 30 or with
		// bit 0x80 set, e.g. 0x81, gives a TypedField; others, e.g. 0x61, start a Parameter. The
		// stream needs mark/reset.
		if((i>=0&&i<=30)||(i&0x80)!=0){
			TypedField t=new TypedField();
			t.readFrom(in);
			value=t;
		}else{
			Parameter p=new Parameter();
			p.readFrom(in);
			value=p;
		}
	}//end method readFrom

	/**
	 * setValue accepts any object, but only a TypedField or a Parameter can be written; anything
	 * else, including null, throws here.
	 */
	public void writeTo(OutputStream out)throws IOException{
		if(value==null)
			throw new IOException("null parameter");
		if(value instanceof TypedField){
			((TypedField)value).writeTo(out);
		}else if(value instanceof Parameter){
			((Parameter)value).writeTo(out);
		}else{
			throw new IOException(value.getClass().getName()+" not supported");
		}
	}//end method writeTo

}//end class ParameterEntry
