/*
 * Abstract base for report messages that adds nothing to LocationBase.
 */
package com.zalrelia.packet.lbs.mlp;

abstract public class ReportMessageBase extends LocationBase
{

	public ReportMessageBase()
	{
	}
}
