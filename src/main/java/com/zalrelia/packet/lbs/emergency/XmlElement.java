/*
 * Root type for elements that render themselves as an XML string.
 */
package com.zalrelia.packet.lbs.emergency;

/**
 * 元素与XML的转换
 */
public abstract class XmlElement
{
  abstract public String toXml();
}
