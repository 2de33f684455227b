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
	
	public boolean isExportable(SimplePacket packet);
	
	public boolean hasPendingWrites();
	
	public boolean writePacket(SimplePacket packet);
}
