/*
 * ContentTypeValue subtype holding text for header code 14, which setEncodedText produces.
 */
package com.zalrelia.packet.wap;

public class ContentTextValue extends ContentTypeValue
{
}
