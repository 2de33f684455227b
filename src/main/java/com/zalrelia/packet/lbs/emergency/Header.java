/*
 * Models the hdr element shared by requests and responses: version, client credentials,
 * sub-client, requestor and session id. loadFrom replaces a child object only when the matching
 * tag exists, so parts absent from the XML keep their previous objects. Version and sessionId are
 * reassigned on every call. toXml writes the same parts in a fixed order and skips null or empty
 * ones.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/*** SVC Header ***/
public class Header
{

   public void finalize()
   {
      version = null;
      client = null;
      subclient = null;
      requestor = null;
      sessionId = null;
   }
   /**
    * 设置版本号
    */
   public void setVersion(String ver)
   {
	   version = ver;
   }

   /**
    * 设置客户端信息
    */
   public void setClient(ClientInfo cli)
   {
	   client = cli;
   }

   /**
    * 设置服务标识
    */
   public void setClientServiceId(String sid)
   {
      // Creates the client on demand so that a service id can be set before any other client data;
      // an existing client keeps its id and password.
      if(client == null)
         client = new ClientInfo();
      client.setServiceId(sid);
   }

   /**
    * 获得请求者标识号
    */
   public String getRequestor()
   {
      if(requestor != null)
         return requestor.getRequestorId();
      else
         return null;
   }

   /**
    * 设置请求者标识号
    */
   public void setRequestor(String id)
   {
      // Creates the requestor on demand in the same way; getRequestor reads the id back and
      // reports null while no requestor exists.
      if(requestor == null)
         requestor = new Requestor();
      requestor.setRequestorId(id);
   }

   /**
    * 生成header的xml格式数据
    * @return String
    */
   public String toXml()
   {
      String sRet = "";
      sRet = sRet + "<hdr";
      if(version != null && version.length() > 0)
         sRet = sRet + " version=\"" + version + "\"";
      sRet = sRet + ">";
      if(client != null)
         sRet = sRet + client.toXml();
      if(subclient != null)
         sRet = sRet + subclient.toXml();
      if(requestor != null)
         sRet = sRet + requestor.toXml();
      if(sessionId != null && sessionId.length() > 0)
         sRet = sRet + "<sessionid>" + sessionId + "</sessionid>";
      sRet = sRet + "</hdr>";
      return sRet;
   }

  /**
   * 从XmlTag载入Header
   */
   public void loadFrom(XmlTag tag)
   {
      // Accepts either a ver or a version attribute and prefers ver; toXml always writes the
      // version form.
      version = tag.getValue("\\.ver");
      if(version == null || version.length() == 0)
         version = tag.getValue("\\.version");
      XmlTag child = tag.getTag("client");
      if(child != null)
      {
         client = new ClientInfo();
         client.loadFrom(child);
      }
      child = tag.getTag("subclient");
      if(child != null)
      {
         subclient = new SubClient();
         subclient.readFrom(child);
      }
      child = tag.getTag("requestor");
      if(child != null)
      {
         requestor = new Requestor();
         requestor.readFrom(child);
      }
      sessionId = tag.getValue("\\sessionid");
   }

   public Header()
   {
      version = null;
      client = null;
      subclient = null;
      requestor = null;
      sessionId = null;
   }

   /** 版本 **/
   private String version;
   /** 客户端信息 **/
   private ClientInfo client;
   private SubClient subclient;
   /** 请求者的标识 **/
   private Requestor requestor;
   /** 会话标识 **/
   private String sessionId;
}
