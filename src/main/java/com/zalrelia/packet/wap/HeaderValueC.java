/*
 * Subclass of ContentTypeValue that adds no members and inherits all behavior.
 */
package com.zalrelia.packet.wap;

public class HeaderValueC extends ContentTypeValue{
}
