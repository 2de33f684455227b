/*
 * Holds one header as either a MessageHeader or a WapShiftSequence, built from a string by a
 * setter or parsed from a stream, and writes it back through the method that matches its type.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HeaderField{
	private Object header;

	public HeaderField(){
		super();
	}//end constructor

	public void finalize(){
		header=null;
	}//end method finalize

	public Object getHeader(){
		return header;
	}//end method getHeader

	/**
	 * Both setters replace any current header with a new MessageHeader; they differ only in
	 * calling setPlainText or setEncodedText.
	 */
	public void setTextHeader(String s){
		MessageHeader mh=new MessageHeader();
		mh.setPlainText(s);
		header=mh;
	}//end method setTextHeader

	public void setTokenHeader(String s){
		MessageHeader mh=new MessageHeader();
		mh.setEncodedText(s);
		header=mh;
	}//end method setTokenHeader

	public void readFrom(InputStream in)throws IOException{
		in.mark(1);
		int i=in.read();
		in.reset();

		// Bit 0x80 set or printable ASCII 32 to 126 means a MessageHeader, and 1 to 31 or 127
		// means a shift sequence. Only a lead byte of 0 reaches the error, because end of stream
		// (-1) has bit 0x80 set as an int.
		if(((i&0x80)!=0)||((i>=32)&&(i<=126))){
			MessageHeader mh=new MessageHeader();
			mh.read(in);
			header=mh;
		}else if(((i>=1)&&(i<=31))||(i==127)){
			WapShiftSequence wss=new WapShiftSequence();
			wss.readShift(in);
			header=wss;
		}else{
			throw new IOException("unrecognizable header("+i+")");
		}
	}//end method readFrom

	public void writeTo(OutputStream out)throws IOException{
		if(header==null)
			throw new IOException("null entry header");
		if(header instanceof WapShiftSequence){
			((WapShiftSequence)header).writeShift(out);
		}else if(header instanceof MessageHeader){
			((MessageHeader)header).write(out);
		}else{
			throw new IOException(header.getClass().getName()+" not supported");
		}
	}//end method writeTo

}//end class HeaderField
