/*
 * Reads and writes a header field name in one of two forms, ShortIntegerSubtype or TokenText,
 * choosing between them by peeking at the lead byte.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
FieldName = ShortIntegerSubtype | TokenText
*/
public class FieldName{
	private Object fieldName;

	public FieldName(){
		super();
	}//end constructor

	public void finalize(){
		fieldName=null;
	}//end method finalize

	/**
	 * The stream must support mark/reset; FieldNameCheck.isShortFieldName on the peeked byte
	 * decides the form, and writeTo later uses the parsed object.
	 */
	public void readFrom(InputStream in)throws IOException{
		in.mark(1);
		int i=in.read();
		in.reset();

		if(FieldNameCheck.isShortFieldName(i)){
			ShortInteger si=new ShortIntegerSubtype();
			si.readFrom(in);
			fieldName=si;
		}else{
			TokenText tt=new TokenText();
			tt.readFrom(in);
			fieldName=tt;
		}
	}//end method readFrom

	/**
	 * Writes back whichever form is held; calling it before readFrom throws, because the name is
	 * still null.
	 */
	public void writeTo(OutputStream out)throws IOException{
		if(fieldName==null)
			throw new IOException("null field name");
		if(fieldName instanceof ShortIntegerSubtype){
			((ShortIntegerSubtype)fieldName).writeTo(out);
		}else if(fieldName instanceof TokenText){
			((TokenText)fieldName).writeTo(out);
		}else{
			throw new IOException(fieldName.getClass().getName()+" not supported");
		}
	}//end method writeTo

}//end class FieldName
