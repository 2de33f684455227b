package com.zalrelia.packet.wap;

/**
 * Adds nothing to IntegerValue; ContentType reads names for it from MediaTypes.
 */
public class MediaTypeCode extends IntegerValue{
	public MediaTypeCode(){
		super();
	}//end constructor
}//end class MediaTypeCode
