/*
 * QuotedTextBytes subtype that EncodedMessageHeader decodes for header code 38.
 */
package com.zalrelia.packet.wap;

public class LocationTextValue extends QuotedTextBytes
{
}
