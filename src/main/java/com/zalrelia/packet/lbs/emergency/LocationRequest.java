/*
 * Base class for location requests. It holds the target identities, quality of position,
 * geographic info, priority and location type, and writes them as a sequence of child elements
 * with no root element of its own. readFrom parses the same elements back and creates a child
 * object only when its tag is present; version, priority and location type are reassigned on every
 * call. Several methods are aliases that delegate to one implementation, so behaviour changes
 * belong in the method they delegate to.
 */
package com.zalrelia.packet.lbs.emergency;

import com.zalrelia.XmlTag;

/** 定位请求的基类 **/
public abstract class LocationRequest extends VersionedElement
{

   public void finalize()
   {
      super.finalize();
      msids = null;
      qop = null;
      geoInfo = null;
      priority = null;
      locType = null;
   }

   /**
    * 获得定位对象标识列表
    * @return MsidList
    */
   public MsidList getMsids()
   {
      return msids;
   }

   /** same as getMsids() **/
   public MsidList getMsidList()
   {
      return getMsids();
   }

   /** 设置定位对象标识列表 **/
   public void setMsids(MsidList msids)
   {
      this.msids = msids;
   }

   /**
    * 添加定位对象标识到列表
    */
   public void addMsid(Msid msid)
   {
      // Creates the list on first use, so repeated calls collect all identities in one list.
      if(msids == null)
         msids = new MsidList();
      msids.addMsid(msid);
   }

   /**
    * 直接设置定位对象的移动电话号码
    */
   public void setMsisdn(String msisdn)
   {
      // Builds an MSISDN identity with ASC encoding and appends it; each call adds another entry
      // rather than replacing earlier ones.
      Msid msid = new Msid();
      msid.setType("MSISDN");
      msid.setEncoding("ASC");
      msid.setContent(msisdn);
      addMsid(msid);
   }

   /** same as setMsisdn() **/
   public void addMsisdn(String msisdn)
   {
      setMsisdn(msisdn);
   }

   /**
    * 获得定位类型
    * @return String
    */
   public String getLocType()
   {
      return locType;
   }

   /** 设置定位类型 **/
   public void setLocType(String locType)
   {
      this.locType = locType;
   }

   /** same as setLocType() **/
   public void setLocationType(String locType)
   {
      setLocType(locType);
   }

   /**
    * 获得优先级
    * @return String
    */
   public String getPriority()
   {
      return priority;
   }

   /** 设置优先级 **/
   public void setPriority(String priority)
   {
      this.priority = priority;
   }

   /**
    * 获得QOP对象
    * @return QualityOfPosition
    */
   public QualityOfPosition getQop()
   {
      return qop;
   }

   /** 设置QOP对象 **/
   public void setQop(QualityOfPosition qop)
   {
      this.qop = qop;
   }

   /**
    * 获得地理信息
    * @return GeoInfo
    */
   public GeoInfo getGeoInfo()
   {
      return geoInfo;
   }

   /** 设置地理信息 **/
   public void setGeoInfo(GeoInfo geoInfo)
   {
      this.geoInfo = geoInfo;
   }

   public String toXml()
   {
      // Elements follow the fixed order msids, qop, geo_info, loc_type, prio. The getters are
      // called instead of reading fields, so a subclass that overrides them changes the output.
      String xml = "";
      MsidList l = getMsids();
      if(l != null)
         xml = xml + l.toXml();
      QualityOfPosition qop = getQop();
      if(qop != null)
         xml = xml + qop.toXml();
      GeoInfo geo = getGeoInfo();
      if(geo != null)
         xml = xml + geo.toXml();
      String locType = getLocType();
      if(locType != null && locType.length() > 0)
         xml = xml + "<loc_type type=\"" + locType + "\"/>";
      String priority = getPriority();
      if(priority != null && priority.length() > 0)
         xml = xml + "<prio type=\"" + priority + "\"/>";
      return xml;
   }

   public void readFrom(XmlTag tag)
   {
      // Children missing from the tag leave their objects untouched, while version, priority and
      // locType are overwritten on every call.
      setVersion(tag.getValue("\\.ver"));
      XmlTag child = tag.getTag("msids");
      if(child != null)
      {
         MsidList l = new MsidList();
         l.readFrom(child);
         setMsids(l);
      }
      child = tag.getTag("qop");
      if(child != null)
      {
         QualityOfPosition qop = new QualityOfPosition();
         qop.readFrom(child);
         setQop(qop);
      }
      child = tag.getTag("geo_info");
      if(child != null)
      {
         GeoInfo geo = new GeoInfo();
         geo.readFrom(child);
         setGeoInfo(geo);
      }
      setPriority(tag.getValue("\\prio.type"));
      setLocType(tag.getValue("\\loc_type.type"));
   }

   public LocationRequest()
   {
      msids = null;
      qop = null;
      geoInfo = null;
      priority = null;
      locType = null;
   }

   /** 定位对象标识 **/
   private MsidList msids;
   /** 位置质量参数 **/
   private QualityOfPosition qop;
   /** 地理信息 **/
   private GeoInfo geoInfo;
   /** 优先级 **/
   private String priority;
   /** 定位类型 **/
   private String locType;
}
