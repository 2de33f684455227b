/*
 * Declares enquire pause and reset calls and enqueueing of a packet.
 */
package com.zalrelia.session.packet;

import com.zalrelia.packet.SimplePacket;

public interface Marker
{
    public void pauseEnquire();

    public void resetEnquire();

    public void enqueue(SimplePacket packet);
}
