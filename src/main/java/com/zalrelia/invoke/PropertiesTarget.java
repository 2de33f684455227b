/*
 * Plain named InvokableBase marked as TelnetAccess, adding nothing to its parent.
 */
package com.zalrelia.invoke;

public class PropertiesTarget extends InvokableBase implements TelnetAccess
{
	/* Construction */
	public PropertiesTarget(String name) { super(name); } 		
}
