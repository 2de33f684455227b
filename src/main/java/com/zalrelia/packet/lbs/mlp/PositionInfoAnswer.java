/*
 * Collects PositionInfo entries in a Vector and writes or reads them as POSINFO children under
 * LIA/POSINFOS in an ANS document, after the inherited part from LocationBase.
 */
package com.zalrelia.packet.lbs.mlp;

import com.zalrelia.TagContainer;
import com.zalrelia.XmlTag;

import java.util.Enumeration;
import java.util.Vector;

public class PositionInfoAnswer extends LocationBase
{

	public PositionInfoAnswer()
	{
		positions = new Vector();
	}

	public Enumeration getPositions()
	{
		return positions.elements();
	}

	public void addPosition(PositionInfo pos)
	{
		positions.addElement(pos);
	}

	public String toXml()
	{
		String res = "<?xml version=\"1.0\"?>";

		res += "<ANS";

		String ver = getVersion();
		if (ver != null && ver.length() > 0)
		{
			res += " VER=\"" + ver + "\"";
		}

		res += ">";

		res += super.toXml();

		res += "<LIA>";

		res += "<POSINFOS>";

		PositionInfo pos;
		// The update clause appends each element's XML after nextElement assigns it, so entries
		// are written in insertion order. An empty list yields an empty POSINFOS element.
		for (Enumeration e = positions.elements(); e.hasMoreElements(); res += pos
				.toXml())
		{
			pos = (PositionInfo) e.nextElement();
		}

		res += "</POSINFOS>";

		res += "</LIA>";

		res += "</ANS>";

		return res;
	}

	public void parse(XmlTag tag)
	{
		super.parse(tag);

		XmlTag liaTag = tag.getTag("LIA");
		if (liaTag != null)
		{
			TagContainer posinfos = liaTag.getTag("POSINFOS");
			if (posinfos != null)
			{
				// Parsed entries are appended to the existing Vector without clearing it, so
				// positions added earlier stay ahead of the parsed ones, and parsing twice adds
				// the entries twice.
				for (Enumeration e = posinfos.enumerateChildrenNamed("POSINFO"); e
						.hasMoreElements();)
				{
					XmlTag posinfoTag = (XmlTag) e.nextElement();
					PositionInfo pos = new PositionInfo();
					pos.parse(posinfoTag);
					positions.addElement(pos);
				}

			}
		}
	}

	private Vector positions;
}
