package com.zalrelia;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class XmlLoader
{
	/**
	 * Strip off namespace prefix.
	 *
	 * @param tagName tag name with prefix such as xxx:yyy.
	 *
	 * @return left part.
	 */
	public static String stripPrefix(String tagName)
	{
		// Splits at the first colon only: "a:b:c" gives "b:c". A name with no colon is returned
		// unchanged.
		int prefixPos = tagName.indexOf(':');
		if (prefixPos >= 0)
			return tagName.substring(prefixPos + 1);
		else
			return tagName;
	}

	/**
	 * Loading xml configuration.
	 *
	 * @param configFile  configuration file.
	 *
	 * @return XML representation.
	 */
	public static XmlTag loadXml(File configFile)
	{
		try
		{
			FileInputStream fis;
			BufferedInputStream bis;

			fis = new java.io.FileInputStream(configFile);
			bis = new BufferedInputStream(fis);

			XmlTag xmlConfig = new XmlTag();
			// Any failure prints the message and returns null.
			xmlConfig.read(bis);

			bis.close();
			fis.close();

			return xmlConfig;
		}
		catch (Exception e)
		{
			System.out.println("SimpleXML.loadXML : " + e.getMessage());
			System.out.println("SimpleXML.loadXML : unexpected exit !");
		}
		return null;
	}

}
