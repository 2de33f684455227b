/*
 * Parses and builds the svc_init message: a header kept in the inherited component slot, and one
 * polymorphic LocationRequest chosen by which child tag appears. toXml prepends an XML declaration
 * and then writes hdr before the request's own XML. readFrom checks slir, eme_lir, tlrr and tlrsr
 * in that order, and each match replaces the request, so the last tag present decides the type.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/*** SVC初始化请求 ***/
public class SvcInitialRequest extends VersionedElement
{

   public void finalize()
   {
      super.finalize();
      request = null;
   }

   /**
    * 获得请求类 LocationRequest
    * @return LocationRequest
    */
   public LocationRequest getRequest()
   {
      return request;
   }

   /**
    * 设置请求
    */
   public void setRequest(LocationRequest request)
   {
      this.request = request;
   }

   /**
    * 生成本类的Xml格式数据
    * @return String
    */
   public String toXml()
   {
      // Only the declaration text names gb2312; the method returns a Java String, so the byte
      // encoding is decided wherever the result is written out.
      String sRet = "<?xml version=\"1.0\" encoding=\"gb2312\"?>";
      sRet = sRet + "<svc_init";
      String ver = getVersion();
      if(ver != null && ver.length() > 0)
         sRet = sRet + " ver=\"" + ver + "\"";
      sRet = sRet + ">";
      Header header = getComponent();
      if(header != null)
         sRet = sRet + header.toXml();
      LocationRequest request = getRequest();
      if(request != null)
         sRet = sRet + request.toXml();
      sRet = sRet + "</svc_init>";
      return sRet;
   }

  /**
   * 从XmlTag到本类
   */
   public void readFrom(XmlTag tag)
   {
      // The version comes from the ver attribute of the svc_init tag itself, not from the header.
      setVersion(tag.getValue("\\.ver"));
      XmlTag hdrTag = tag.getTag("hdr");
      if(hdrTag != null)
      {
         Header header = new Header();
         header.loadFrom(hdrTag);
         setComponent(header);
      }
      XmlTag child = tag.getTag("slir");
      if(child != null)
      {
         String type = child.getValue("\\.res_type");
         if(type != null && type.length() > 0)
         {
            // For slir, the res_type attribute decides the class: SYNC gives SlirResponse and
            // ASYNC gives StandardLocationImmediateRequest. Any other value, or an empty one, only
            // prints a message.
            if(type.equals("SYNC"))
               request = new SlirResponse();
            else if(type.equals("ASYNC"))
               request = new StandardLocationImmediateRequest();
            else
               System.out.println("SVCInitial.setXML : type(" + type + ") not supported !");
         } else
         {
            System.out.println("SVCInitial.setXML : null type !");
         }
         if(request != null)
            request.readFrom(child);
      }
      child = tag.getTag("eme_lir");
      if(child != null)
      {
         request = new EmergencyLirRequest();
         request.readFrom(child);
      }
      child = tag.getTag("tlrr");
      if(child != null)
      {
         request = new TriggeredLocationReport();
         request.readFrom(child);
      }
      child = tag.getTag("tlrsr");
      if(child != null)
      {
         request = new TlrsRequest();
         request.readFrom(child);
      }
   }

   public SvcInitialRequest()
   {
      request = null;
   }

   /** 具体请求类 多态的 **/
   private LocationRequest request;
}
