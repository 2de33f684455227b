/*
 * ContentTypeValue subtype that EncodedMessageHeader decodes for header code 53.
 */
package com.zalrelia.packet.wap;

public class ExpiryTextValue extends ContentTypeValue
{
}
