/*
 * Holds a position error as a Result and a time element. Both are parsed from the result and time
 * children and written back inside a poserr element, result first. Each part is created only when
 * its tag exists, so absent parts stay null and are skipped on output.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/** 定位执行时的错误内容 **/
public class PositionError
{

   public void finalize()
   {
      time = null;
      result = null;
   }

   /**
    * 获取定位的执行结果
    * @return Result
    */
   public Result getResult()
   {
      return result;
   }

   public String toXml()
   {
      String sRet = "";
      sRet = sRet + "<poserr>";
      if(result != null)
         sRet = sRet + result.toXml();
      if(time != null)
         sRet = sRet + time.toXml();
      sRet = sRet + "</poserr>";
      return sRet;
   }

   /** 解析数据 **/
   public void loadFrom(XmlTag tag)
   {
      XmlTag child = tag.getTag("result");
      if(child != null)
      {
         result = new Result();
         result.readFrom(child);
      }
      child = tag.getTag("time");
      if(child != null)
      {
         time = new TimeElement();
         time.readFrom(child);
      }
   }

   public PositionError()
   {
      time = null;
      result = null;
   }

   /** 时间 **/
   private TimeElement time;
   /** 结果 **/
   private Result result;
}
