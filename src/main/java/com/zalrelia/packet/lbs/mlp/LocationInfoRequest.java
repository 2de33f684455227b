/*
 * Builds and parses a REQ document whose body is an LIR element. headerXml writes the XML
 * declaration, the REQ tag with an optional VER attribute, the CLIENT and ORIGINATOR header from
 * RequestBase, and then the LIR children in a fixed order. fromXml reverses this: the superclass
 * reads version, client and originator, and then the LIR integers and nested MsidList, GeoInfo and
 * Pqos objects are filled in.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

public class LocationInfoRequest extends RequestBase
{

	public LocationInfoRequest()
	{

	}

	public void finalize()
	{
		super.finalize();
		msids = null;
		geoInfo = null;
		pqos = null;
	}

	public void setOriginalUserAccessType(int i)
	{
		originalUserAccessType = i;
	}

	public void setFindMeIndicator(int i)
	{
		findMeIndicator = i;
	}

	public MsidList getMsids()
	{
		return msids;
	}

	public void setMsids(MsidList list)
	{
		msids = list;
	}

	public void setPositionRequestType(int i)
	{
		positionRequestType = i;
	}

	public void setGeoInfo(GeoInfo geo)
	{
		geoInfo = geo;
	}

	public void setPqos(Pqos _pqos)
	{
		pqos = _pqos;
	}

	public void setPriority(int i)
	{
		priority = i;
	}

	public String headerXml()
	{
		String res = "<?xml version=\"1.0\"?>";

		res += "<REQ";

		String ver = getVersion();
		if (ver != null && ver.length() > 0)
		{
			res += " VER=\"" + ver + "\"";
		}

		res += ">";

		res += super.headerXml();

		res += "<LIR>";

		// The four integer children are always emitted, defaulting to 0. The three object children
		// appear only when they were set.
		res += "<ORIGUSER_ACCESSTYPE>" + originalUserAccessType
				+ "</ORIGUSER_ACCESSTYPE>";

		res += "<FINDME_INDIC>" + findMeIndicator + "</FINDME_INDIC>";

		if (msids != null)
		{
			res += msids.toXml();
		}

		res += "<POSREQTYPE>" + positionRequestType + "</POSREQTYPE>";

		if (geoInfo != null)
		{
			res += geoInfo.toXml();
		}

		if (pqos != null)
		{
			res += pqos.toXml();
		}

		res += "<PRIO>" + priority + "</PRIO>";

		res += "</LIR>";

		res += "</REQ>";

		return res;
	}

	public void fromXml(XmlTag tag)
	{
		// The superclass must run first because it reads the VER attribute and the CLIENT and
		// ORIGINATOR children from the same root tag.
		super.fromXml(tag);

		XmlTag lirTag = tag.getTag("LIR");
		if (lirTag != null)
		{
			// Each missing integer child falls back to 0, so a LIR lacking ORIGUSER_ACCESSTYPE
			// gives originalUserAccessType 0.
			originalUserAccessType = lirTag
					.getInteger("\\ORIGUSER_ACCESSTYPE", 0);

			findMeIndicator = lirTag.getInteger("\\FINDME_INDIC", 0);

			XmlTag msidsTag = lirTag.getTag("MSIDS");
			// A nested object is created only when its tag is present. If MSIDS, GEO_INFO or PQOS
			// is absent, the field keeps whatever it held before this call.
			if (msidsTag != null)
			{
				msids = new MsidList();
				msids.parse(msidsTag);
			}

			positionRequestType = lirTag.getInteger("\\POSREQTYPE", 0);

			XmlTag geoTag = lirTag.getTag("GEO_INFO");
			if (geoTag != null)
			{
				geoInfo = new GeoInfo();
				geoInfo.fromXml(geoTag);
			}

			XmlTag pqosTag = lirTag.getTag("PQOS");
			if (pqosTag != null)
			{
				pqos = new Pqos();
				pqos.parse(pqosTag);
			}

			priority = lirTag.getInteger("\\PRIO", 0);
		}
	}

	private int originalUserAccessType;
	private int findMeIndicator;
	private MsidList msids;
	private int positionRequestType;
	private GeoInfo geoInfo;
	private Pqos pqos;
	private int priority;
}
