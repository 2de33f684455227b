/*
 * Holds one position result and renders it two ways: as a semicolon-separated compact string of
 * coordinates, radius and time, or as a POSINFO XML element. Fields come either from the setters
 * or from parse, which reads the child values of a given tag. The location time is kept as a long
 * and goes through TimeStamp2 on both output paths and on input.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.TimeStamp2;
import com.zalrelia.XmlTag;

/**
 *	PositionInfo used as position data field
 */
public class PositionInfo {
	/* 定位结果标志 */
	private int   positionResult;
	/* MSID */
	private String msid;
	/* MSID类型 */
	private int msidType;
	/* Area code */
	private int   areaCode;
	/* 定位时间 */
	private long   locationTime;
	/* 纬度类型 */
	private int   latitudeType;
	/* 纬度 */
	private float latitude;
	/* 经度类型 */
	private int   longitudeType;
	/* 经度 */
	private float longitude;
	/* 精度 */
	private int   radius;

	public int getPositionResult()
	{
		return positionResult;
	}

	public void setPositionResult(int positionResult)
	{
		this.positionResult = positionResult;
	}

	public String getMsid()
	{
		return msid;
	}

	public void setMsid(String msid)
	{
		this.msid = msid;
	}

	public void setMsidType(int msidType)
	{
		this.msidType = msidType;
	}

	public void setAreaCode(int areaCode)
	{
		this.areaCode = areaCode;
	}

	public void setLocationTime(long locationTime)
	{
		this.locationTime = locationTime;
	}

	public void setLatitudeType(int latitudeType)
	{
		this.latitudeType = latitudeType;
	}

	public void setLatitude(float latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitudeType(int longitudeType)
	{
		this.longitudeType = longitudeType;
	}

	public void setLongitude(float longitude)
	{
		this.longitude = longitude;
	}

	public void setRadius(int radius)
	{
		this.radius = radius;
	}

	/**
	 * Writes latitude type, latitude, longitude type, longitude, radius and formatted time, each
	 * followed by ';', so the result ends with a semicolon. For example, type 1, latitude 30.5,
	 * type 2, longitude 120.25, radius 50 gives "1;30.5;2;120.25;50;" and then the time and ';'.
	 * The result, MSID, MSID type and area code are left out.
	 */
	public String toCompactString()
	{
		String buff = "";

		buff += latitudeType + ";";
		buff += latitude + ";";
		buff += longitudeType + ";";
		buff += longitude + ";";
		buff += radius + ";";
		buff += TimeStamp2.format(locationTime) + ";";

		return buff;
	}

	/**
	 *	Convert to xml format.
	 *
	 *	@return		Xml string
	 */
	public String toXml()
	{
		String xml = "";

		xml += "<POSINFO>";
		xml += "<POSITIONRESULT>" + positionResult + "</POSITIONRESULT>";
		// MSID is the only element skipped when null or empty; every other child is always
		// written.
		if (msid != null && msid.length() > 0) {
			xml += "<MSID>" + msid + "</MSID>";
		}
		xml += "<MSID_TYPE>" + msidType + "</MSID_TYPE>";
		xml += "<AREACODE>" + areaCode + "</AREACODE>";
		xml += "<LOCATIONTIME>" + TimeStamp2.format(locationTime) + "</LOCATIONTIME>";
		xml += "<LATITUDETYPE>" + latitudeType + "</LATITUDETYPE>";
		xml += "<LATITUDE>" + latitude + "</LATITUDE>";
		xml += "<LONGITUDETYPE>" + longitudeType + "</LONGITUDETYPE>";
		xml += "<LONGITUDE>" + longitude + "</LONGITUDE>";
		xml += "<RADIUS>" + radius + "</RADIUS>";
		xml += "</POSINFO>";

		return xml;
	}

	/**
	 *	Parse xml.
	 */
	public void parse(XmlTag tag)
	{
		// Numeric fields are read with 0 (or 0.0F) passed as the default.
		positionResult = tag.getInteger("\\POSITIONRESULT", 0);
		msid = tag.getValue("\\MSID");
		msidType = tag.getInteger("\\MSID_TYPE", 0);
		areaCode = tag.getInteger("\\AREACODE", 0);
		String timeStr = tag.getValue("\\LOCATIONTIME");
		// The time is replaced only when the text is exactly 14 characters long; otherwise
		// locationTime keeps its earlier value instead of being reset.
		if(timeStr != null && timeStr.length() == 14){
			TimeStamp2 timeStamp = new TimeStamp2();
			timeStamp.parse(timeStr);
			locationTime = timeStamp.getTimeInMillis();
		}
		latitudeType = tag.getInteger("\\LATITUDETYPE", 0);
		latitude = tag.getFloat("\\LATITUDE", 0.0F);
		longitudeType = tag.getInteger("\\LONGITUDETYPE", 0);
		longitude = tag.getFloat("\\LONGITUDE", 0.0F);
		radius = tag.getInteger("\\RADIUS", 0);
	}
}
