/*
 * Optional parameter preset with the fixed value 1060 given to its superclass.
 */
package com.zalrelia.packet.smpp;

public class VendorPdu extends OptionalParameter
{
	public VendorPdu() {
		super( 1060 );
	}
}
