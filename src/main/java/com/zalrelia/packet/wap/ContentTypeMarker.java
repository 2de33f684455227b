/*
 * Subclass of RelativeExpiry that adds no members and inherits all behavior.
 */
package com.zalrelia.packet.wap;

public class ContentTypeMarker extends RelativeExpiry{
}
