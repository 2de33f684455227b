/*
 * Sends a stream session's outgoing packets over its PacketProtocol connection as a periodic
 * process. startup configures flux, interval and timeouts from the session config and loads a
 * QueueCache in the session's write directory. The session fills that queue through enqueue, and
 * performProcess sends at most one packet per call, taking the session's pending packet before the
 * queue. performRoutine checks session health, packet inactivity, the enquire timer and its
 * hit/miss balance, then samples the flow meter that performProcess consults. Any method that
 * touches the queue expects startup to have loaded it.
 */
package com.zalrelia.session.packet;

import com.zalrelia.FlowMeter;
import com.zalrelia.HexUtil;
import com.zalrelia.HitCounter;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.Timeout;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.cache.QueueCache;
import com.zalrelia.connection.PacketProtocol;
import com.zalrelia.packet.SimplePacket;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public class PacketSessionWriter extends SimpleProcess implements Marker {

	/**
	 * Owning session; PacketStreamSession.startup creates its directory before starting this
	 * writer, which the single-level mkdir below relies on.
	 */
	private PacketStreamSession session = null;
	
	private QueueCache queue = null;
	
	private FlowMeter flowControl = null;
	
	private Timeout packetTimer = null;    // timeout of packet not sent or received

	/**
	 * Counter with a timeout: its expiry triggers a login check, and a hit/miss difference above 3
	 * fails the routine.
	 */
	private HitCounter enquireTimer = null;

	// === dynamic ===
	
	public PacketSessionWriter(PacketStreamSession session) {
		setName(session.getName2() + ".writer");
		
		this.session = session;
		
		this.flowControl = new FlowMeter();
		
		this.packetTimer = new Timeout();

		this.enquireTimer = new HitCounter();
	}

	/**
	 * Clears every reference; the null guards in the enquire methods and flux getters cover later
	 * calls.
	 */
	@Override
	public void finalize() {
		super.finalize();
		
		this.session = null;
		
		this.queue = null;

		this.flowControl = null;
		
		this.packetTimer = null;

		this.enquireTimer = null;
	}

	/**
	 * Returns 0 after finalize; PacketStreamSession.getFluxSize reports a negative maximum as
	 * 10000.
	 */
	public int getFluxSize() {
		if (this.flowControl != null) {
			return this.flowControl.getMaximum();
		}
		
		return 0;
	}

	public int getFluxCount() {
		if (this.flowControl != null) {
			return this.flowControl.getCurrent();
		}
		
		return 0;
	}

	// xxx === public ===

	public QueueCache getQueue() {
		// Null until startup loads the queue.
		return this.queue;
	}
	
	@Override // process
	public boolean startup() {
		XmlTag config = this.session.getConfig();
		if (config == null) {
			SimpleLogger.log("PacketSessionWriter(" + getName2() + ").startup : " +
					"config is null !", -9223372028264841216L);
			return false;
		}
		
		// Flux maximum from config, -1 when absent; the queue capacity below reads the same key
		// with a default of 256.
		this.flowControl.setMaximum(config.getInteger("\\.flux", -1));
		
		// Interval is configured in seconds, default 1, which gives 1000 ms.
		setInterval(config.getLong("\\.interval", 1) * 1000);
		
		// Seconds become milliseconds as a long, so large values cannot overflow int; for example
		// 30 gives 30000. The default is 0.
		long timeout = config.getInteger("\\timeout.packet", 0) * 1000L;
		this.packetTimer.setTimeout(timeout);

		timeout = config.getInteger("\\enquire.initiative", 0) * 1000L;
		this.enquireTimer.setTimeout(timeout); 
		
		// getSequence runs only when the session builds packets as data arrives; its result is
		// discarded.
		if (this.session.isBuildWhenDataAvailable()) {
			getSequence();
		}
		
		XmlTag xqueue = config.getTag("queue");
		if (xqueue == null) {
			SimpleLogger.log("PacketSessionWriter(" + getName2() + ").startup : " +
					"no config for queue !", -9223372028264841216L);
			return false;
		}

		// The write folder sits under the session directory, which must already exist because
		// mkdir makes one level.
		File directory = new File(this.session.getDirectory(), "write");
		if (!directory.exists()) {
			if (!directory.mkdir()) {
				SimpleLogger.log("PacketSessionWriter(" + getName2() + ").startup : " + 
					"fail to create write directory !", -9223372028264841216L);
				return false;
			}
		}
		
		this.queue = QueueCache.load(xqueue, directory);
		if (this.queue == null) {
			SimpleLogger.log("PacketSessionWriter(" + getName2() + ").startup : " + 
					"fail to load queue cache !", -9223372028264841216L);
			return false;
		}
		
		// Capacity is \.flux, default 256, capped at 256: 500 gives 256, and 64 stays 64.
		this.queue.setCapacity(config.getInteger("\\.flux", 256));
		if (this.queue.capacity() > 256) {
			this.queue.setCapacity(256); 
		}
		
		this.queue.setName(this.session.getName2() + ".writerQueue");

		// Any failure returns before super.startup, so the process only starts with a running
		// queue.
		if (!this.queue.startup()) {
			SimpleLogger.log("PacketSessionWriter(" + getName2() + ").startup : " +
					"fail to startup queue !", -9223372028264841216L);
			return false;
		}

		return super.startup();
	}
	
	@Override
	public void shutdown() {
		// The process stops first, then its queue.
		super.shutdown();
		
		if (this.queue != null) {
			this.queue.shutdown();
		}
	}
	
	@Override // process
	protected boolean performRoutine() {
		if (this.session.isAbnormal()) {
			SimpleLogger.log("PacketSessionWriter(" + getName2() + ").routine : " +
					"session is abornmal !", -9223372028264841216L);
			return false;
		}
		
		// While the session is closed, both timers stay reset, so closed time never counts toward
		// a timeout.
		if (!this.session.isOpened()) {
			this.packetTimer.reset();
			this.enquireTimer.reset();
		}

		// Expires when nothing has been sent since the last reset, here or after a successful
		// send.
		if (this.packetTimer.isExpired()) {
			SimpleLogger.log("PacketSessionWriter(" + getName2() + ").routine : " +
					"no packet for a long time !", -9223372028264841216L);
			return false;
		}

		if (!this.queue.isRunning()) {
			SimpleLogger.log("PacketSessionWriter(" + getName2() + ").routine : " +
					"queue stopped unexpectedly !", -9223372028264841216L);
			return false;
		}
				
		// On expiry the session must still be logged in; the period then restarts.
		if (this.enquireTimer.isExpired()) {
			if (!this.session.isLoggedIn()) {
				SimpleLogger.log("PacketSessionWriter(" + getName2() + ").routine : " +
						"fail to enquire session !", -9223372028264841216L);
				return false;
			}

			this.enquireTimer.reset();
		}
		
		// pauseEnquire and resumeEnquire move this difference; up to 3 is tolerated, and 4 or more
		// fails the routine.
		if (this.enquireTimer.difference() > 3) {
			SimpleLogger.log("PacketSessionWriter(" + getName2() + ").routine : " +
					"enquire error !", -9223372028264841216L);
			return false;
		}
		
		// Sampled only after every check passes; performProcess increments the meter per send.
		this.flowControl.sample();
		
		return true;
	}

	@Override // process
	protected boolean performProcess() {
		// write data to protocol
		
		try {
			// At the flow limit nothing is sent this cycle and the call still returns true.
			if (this.flowControl.isLimitReached()) {
				return true;      
			}
			
			PacketProtocol protocol = (PacketProtocol)this.session.getConnection();
			if (protocol == null) {
				SimpleLogger.log("PacketSessionWriter(" + getName2() + ").process : " +
						"connection is null !", -9223372028264841216L);
				return false;
			}
			
			// -- get packet --
			
			boolean cached = true;
			// A non-null pending packet stays cached, so it is never requeued and triggers no
			// listener notice or mission step; PacketStreamSession returns null here by default.
			SimplePacket packet = (SimplePacket)this.session.getPendingPacket();  //generate pendingPacket 
			if (packet == null) {
				cached = false;  // from queue
				
				// An empty queue with no pending packet is an idle cycle, not an error.
				if (!this.queue.isReadable()) {
					return true;
				}
				
				packet = (SimplePacket)this.queue.take();
				if (packet == null) {
					SimpleLogger.log("PacketSessionWriter(" + getName2() + ").process : " +
							"fail to read packet !", -9223372028264841216L);
					return false;
				}
			}
			
			// -- send packet --
				
			if (!protocol.isActive()) {
				// Reopens and logs in an inactive connection first; on failure a packet taken from
				// the queue is put back.
				if (!this.session.open()) {
					SimpleLogger.log("PacketSessionWriter(" + getName2() + ").process : " +
						"fail to open session !", -9223372019674906624L);
					if (!cached) {
						this.queue.put(packet);
					}
					return false;
				}
				
				if (!this.session.login()) {
					SimpleLogger.log("PacketSessionWriter(" + getName2() + ").process : " +
						"fail to login session !", -9223372019674906624L);
					if (!cached) {
						this.queue.put(packet);
					}
					return false;
				}
			}
				
			// On exception a queued packet is requeued, then the exception goes to the outer
			// handler, which logs the stack and message and returns false.
			try {
				protocol.writePacket(packet);
			} catch (Exception e) {
				if (!cached) {
					this.queue.put(packet);
				}
				throw e;
			}

			// Only queued packets notify listeners, and a response among them advances the
			// mission.
			if (!cached) {
				notifyListeners("<<<<<<<<", "packet(0x" + HexUtil.toHex(packet.version) + "," + 
						packet.sequence + ")");
				
				if (this.session.isResponse(packet)) {
					this.session.advanceMission();
				}
			}

			// Each successful send counts toward the flow limit and restarts the inactivity timer.
			this.flowControl.increment();
			this.packetTimer.reset();
		} catch (Exception e) {
			SimpleLogger.logException(e, -9223372028264841216L);
			
			SimpleLogger.log("PacketSessionWriter(" + getName2() + ").process : " + e.getMessage(), 
					-9223372028264841216L);
			SimpleLogger.log("PacketSessionWriter(" + getName2() + ").process : " + "unexpected exit !", 
					-9223372028264841216L);
			return false;
		}
				
		return true;
	}

	/**
	 * Records a hit; resumeEnquire records a miss, and performRoutine fails once the difference
	 * exceeds 3.
	 */
	@Override // marker
	public void pauseEnquire() {
		if (this.enquireTimer != null) {  // timer may be null
			this.enquireTimer.hit();
		}
	}

	public void resumeEnquire() {
		if (this.enquireTimer != null) {
			this.enquireTimer.miss();
		}
	}
	
	@Override  // marker
	public void resetEnquire() {
		if (this.enquireTimer != null) {
			this.enquireTimer.reset();
		}
	}
	
	/** Same as resetEnquire(). */
	public void touch() {
		resetEnquire();
	}
	
	/**
	 * True when the queue can take another packet; PacketStreamSession.hasPendingWrites returns
	 * this value.
	 */
	public boolean isQueueReady() {
		return this.queue.isWritable();
	}
	
	/**
	 * Called by PacketStreamSession.writePacket after preprocess accepts the packet;
	 * performProcess later sends it.
	 */
	@Override // marker
	public void enqueue(SimplePacket packet) {
		this.queue.put(packet);
	}

	/**
	 * Builds a writer element from the process fields, both timeouts and the queue XML; needs the
	 * queue from startup.
	 */
	@Override // process
	public String toXml() {
		String text = "";
		
		text += "<writer>";
		
		text += SimpleProcess.buildXml(this);
		
		text += "<packetTimeout>" + this.packetTimer.getTimeout() + 
				"</packetTimeout>";
		
		text += "<enquireTimeout>" + this.enquireTimer.getTimeout() + 
					"</enquireTimeout>";
		
		text += this.queue.toXml();
		
		text += "</writer>";
		
		return text;
	}
		
	// === dynamic ===

	@Override  // process
	public void printStatus(PrintWriter out) {
		this.queue.dumpStatus("wQueue", out);
	}
	
	@Override  // process
	public void fillProperties(Properties table) {
		// Integer division truncates to whole seconds, so 2500 ms shows as 2s; the error count is
		// the enquire hit/miss difference.
		table.put("packet timeout", Long.toString(this.packetTimer.getTimeoutMillis() / 1000) + "s");

		table.put("initiative timeout", Long.toString(this.enquireTimer.getTimeoutMillis() / 1000) + "s");
		table.put("error count", Integer.toString(this.enquireTimer.difference()));
	}
}
