/*
 * Wraps LocationBase content in a tlra element and writes the ver attribute only when the version
 * is non-empty.
 */
package com.zalrelia.packet.lbs.emergency;

/*** 触发定位的响应 ***/
public class TriggeredLocationAnswer extends LocationBase
{

	public String toXml()
	{
		String xml = "";
		xml = xml + "<tlra";
		String ver = getVersion();
		if(ver != null && ver.length() > 0)
			xml = xml + " ver=\"" + ver + "\"";
		xml = xml + ">";
		xml = xml + super.toXml();
		xml = xml + "</tlra>";
		return xml;
	}

	public TriggeredLocationAnswer(){
	}
}
