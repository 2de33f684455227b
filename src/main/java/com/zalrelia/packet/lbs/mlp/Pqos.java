package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

/**
 *	PQOS info used as location request data field
 */

public class Pqos {
	/* 响应要求 */
	private int respReq;
	/* 响应时限 */
	private int respTimer;
	/* 水平精度 */
	private int horAcc;
	/* 高度精度 */
	private int altAcc;

	/**
	 *	Set respReq
	 */
	public void setRespReq(int respReq)
	{
		this.respReq = respReq;
	}

	/**
	 *	Set respTimer
	 */
	public void setRespTimer(int respTimer)
	{
		this.respTimer = respTimer;
	}

	/**
	 *	Set horAcc
	 */
	public void setHorAcc(int horAcc)
	{
		this.horAcc = horAcc;
	}

	/**
	 *	Set altAcc
	 */
	public void setAltAcc(int altAcc)
	{
		this.altAcc = altAcc;
	}

	/**
	 *	Convert to xml format.
	 *
	 *	@return		Xml string
	 */
	public String toXml()
	{
		String xml = "";

		xml += "<PQOS>";
		// All four values are always written, as 0 when never set.
		xml += "<RESP_REQ>" + respReq + "</RESP_REQ>";
		xml += "<RESP_TIMER>" + respTimer + "</RESP_TIMER>";
		xml += "<HOR_ACC>" + horAcc + "</HOR_ACC>";
		xml += "<ALT_ACC>" + altAcc + "</ALT_ACC>";
		xml += "</PQOS>";

		return xml;
	}

	/**
	 *	Parse xml.
	 */
	public void parse(XmlTag tag)
	{
		// Missing elements read as 0, the same as the unset defaults, so a round trip through
		// toXml keeps them unchanged.
		respReq = tag.getInteger("\\RESP_REQ", 0);
		respTimer = tag.getInteger("\\RESP_TIMER", 0);
		horAcc = tag.getInteger("\\HOR_ACC", 0);
		altAcc = tag.getInteger("\\ALT_ACC", 0);
	}
}
