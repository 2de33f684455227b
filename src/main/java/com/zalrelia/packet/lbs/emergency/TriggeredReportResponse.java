/*
 * Produces and parses the tlrep report response: the inherited LocationResponse content plus an
 * optional remaining time. The remaining time travels as an eight-digit ddHHmmss string inside
 * time_remaining. It is read back only when it is exactly eight characters long; otherwise any
 * earlier value is kept.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

public class TriggeredReportResponse extends AbstractTriggeredReport
{

	public void finalize()
	{
		super.finalize();
		timeRemaining = null;
	}

	/**
	 * 取得xml数据
	 */
	public String toXml()
	{
		String xml = "";
		xml += "<tlrep";
		String ver = this.getVersion();
		if (ver != null && ver.length() > 0)
		{
			xml += " ver=\"" + ver + "\"";
		}
		xml += ">";
		xml += super.toXml();
		if (this.timeRemaining != null)
		{
			xml += "<time_remaining" + ">" + this.timeRemaining.toCompactString() + "</time_remaining>";
		}
		xml += "</tlrep>";
		return xml;
	}

	public void readFrom(XmlTag xml)
	{
		super.readFrom(xml);
		String strTimeRemaining = xml.getValue("\\time_remaining");
		if (strTimeRemaining != null && strTimeRemaining.length() == 8){
			this.timeRemaining = new Interval();
			this.timeRemaining.setCompactString(strTimeRemaining);
		}
	}
	
	/**
	 * 剩余时间
	 */
	private Interval timeRemaining;
}
