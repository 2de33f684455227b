/*
 * Plain named InvokableBase marked as Invokable, adding nothing to its parent.
 */
package com.zalrelia.invoke;

public class ConnectionTarget extends InvokableBase	implements Invokable
{
	/* Construction */
	public ConnectionTarget(String name) { super(name); } 		
}
