/*
 * Named InvokableBase exposed as InvocationAccess; its label field is set to null during
 * finalization.
 */
package com.zalrelia.invoke;

public class CounterTarget extends InvokableBase implements InvocationAccess
{
	private String label;   
		
	/* Construction */
	public CounterTarget(String name) { super(name); } 		

	/* Destruction */
	public void finalize() { super.finalize(); this.label = null; }
}
