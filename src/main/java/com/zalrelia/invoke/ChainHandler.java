/*
 * Marker interface that places AuthenticateTarget under the ChainHandler type and adds no members.
 */
package com.zalrelia.invoke;

public interface ChainHandler extends AuthenticateTarget
{
}
