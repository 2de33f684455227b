/*
 * Addressable marker type; SystemInvoker hands out its logger under this interface.
 */
package com.zalrelia.invoke;

public interface LogTarget extends Addressable
{
}
