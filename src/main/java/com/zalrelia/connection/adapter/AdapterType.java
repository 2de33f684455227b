package com.zalrelia.connection.adapter;

/**
 * helper class for mapping adapter type and type name
 */
public class AdapterType {
	
	/**
	 * get adapter type name
	 * @param	adapterType adapter type
	 * @return	adapter type name
	 */
	public static String getTypeName(int adapterType) {
		// Codes match the values subclasses pass to the Adapter constructor. Unknown codes return
		// "reserve" rather than throwing.
		switch(adapterType) {
		case 0:
			return "semi duplex";
		case 1:
			return "input only";
		case 2:
			return "output only";
		case 3:
			return "full duplex";
		default:
			return "reserve";
		}
	}
}
