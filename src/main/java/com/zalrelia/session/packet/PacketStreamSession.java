/*
 * Base for stream sessions that move packets between a connection and a packet gateway. The
 * constructor binds a PacketSessionReader and a PacketSessionWriter to the session; startup
 * prepares the directory and config flag, then starts the reader and the writer, and shutdown
 * stops them in reverse order. Outbound packets pass through writePacket, which preprocesses them
 * and enqueues them for the writer. Inbound packets are polled from the reader in performProcess,
 * postprocessed, and handed as requests to the gateway receiver or as responses to its
 * transmitter. A bounded mission counter, advanced per forwarded or sent response, ends the
 * session once it reports finished.
 */
package com.zalrelia.session.packet;

import com.zalrelia.BoundedCounter;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.connection.PacketProtocol;
import com.zalrelia.gateway.packet.GatewayReceiver;
import com.zalrelia.gateway.packet.GatewayTransmitter;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.stream.StreamSession;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public abstract class PacketStreamSession extends StreamSession implements PacketSessionApi {

	/**
	 * Gateway sides fetched in startup: responses go to the transmitter and requests to the
	 * receiver.
	 */
	private GatewayTransmitter responseHandler = null;
	private GatewayReceiver requestHandler = null;
	
	protected PacketSessionReader reader = null;
	protected PacketSessionWriter writer = null;
	
	/**
	 * resetMission records a use and advanceMission a completion; performRoutine ends the session
	 * once the counter reports finished.
	 */
	private BoundedCounter missionState = new BoundedCounter();  // mission control
	/**
	 * Set in startup from the presence of a check_validation tag; enables isValid checks in both
	 * preprocess and postprocess.
	 */
	private boolean checkValidation = false;
	/**
	 * Holds at most one inbound packet across cycles while its gateway side cannot accept it.
	 */
	private SimplePacket pendingPacket = null;

	// === dynamic ===
	
	protected PacketStreamSession(final int type, final int role, 
			PacketGateway gateway, PacketProtocol connection) {
		super(type, role, gateway, connection);
		
		this.reader = new PacketSessionReader(this);
		this.writer = new PacketSessionWriter(this);
	}

	@Override  // object
	public void finalize() {
		super.finalize();

		this.responseHandler = null;
		this.requestHandler = null;
		
		this.reader = null;
		this.writer = null;
		
		this.pendingPacket = null;
	}
	
	@Override // PacketSession
	public QueueHolder getReader() {
		return this.reader;
	}

	@Override // PacketSession
	public Marker getWriter() {
		return this.writer;
	}

	@Override // PacketSession
	public int getFluxSize() {
		// A negative writer maximum is reported as 10000, so -1 gives 10000; 0 and positive values
		// pass through unchanged.
		int size = this.writer.getFluxSize();
		if (size < 0) {
			size = 10000;
		}
		
		return size;
	}
	
	@Override // PacketSession
	public int getFluxCount() {
		if (this.writer != null) {
			return this.writer.getFluxCount();
		}
		
		return 0;
	}
	
	@Override // PacketSession
	public boolean isMissionActive() {
		return this.missionState.hasCapacity();
	}
	
	/**
	 * Sets the counter's limit; isMissionActive reports whether capacity remains under it.
	 */
	public void setMissionCount(int count) {
		this.missionState.setLimit(count);
	}
	
	@Override // PacketSession
	public void resetMission() {
		this.missionState.recordUse();
	}

	@Override // PacketSession
	public void advanceMission() {
		this.missionState.recordCompletion();
	}
	
	// xxx === public ===

	@Override // stream
	public boolean startup() {
		// Created first because the writer makes its write folder under this directory with a
		// single-level mkdir.
		File file = getDirectory();
		if (!file.exists()) {
			if (!file.mkdir()) {
				SimpleLogger.log("PacketStreamSession(" + getName2() + ").startup : " +
					"fail to create directory !", -9223372028264841216L);
				return false;
			}
		}

		XmlTag config = getConfig();
		if (config == null) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").startup : " +
					"null config of session !", -9223372028264841216L);
			return false;
		}
		
		// Only the tag's presence matters; its content is not read.
		this.checkValidation = (config.getTag("\\check_validation") != null);  // check validation 
		
		// performProcess uses both handlers without null checks, so they are fetched before the
		// reader and writer start.
		this.responseHandler = ((PacketGateway)getGateway()).getTransmitter();
		this.requestHandler = ((PacketGateway)getGateway()).getReceiver();
		
		// The reader starts before the writer; either failure returns before super.startup is
		// reached.
		if (!this.reader.startup()) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").startup : " + 
				"fail to startup session reader !", -9223372028264841216L);
			return false;
		}
		
		if (!this.writer.startup()) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").startup : " + 
				"fail to startup session writer !", -9223372028264841216L);
			return false;
		}
		
		// Interval in seconds, default 1, which gives 1000 ms.
		setInterval(config.getLong("\\.interval", 1) * 1000);
		
		return super.startup();
	}
	
	@Override // object
	public void shutdown() {
		// Session process first, then writer and reader, the reverse of their startup order.
		super.shutdown();

		if (this.writer != null) {
			this.writer.shutdown();
		}
			
		if (this.reader != null) {
			this.reader.shutdown();
		}
	}

	@Override // process
	protected boolean performRoutine() {
		if (!this.reader.isRunning()) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").routine : " +
				"reader stopped unexpectedly !", 4611686027017322496L);
			return false;
		}
		
		if (!this.writer.isRunning()) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").routine : " +
				"writer stopped unexpectedly !", 4611686027017322496L);
			return false;
		}

		// Ends the session once the mission counter is finished, after the reader and writer
		// checks pass.
		if (this.missionState.isFinished()) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").routine : " +
				"mission accomplished !", 1152921513196781568L);
			return false;
		}
		
		return super.performRoutine();  // default 
	}

	@Override // process
	protected boolean performProcess() {
		// A new packet is read only when none is held, so an undelivered packet blocks further
		// reads until its handler accepts it.
		if (hasPendingRead() && this.pendingPacket == null) {
			this.pendingPacket = readPacket();
			if (this.pendingPacket == null) {
				SimpleLogger.log("PacketStreamSession(" + getName2() + ").process : " +
					"fail to read packet !", -9223372028264841216L);
			}
		}
		
		if (this.pendingPacket != null) {
            // A request waits until the receiver is writable; once attempted it is released even
            // if writePacket fails, and the failure is only logged.
            if (isRequest(this.pendingPacket)) {
                if (this.requestHandler.isRequestWritable()) {
                    if (!this.requestHandler.writePacket(this.pendingPacket)) {
        				SimpleLogger.log("PacketStreamSession(" + getName2() + ").process : " +
        					"fail to write request packet !", -9223372028264841216L);
                    }
    				this.pendingPacket = null;
                }
			} else if (isResponse(this.pendingPacket)) {
                if (this.responseHandler.isResponseWritable()) {
                    if (!this.responseHandler.writePacket(this.pendingPacket)) {
        				SimpleLogger.log("PacketStreamSession(" + getName2() + ").process : " +
        					"fail to write response packet !", -9223372028264841216L);
                    }
    				this.pendingPacket = null;
    				
    				// Each response handed to the transmitter counts one mission completion.
    				advanceMission();
                }
			} else {
				// With the default isRequest and isResponse both false, every packet reaches this
				// branch and is dropped unless a subclass classifies it.
				this.pendingPacket = null;
				SimpleLogger.log("PacketStreamSession(" + getName2() + ").process : " +
						"unprocessable packet !", -9223372028264841216L);
			}
		}
		
		// Always true; read and forward failures are only logged.
		return true;
	}
	
	@Override // session
	public boolean hasPendingWrites() {
		return this.writer.isQueueReady();
	}
	
	public boolean hasPendingRead() {
		return this.reader.hasQueued();
	}

	/**
	 * Rejects null packets and packets that preprocess refuses; accepted packets join the writer
	 * queue and are sent by the writer's own process.
	 */
	@Override // session
	public boolean writePacket(SimplePacket packet) {
		if (packet == null) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").writePacket : " +
				"packet is null !", -9223372028264841216L);
			return false;
		}

		if (!preprocess(packet)) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").writePacket : " +
				"fail to preprocess packet !", -9223372028264841216L);
			return false;
		}

		this.writer.enqueue(packet);
		
		return true;
	}
	
	@Override // session
	public SimplePacket readPacket() {
		// Returns null when the reader yields nothing or postprocess rejects the packet; a
		// rejected packet is discarded.
		SimplePacket packet = (SimplePacket)this.reader.pollPacket();
		if (packet == null) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").readPacket : " +
				"packet is null !", -9223372028264841216L);
			return null;
		}

		if (!postprocess(packet)) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").readPacket : " +
					"fail to postprocess packet !", -9223372028264841216L);
			return null;
		}
		
		return packet;
	}

	@Override // session
	public boolean preprocess(SimplePacket packet) {
		// Creates the info if missing and fills it even when a check below rejects the packet:
		// session id as status, type description as text, sequence as priority.
		PacketInfo info = (PacketInfo)packet.getInfo();
		if (info == null) {
			info = new PacketInfo();
			packet.setInfo(info);
		}
		
		info.setStatus(getSessionId());
		info.setText(ServiceTypes.describe(getType()));
		
		info.setPriority(packet.sequence);  // priority
		
		// Special packets skip the exportability check but are still validated when
		// checkValidation is on.
		if (!isSpecial(packet) && !isExportable(packet)) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").preprocess : " +
					"packet is not exportable !", 
					-9223372028264841216L);
			return false;
		}
		
		if (this.checkValidation && !packet.isValid()) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").preprocess : " +
					"packet is not valid !", 2305843017803628544L);
			return false;
		}
		
		return true;
	}
	
	@Override // session
	public boolean postprocess(SimplePacket packet) {
		// Tags inbound packets the same way preprocess does, then applies the importability and
		// validation checks.
		PacketInfo info = (PacketInfo)packet.getInfo();
		if (info == null) {
			info = new PacketInfo();
			packet.setInfo(info);
		}
		
		info.setStatus(getSessionId());
		info.setText(ServiceTypes.describe(getType()));
		
		info.setPriority(packet.sequence);  // priority
		
		if (!isSpecial(packet) && !isImportable(packet)) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").postprocess : " +
					"packet is not importable !", 
					-9223372028264841216L);
			return false;
		}

		if (this.checkValidation && !packet.isValid()) {
			SimpleLogger.log("PacketStreamSession(" + getName2() + ").postprocess : " +
				"packet is not valid !", 2305843017803628544L);
			return false;
		}

		return true;
	}

	@Override // session
	public boolean isRequest(SimplePacket packet) {
		// default: either or
		return false;
	}
	
	@Override // session
	public boolean isResponse(SimplePacket packet) {
		// default: either or
		return false;
	}

	/**
	 * Hook that lets a subclass exempt packets from the exportable and importable checks; no
	 * packet is special by default.
	 */
	protected boolean isSpecial(SimplePacket packet) {
		return false;
	}
	
	@Override // session
	public boolean isExportable(SimplePacket packet) {
		// default to true
		return true;
	}

	@Override // session
	public boolean isImportable(SimplePacket packet) {
		// default to true
		return true;
	}
	
	/**
	 * No pending packet by default, so the writer sends only from its queue.
	 */
	@Override // session
	public SimplePacket getPendingPacket() {
		return null;
	}
	
	@Override // session
	public boolean isHandled(SimplePacket packet) {
		// default: not handled yet
		return false;
	}
	
	// === public ===
	
	@Override // session
	public void printStatus(PrintWriter out) {
		// Session status first, then writer queue and reader, each separated by a blank line.
		super.printStatus(out);

		out.println("");
		this.writer.printStatus(out);
		
		out.println("");
		this.reader.printStatus(out);
	}
	
	@Override // session
	public void fillProperties(Properties table) {
		super.fillProperties(table);
		
		table.put("check validation", this.checkValidation ? "true" : "false");
	}
}
