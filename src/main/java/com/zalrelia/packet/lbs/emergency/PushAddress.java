/*
 * Holds the push target's url, id and password, parsed from child values of the same names and
 * written inside a pushaddr element. Each value is written only when non-null and non-empty, in
 * the order url, id, password. loadFrom overwrites all three fields on every call, whether or not
 * the XML contains them.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/** 推送地址部分 **/
public class PushAddress
{

	public void finalize()
	{
		url = null;
		id = null;
		password = null;
	}

   /** 设置推送地址 **/
	public void setUrl(String value)
	{
		url = value;
	}

   /** 设置推送id **/
	public void setId(String value)
	{
		id = value;
	}

   /** 设置推送用的密码 **/
	public void setPassword(String value)
	{
		password = value;
	}

	/**
	 * 制作推送地址用的Xml
	 */
	public String toXml()
	{
		String sRet = "";
		sRet = sRet + "<pushaddr>";
		if(url != null && url.length() > 0)
			sRet = sRet + "<url>" + url + "</url>";
		if(id != null && id.length() > 0)
			sRet = sRet + "<id>" + id + "</id>";
		if(password != null && password.length() > 0)
			sRet = sRet + "<password>" + password + "</password>";
		sRet = sRet + "</pushaddr>";
		return sRet;
	}

   /** 解析数据 **/
   public void loadFrom(XmlTag tag)
   {
      url = tag.getValue("\\url");
      id = tag.getValue("\\id");
      password = tag.getValue("\\password");
   }
	
	public PushAddress()
	{
		url = null;
		id = null;
		password = null;
	}

	/** 推送地址 **/
	private String url;
	/** 推送地址用的ID **/
	private String id;
	/** 推送地址用的密码 **/
	private String password;
}
