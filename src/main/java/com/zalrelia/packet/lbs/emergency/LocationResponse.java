/*
 * Base class for location answers. It holds a request id, a header kept in the inherited component
 * slot, a position, a result and additional info, and converts them to and from child elements
 * with no root tag of its own. The shown subclasses wrap toXml's output in their own root element.
 * readFrom picks the Position subtype from the tag name, so the one pos field can hold plain,
 * emergency or triggered position data.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/** 定位反馈基类 **/
public class LocationResponse extends VersionedElement
{

   public void finalize()
   {
      requestId = null;
      pos = null;
      result = null;
      addInfo = null;
   }

   /** 获得请求id **/
   public String getRequestId()
   {
      return requestId;
   }

   /** 设置请求id **/
   public void setRequestId(String requestId)
   {
      this.requestId = requestId;
   }

   /** 获得定位结果 **/
   public Position getPos()
   {
      return pos;
   }

   /** 设置定位结果 **/
   public void setPos(Position pos)
   {
      this.pos = pos;
   }

   /** same as setPos() **/
   public void setPosition(Position pos)
   {
      setPos(pos);
   }

   /** 获得结果表示元素 **/
   public Result getResult()
   {
      return result;
   }

   /** 设置返回结果 **/
   public void setResult(int code, String desc)
   {
      // Stores the numeric code as its decimal string, so 0 becomes "0", and always replaces any
      // earlier result.
      result = new Result();
      result.setResultId(Integer.toString(code));
      result.setContent(desc);
   }

   /** 获得xml格式 **/
   public String toXml()
   {
      String xml = "";
      if(requestId != null && requestId.length() > 0)
         xml = xml + "<req_id>" + requestId + "</req_id>";
      // The header is written after req_id, so the element order is req_id, hdr, position, result,
      // add_info.
      Header header = getComponent();
      if(header != null)
         xml = xml + header.toXml();
      if(pos != null)
         xml = xml + pos.toXml();
      if(result != null)
         xml = xml + result.toXml();
      if(addInfo != null && addInfo.length() > 0)
         xml = xml + "<add_info>" + addInfo + "</add_info>";
      return xml;
   }

   /** 从xmltag读XML数据 **/
   public void readFrom(XmlTag tag)
   {
      setVersion(tag.getValue("\\.ver"));
      requestId = tag.getValue("\\req_id");
      XmlTag child = tag.getTag("hdr");
      if(child != null)
      {
         Header header = new Header();
         header.loadFrom(child);
         setComponent(header);
      }
      child = tag.getTag("pos");
      if(child != null)
      {
         pos = new Position();
         pos.parse(child);
      }
      // This check runs after pos and before trl_pos, so when several position tags are present
      // the last match wins: trl_pos over eme_pos over pos.
      child = tag.getTag("eme_pos");
      if(child != null)
      {
         pos = new EmergencyPosition();
         pos.parse(child);
      }
      child = tag.getTag("trl_pos");
      if(child != null)
      {
         pos = new TriggeredPositionReport();
         pos.parse(child);
      }
      child = tag.getTag("result");
      if(child != null)
      {
         result = new Result();
         result.readFrom(child);
      }
      addInfo = tag.getValue("\\add_info");
   }

   public LocationResponse()
   {
      requestId = null;
      pos = null;
      result = null;
      addInfo = null;
   }

   /** 请求ID **/
   private String requestId;
   /** 定位结果 **/
   private Position pos;
   /** 结果 **/
   private Result result;
   /** 附加信息 **/
   private String addInfo;
}
