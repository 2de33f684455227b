/*
 * Marker subtype of ContentTypeValue that EncodedMessageHeader decodes for header code 28.
 */
package com.zalrelia.packet.wap;

public class CacheTextValue extends ContentTypeValue
{
}
