/*
 * Declares what a packet session exposes: its reader and writer, flux figures, mission counting,
 * packet classification hooks, and the pre- and post-processing that surrounds writePacket and
 * readPacket.
 */
package com.zalrelia.session.packet;

import com.zalrelia.packet.SimplePacket;

public interface PacketSessionApi {
	// attribute --------
	
	public QueueHolder getReader();
	
	public Marker getWriter();
	
	public int getFluxSize();
	
	public int getFluxCount();
	
	public boolean isMissionActive();
	
	// behavior --------
	
	public void resetMission();
	
	public void advanceMission();
	
	public boolean isExportable(SimplePacket packet);
	
	public boolean isImportable(SimplePacket packet);
	
	public boolean isRequest(SimplePacket packet);
	
	public boolean isResponse(SimplePacket packet);
	
	public boolean isHandled(SimplePacket packet);
	
	public boolean preprocess(SimplePacket packet);
	
	public boolean postprocess(SimplePacket packet);
	
	public boolean hasPendingWrites();
	
	public boolean writePacket(SimplePacket packet);
	
	public SimplePacket readPacket();
	
	/**
	 * A non-null result is sent by the writer ahead of its queue and is never put back on that
	 * queue.
	 */
	public SimplePacket getPendingPacket();
}
