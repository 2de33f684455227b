/*
 * Marker interface extending ChannelInterface that adds no members.
 */
package com.zalrelia.invoke;

public interface ManagedHandler extends ChannelInterface
{
}
