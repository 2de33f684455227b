package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

/**
 *	LTR request with MSID list and periodic report timer
 */

public class LtrRequest extends RequestBase {
	/**
	 *	MSID list
	 */
	private MsidList msids;
	/**
	 *	Periodic report timer
	 */
	private PeriodicReportTimer prTimer;

	/**
	 *	Finalize
	 */
	public void finalize()
	{
		super.finalize();

		msids = null;
		prTimer = null;
	}

	/**
	 *	Get msid list
	 *
	 *	@return				Msid list
	 */
	public MsidList getMsids()
	{
		return msids;
	}

	/**
	 *	Set msid list
	 *
	 *	@param		msids		Msid list
	 */
	public void setMsids(MsidList msids)
	{
		this.msids = msids;
	}

	/**
	 *	Set prTimer.
	 *
	 *	@param		prTimer		Periodic report timer
	 */
	public void setPrTimer(PeriodicReportTimer prTimer)
	{
		this.prTimer = prTimer;
	}

	/**
	 *	Construct scope header xml string.
	 *
	 *	@return		Xml string
	 */
	public String headerXml()
	{
		// xml header
		String xml = "<?xml version=\"1.0\"?>";

		// request header
		xml += "<REQ";

		// version
		String version = getVersion();
		if (version != null && version.length() > 0) {
			xml += " VER=\"" + version + "\"";
		}
		xml += ">";

		// request common header
		xml += super.headerXml();

		// ltr header
		xml += "<LTR>";

		// LTR is always written, and stays empty when neither msids nor prTimer is set.
		if (msids != null) {
			xml += msids.toXml();
		}

		if (prTimer != null) {
			xml += prTimer.toXml();
		}

		// end of ltr header
		xml += "</LTR>";

		// end of request header
		xml += "</REQ>";

		return xml;
	}

	/**
	 *	Read ltr request information from xml tag
	 *
	 *	@param		tag				Tag to be parsed
	 */
	public void fromXml(XmlTag tag)
	{
		super.fromXml(tag);

		// locate ltr header
		XmlTag t = tag.getTag("LTR");
		// Without an LTR element, msids and prTimer keep their earlier values. Each also keeps its
		// value when its own tag is missing.
		if (t != null) {
			// construct msids
			XmlTag msidsTag = t.getTag("MSIDS");
			if(msidsTag != null){
				// A new list is made on each parse, because MsidList.parse appends to whatever
				// list it is given.
				msids = new MsidList();
				msids.parse(msidsTag);
			}
			// construct prTimer
			XmlTag prTimerTag = t.getTag("PR_TIMER");
			if(prTimerTag != null){
				prTimer = new PeriodicReportTimer();
				prTimer.fromXml(prTimerTag);
			}
		}
	}
}
