/*
 * Exposes the queue cache a reader fills with packets.
 */
package com.zalrelia.session.packet;

import com.zalrelia.collection.cache.QueueCache;

public interface QueueHolder
{
    public QueueCache getQueue();
}
