/*
 * Maps the seven message-type codes 0x80 to 0x86 to their names and back.
 */
package com.zalrelia.packet.wap;

public class MessageTypes{
	/**
	 * This range matches the cases in getMessageTypeName, so true means the name will not be
	 * "unrecognizable".
	 */
	public static boolean isKnownMessageType(int i){
		if(i>=0x80&&i<=0x86)
			return true;
		return false;
	}//end static method isKnownMessageType

	public static String getMessageTypeName(int i){
		switch(i){
			case 0x80:
				return "m-send-req";
			case 0x81:
				return "m-send-conf";
			case 0x82:
				return "m-notification-ind";
			case 0x83:
				return "m-notifyresp-ind";
			case 0x84:
				return "m-retrieve-conf";
			case 0x85:
				return "m-acknowledge-ind";
			case 0x86:
				return "m-delivery-ind";
			default:
				return "unrecognizable";
		}//end switch
	}//end static getMessageTypeName

	/**
	 * Case-insensitive inverse of getMessageTypeName, e.g. "M-Send-Req" gives 0x80. Unknown names
	 * give 0, and a null name throws NullPointerException.
	 */
	public static int getMessageTypeCode(String s){
		if(s.equalsIgnoreCase("m-send-req")){
			return 0x80;
		}else if(s.equalsIgnoreCase("m-send-conf")){
			return 0x81;
		}else if(s.equalsIgnoreCase("m-notification-ind")){
			return 0x82;
		}else if(s.equalsIgnoreCase("m-notifyresp-ind")){
			return 0x83;
		}else if(s.equalsIgnoreCase("m-retrieve-conf")){
			return 0x84;
		}else if(s.equalsIgnoreCase("m-acknowledge-ind")){
			return 0x85;
		}else if(s.equalsIgnoreCase("m-delivery-ind")){
			return 0x86;
		}else{
			return 0;
		}
	}//end method getMessageTypeCode

}//end class MessageTypes
