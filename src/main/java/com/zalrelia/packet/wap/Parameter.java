package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Named parameter: token text name followed by a typed value, both created empty by the
 * constructor.
 */
public class Parameter implements Serializable{
	private TokenText name;
	private TypedValue value;

	public Parameter(){
		super();
		name=new TokenText();
		value=new TypedValue();
	}//end constructor

	public void finalize(){
		name=null;
		value=null;
	}//end method finalize

	public TypedValue getValue(){
		return value;
	}//end method getValue

	public String getName(){
		if(name!=null)
			return name.getText();
		return null;
	}

	/**
	 * Name is read before value and written in the same order; after finalize both calls throw.
	 */
	public void readFrom(InputStream in)throws IOException{
		name.readFrom(in);
		value.read(in);
	}//end method readFrom

	public void writeTo(OutputStream out)throws IOException{
		name.writeTo(out);
		value.write(out);
	}//end method writeTo

}//end class Parameter
