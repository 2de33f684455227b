/*
 * Carries the client login fields of a request header, read from an XmlTag by path and written
 * back as a client element. Each field is written only when non-null and non-empty, in the fixed
 * order id, pwd, serviceid, requestmode. requestMode has no setter, so only loadFrom can set it.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/** 客户端信息 **/
public class ClientInfo
{

   public void finalize()
   {
      id = null;
      password = null;
      serviceId = null;
      requestMode = null;
   }

   /** 登录ID **/
   public void setId(String value)
   {
      id = value;
   }

   /** 登录密码 **/
   public void setPassword(String value)
   {
      password = value;
   }

   /** 服务ID **/
   public void setServiceId(String value)
   {
      serviceId = value;
   }

   public String toXml()
   {
      String sRet = "";
      sRet = sRet + "<client>";
      if(id != null && id.length() > 0)
         sRet = sRet + "<id>" + id + "</id>";
      if(password != null && password.length() > 0)
         sRet = sRet + "<pwd>" + password + "</pwd>";
      if(serviceId != null && serviceId.length() > 0)
         sRet = sRet + "<serviceid>" + serviceId + "</serviceid>";
      if(requestMode != null && requestMode.length() > 0)
         sRet = sRet + "<requestmode type=\"" + requestMode + "\"/>";
      sRet = sRet + "</client>";
      return sRet;
   }

   /** 从Xml中提取数据 **/
   public void loadFrom(XmlTag tag)
   {
      // Paths are relative to the tag. requestmode.type reads the type attribute of the
      // requestmode child, which matches the form toXml writes.
      id = tag.getValue("\\id");
      password = tag.getValue("\\pwd");
      serviceId = tag.getValue("\\serviceid");
      requestMode = tag.getValue("\\requestmode.type");
   }

   public ClientInfo()
   {
      id = null;
      password = null;
      serviceId = null;
      requestMode = null;
   }

   /** 登录ID **/
   private String id;
   /** 登录密码 **/
   private String password;
   /** 服务ID **/
   private String serviceId;
   /** 请求模式 **/
   private String requestMode;
}
