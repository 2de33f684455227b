/*
 * Contract for invocable objects that carry a name and can tell whether another Addressable
 * matches them.
 */
package com.zalrelia.invoke;

public interface Addressable extends Invocable
{									
	String getName3(); 
	boolean matches(Addressable target); 
}
