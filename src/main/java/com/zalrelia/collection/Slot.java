package com.zalrelia.collection;

/**
 * A place that holds one item (list and tree nodes).
 */
public interface Slot
{
	public Object getItem();

	public void setItem(Object object);
}
