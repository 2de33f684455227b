/*
 * Adds no members to LocationResponse; it is the shared parent type of the immediate and emergency
 * immediate answer classes.
 */
package com.zalrelia.packet.lbs.emergency;

/*** 立即定位/紧急服务立即定位的应答的基类 ***/
public abstract class AbstractLocationAnswer extends LocationResponse
{
	public AbstractLocationAnswer(){
	}
}
