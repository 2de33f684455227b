/*
 * Models a content-type value as a media type followed by a list of parameters. The media type is
 * either a numeric MediaTypeCode or a TextBytes string. decode reads a ValueLength prefix and
 * buffers exactly that many bytes. It then hands the buffer to readFrom, which peeks at the lead
 * byte to pick the media-type form and parses every remaining byte as ParameterEntry objects.
 * encode runs the same steps in reverse. The lookup methods scan the shared parameter list and
 * return the first matching entry.
 */
package com.zalrelia.packet.wap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class ContentType extends TextBytes{
	/**
	 * Holds either a MediaTypeCode or a TextBytes; getMediaType, writeTo and both setters branch
	 * on which of the two it is.
	 */
	private Object mediaType;
	/**
	 * ParameterEntry objects kept in read or insertion order; each wraps a named Parameter or a
	 * TypedField.
	 */
	private Vector headers;

	public ContentType(){
		headers=new Vector();
	}//end constructor

	public void finalize(){
		mediaType=null;
		headers.removeAllElements();
		headers=null;
	}//end method finalize

	/**
	 * Creates a MediaTypeCode only when no media type is set yet; if some other kind of value is
	 * already held, the call changes nothing.
	 */
	public void setMediaCode(int i){
		if(mediaType==null)
			mediaType=new MediaTypeCode();
		if(mediaType instanceof MediaTypeCode)
			((MediaTypeCode)mediaType).setInteger(i);
	}//end method setMediaCode

	/**
	 * An integer code is turned into a name through MediaTypes.getMediaTypeName, text is returned
	 * as stored, and an unset media type gives null.
	 */
	public String getMediaType(){
		if(mediaType==null)
			return null;
		if(mediaType instanceof MediaTypeCode){
			return MediaTypes.getMediaTypeName(((MediaTypeCode)mediaType).getInteger());
		}else if(mediaType instanceof TextBytes){
			return(((TextBytes)mediaType).getText());
		}else{
			System.out.println("MediaType.getString : "+mediaType.getClass().getName()+" not supported");
			return null;
		}
	}//end method getMediaType

	/**
	 * Stores s using the platform default charset, but only when the media type is null or a
	 * TextBytes; s must not be null.
	 */
	public void setMediaTypeText(String s){
		if(mediaType==null)
			mediaType=new TextBytes();
		if(mediaType instanceof TextBytes)
			((TextBytes)mediaType).setBytes(s.getBytes());
	}//end method setMediaTypeText

	/**
	 * Scans the parameters in order and returns the text of the first match: a Parameter named
	 * "start" in any case holding a TextValue, or a TypedField of type 25 or 10 holding a
	 * TextValue or a CompactValue wrapping an OctetString. Returns null when nothing matches.
	 */
	public String getStartParameter(){
		for(int i=0;i<headers.size();i++){
			Object o=((ParameterEntry)headers.elementAt(i)).getValue();
			if(o instanceof Parameter){
				String sName=((Parameter)o).getName();
				if(sName!=null){
					if(sName.equalsIgnoreCase("start")){
						TypedValue typedValue=((Parameter)o).getValue();
						if(typedValue!=null){
							Object value=typedValue.getValue();
							if(value instanceof TextValue){
								return(((TextValue)value).getText());
							}
						}
					}
				}
			}else{
				int i_type=((TypedField)o).getType();
				if(i_type==25||i_type==10){
					TypedValue2 tv=((TypedField)o).getValue();
					if(tv!=null){
						Object obj=tv.getValue();
						if(obj!=null){
							if(obj instanceof TextValue){
								return(((TextValue)obj).getText());
							}else if(obj instanceof CompactValue){
								Object oo=((CompactValue)obj).getValue();
								if(oo instanceof OctetString){
									return(((OctetString)oo).getText());
								}
							}
						}
					}
				}
			}
		}//end for
		return null;
	}//end method getStartParameter

	/**
	 * Each add method appends a new TypedField entry. Adding the same parameter twice leaves a
	 * duplicate, and the lookups return whichever copy comes first.
	 */
	public void addTextParameter(String s){
		TypedField tf=new TypedField();
		tf.setUri(s);

		ParameterEntry pe=new ParameterEntry();
		pe.setValue(tf);

		headers.addElement(pe);
	}//end method addTextParameter

	/**
	 * Uses the same scan as getStartParameter, matching the name "charset" or TypedField type 1.
	 * It returns an integer taken from an IntegerValue, ShortInteger or LengthOctets, and -1 means
	 * none was found.
	 */
	public int getCharset(){
		for(int i=0;i<headers.size();i++){
			Object o=((ParameterEntry)headers.elementAt(i)).getValue();
			if(o instanceof Parameter){
				String sName=((Parameter)o).getName();
				if(sName!=null){
					if(sName.equalsIgnoreCase("charset")){
						TypedValue typedValue=((Parameter)o).getValue();
						if(typedValue!=null){
							Object value=typedValue.getValue();
							if(value instanceof IntegerValue){
								return(((IntegerValue)value).getInteger());
							}
						}
					}
				}
			}else{
				int i_type=((TypedField)o).getType();
				if(i_type==1){
					TypedValue2 tv=((TypedField)o).getValue();
					if(tv!=null){
						Object obj=tv.getValue();
						if(obj!=null){
							if(obj instanceof CompactValue){
								Object oo=((CompactValue)obj).getValue();
								if(oo instanceof ShortInteger){
									return(((ShortInteger)oo).getValue());
								}else if(oo instanceof LengthOctets){
									return(((LengthOctets)oo).getInt());
								}
							}
						}
					}
				}
			}
		}//end for
		return -1;
	}//end method getCharset

	public void addIntParameter(int i){
		TypedField tf=new TypedField();
		tf.setInteger(i);

		ParameterEntry pe=new ParameterEntry();
		pe.setValue(tf);

		headers.addElement(pe);
	}//end method addIntParameter

	/**
	 * Works like getStartParameter but matches the name "type" or TypedField type 3 or 9.
	 */
	public String getType(){
		for(int i=0;i<headers.size();i++){
			Object o=((ParameterEntry)headers.elementAt(i)).getValue();
			if(o instanceof Parameter){
				String sName=((Parameter)o).getName();
				if(sName!=null){
					if(sName.equalsIgnoreCase("type")){
						TypedValue typedValue=((Parameter)o).getValue();
						if(typedValue!=null){
							Object value=typedValue.getValue();
							if(value instanceof TextValue){
								return(((TextValue)value).getText());
							}
						}
					}
				}
			}else{
				int i_type=((TypedField)o).getType();
				if(i_type==3||i_type==9){
					TypedValue2 tv=((TypedField)o).getValue();
					if(tv!=null){
						Object obj=tv.getValue();
						if(obj!=null){
							if(obj instanceof TextValue){
								return(((TextValue)obj).getText());
							}else if(obj instanceof CompactValue){
								Object oo=((CompactValue)obj).getValue();
								if(oo instanceof OctetString){
									return(((OctetString)oo).getText());
								}
							}
						}
					}
				}
			}
		}//end for
		return null;
	}//end method getType

	public void addTypeParameter(String s){
		TypedField tf=new TypedField();
		tf.setText(s);

		ParameterEntry pe=new ParameterEntry();
		pe.setValue(tf);

		headers.addElement(pe);
	}//end method addTypeParameter

	/**
	 * The stream must support mark/reset, because the lead byte is peeked and then pushed back.
	 */
	public void readFrom(InputStream in)throws IOException{
		in.mark(1);
		int i=in.read();
		in.reset();

		// A lead byte of 0 to 30, or one with bit 0x80 set (e.g. 0x83), selects a coded media
		// type; any other byte, e.g. 0x61, starts text.
		if((i>=0&&i<=30)||(i&0x80)!=0){
			IntegerValue m=new MediaTypeCode();
			m.read(in);
			mediaType=m;
		}else{
			TextBytes t=new TextBytes();
			t.readFrom(in);
			mediaType=t;
		}

		ParameterEntry pe;
		// The end is found through available(), so the stream must hold exactly this content type,
		// as the buffer built by decode does.
		while(in.available()>0){
			pe=new ParameterEntry();
			pe.readFrom(in);
			headers.addElement(pe);
		}//end while
	}//end method readFrom

	/**
	 * A media type must be set, or read, before writing, otherwise this throws; parameters follow
	 * it in list order.
	 */
	public void writeTo(OutputStream out)throws IOException{
		if(mediaType==null)
			throw new IOException("null media type");
		if(mediaType instanceof MediaTypeCode){
			((MediaTypeCode)mediaType).write(out);
		}else if(mediaType instanceof TextBytes){
			((TextBytes)mediaType).writeTo(out);
		}else{
			throw new IOException(mediaType.getClass().getName()+" not supported");
		}
		for(int i=0;i<headers.size();i++){
			((ParameterEntry)headers.elementAt(i)).writeTo(out);
		}//end for
	}//end method writeTo

	/**
	 * Parses the buffered copy rather than the original stream, so parameter parsing stops at the
	 * declared length instead of running on into the rest of the outer stream.
	 */
	public static ContentType decode(InputStream in)throws IOException{
		ValueLength vl=new ValueLength();
		vl.readFrom(in);
		int i_len=vl.getLength();
		if(i_len<0)
			throw new IOException("invalid length("+i_len+") of media type");
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		// A length of 4 needs four more bytes; if the stream ends sooner, an IOException reports
		// how many bytes had been read.
		for(int i=0;i<i_len;i++){
			int b=in.read();
			if(b<0)
				throw new IOException("unexpected end of stream in media type("+i+" of "+i_len+")");
			out.write(b);
		}//end for
		out.close();
		ByteArrayInputStream bin=new ByteArrayInputStream(out.toByteArray());
		ContentType c=new ContentType();
		c.readFrom(bin);
		bin.close();
		return c;
	}//end static method decode

	/**
	 * The body is written to a buffer first because its size is needed for the ValueLength prefix
	 * that precedes it; a 3-byte body goes out as ValueLength(3) followed by the 3 bytes.
	 */
	public static void encode(OutputStream out,ContentType c)throws IOException{
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		c.writeTo(bout);
		bout.close();
		byte[] b=bout.toByteArray();
		new ValueLength(b.length).writeTo(out);
		out.write(b);
	}//end static method encode

}//end class ContentType
