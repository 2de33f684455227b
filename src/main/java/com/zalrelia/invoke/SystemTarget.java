/*
 * Addressable marker type under which SystemInvoker hands out its runtime object.
 */
package com.zalrelia.invoke;

public interface SystemTarget extends Addressable
{
}
