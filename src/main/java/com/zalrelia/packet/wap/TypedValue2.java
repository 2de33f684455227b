/*
 * Holds a typed parameter value as either a TextValue or a CompactValue, chosen from the peeked
 * lead byte when reading, and writes back whichever it holds.
 */
package com.zalrelia.packet.wap;

import com.zalrelia.QuoteChecker;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class TypedValue2 implements Serializable{
	private Object value;

	public TypedValue2(){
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

		// The stream must support mark/reset. Bytes accepted by ZeroChecker.isZero or
		// QuoteChecker.isQuote start a TextValue, and all other bytes are parsed as a
		// CompactValue.
		if((ZeroChecker.isZero(i))||(QuoteChecker.isQuote(i))){
			TextValue v=new TextValue();
			v.readFrom(in);
			value=v;
		}else{
			CompactValue cv=new CompactValue();
			cv.readFrom(in);
			value=cv;
		}
	}//end method readFrom

	/**
	 * A value given through setValue that is neither a TextValue nor a CompactValue is accepted
	 * there and only fails when written.
	 */
	public void writeTo(OutputStream out)throws IOException{
		if(value==null)
			throw new IOException("null typed value");
		if(value instanceof TextValue){
			((TextValue)value).writeTo(out);
		}else if(value instanceof CompactValue){
			((CompactValue)value).writeTo(out);
		}else{
			throw new IOException(value.getClass().getName()+" not supported");
		}
	}//end method writeTo

}//end class TypedValue2
