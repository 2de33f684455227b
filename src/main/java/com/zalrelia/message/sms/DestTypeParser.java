/*
 * Provides only the name-to-code direction of the destination-type mapping, matching names
 * case-insensitively. Its result equals DestTypeCodec.destTypeCode for every input, including 0
 * for null, empty or unknown names.
 */
package com.zalrelia.message.sms;

/**
 * 短信目的地类型编码/解码器
 */
public class DestTypeParser
{
	/**
	 * 字符串解码为短信目的地类型代码
	 *
	 * @param typeStr 短信目的地类型名称，"destination-peers"=目的地，"source-peer"=发送源，"service-provider"=短信转发商，"others"=其它
	 * @return 返回短信目的地类型代码，0=目的地，1=发送源，2=短信转发商，3=其它
	 */
	public static byte parseDestType(String typeStr)
	{
		if(typeStr != null && typeStr.length() > 0)
		{
			if(typeStr.equalsIgnoreCase("destination-peers")) return (byte) 0;
			if(typeStr.equalsIgnoreCase("source-peer")) return (byte) 1;
			if(typeStr.equalsIgnoreCase("service-provider")) return (byte) 2;
			if(typeStr.equalsIgnoreCase("others")) return (byte) 3;
		}
		return (byte) 0;
	}
}
