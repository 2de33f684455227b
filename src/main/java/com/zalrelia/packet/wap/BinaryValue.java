package com.zalrelia.packet.wap;

/**
 * Adds nothing to EncodedString; only the type name differs.
 */
public class BinaryValue extends EncodedString{
	public BinaryValue(){
		super();
	}//end constructor

	public BinaryValue(byte[] b){
		super(b);
	}//end constructor

}//end class BinaryValue
