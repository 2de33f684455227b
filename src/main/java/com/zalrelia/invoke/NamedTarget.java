/*
 * Plain named InvokableBase marked as PropertiesInvokable, adding nothing to its parent.
 */
package com.zalrelia.invoke;

public class NamedTarget extends InvokableBase implements PropertiesInvokable
{
	/* Construction */
	public NamedTarget(String name) { super(name); } 		
}
