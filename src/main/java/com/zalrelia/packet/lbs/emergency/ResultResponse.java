/*
 * Represents a gem message that carries only a version and a Result. setResult builds the Result
 * from a numeric code, turned into its decimal string, and a description. readFrom reads the ver
 * attribute and replaces the result only when a result child exists; toXml writes the ver
 * attribute only when it is non-empty.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/*** 结果应答 **/
public class ResultResponse extends VersionedElement
{

  public void finalize()
  {
    super.finalize();
    result = null;
  }

  /**
   * 获得结果
   * @return Result
   */
   public Result getResult()
   {
      return result;
   }

   public void setResult(int code, String desc)
   {
      result = new Result();
      result.setResultId(Integer.toString(code));
      result.setContent(desc);
   }

   public String toXml()
   {
      String xml = "";
      xml = xml + "<gem";
      String ver = getVersion();
      if(ver != null && ver.length() > 0)
         xml = xml + " ver=\"" + ver + "\"";
      xml = xml + ">";
      Result result = getResult();
      if(result != null)
         xml = xml + result.toXml();
      xml = xml + "</gem>";
      return xml;
   }

   public void readFrom(XmlTag tag)
   {
      setVersion(tag.getValue("\\.ver"));
      XmlTag child = tag.getTag("result");
      if(child != null)
      {
         result = new Result();
         result.readFrom(child);
      }
   }

   public ResultResponse()
   {
      result = null;
   }

   private Result result;
}
