/*
 * Marker interface that adds nothing to Counter; ReferenceListNode implements it.
 */
package com.zalrelia.collection.list;

import com.zalrelia.collection.Counter;

public interface ReferenceList extends Counter
{
}
