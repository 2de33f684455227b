/*
 * FieldName subtype that declares nothing of its own.
 */
package com.zalrelia.packet.wap;

public class ChoiceValue extends FieldName
{
}
