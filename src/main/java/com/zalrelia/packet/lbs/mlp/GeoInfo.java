/*
 * Holds the coordinate system, datum and latitude/longitude format strings and converts them to
 * and from a GEO_INFO element. Each child is written only when its string is non-empty, and
 * fromXml replaces all three fields from the tag's values.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.XmlTag;

public class GeoInfo
{

	public GeoInfo()
	{

	}

	public void finalize()
	{
		coordSys = null;
		datum = null;
		llFormat = null;
	}

	public void setCoordSys(String s)
	{
		coordSys = s;
	}

	public void setDatum(String s)
	{
		datum = s;
	}

	public void setLlFormat(String s)
	{
		llFormat = s;
	}

	public String toXml()
	{
		String res = "";

		// The wrapper is written unconditionally, so an object with no fields set still yields
		// <GEO_INFO></GEO_INFO>.
		res += "<GEO_INFO>";

		if (coordSys != null && coordSys.length() > 0)
		{
			res += "<COORD_SYS>" + coordSys + "</COORD_SYS>";
		}

		if (datum != null && datum.length() > 0)
		{
			res += "<DATUM>" + datum + "</DATUM>";
		}

		if (llFormat != null && llFormat.length() > 0)
		{
			res += "<LL_FORMAT>" + llFormat + "</LL_FORMAT>";
		}

		res += "</GEO_INFO>";

		return res;
	}

	public void fromXml(XmlTag tag)
	{
		coordSys = tag.getValue("\\COORD_SYS");
		datum = tag.getValue("\\DATUM");
		llFormat = tag.getValue("\\LL_FORMAT");
	}

	private String coordSys;
	private String datum;
	private String llFormat;
}
