/*
 * Adapts a datagram session to packet traffic. Outgoing packets are stamped and checked by
 * preprocess, then queued on the session writer. Incoming packets are taken from the session
 * reader, stamped and checked by postprocess, then handed one at a time to the gateway receiver if
 * they are requests, or to the gateway transmitter if they are responses. startup must run first:
 * it creates the working directory, reads the validation flag and the interval from the connection
 * config, fetches the gateway endpoints, and starts reader and writer before the base startup.
 * isRequest and isResponse default to false, so without a subclass override every read packet is
 * dropped as unprocessable.
 */
package com.zalrelia.session.packet;

import com.zalrelia.BoundedCounter;
import com.zalrelia.SimpleLogger;
import com.zalrelia.XmlTag;
import com.zalrelia.connection.ProtocolConnection;
import com.zalrelia.gateway.packet.GatewayReceiver;
import com.zalrelia.gateway.packet.GatewayTransmitter;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.datagram.DatagramSession;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * <p>Title: PacketDatagramSession</p>
 * <p>Description: PacketDatagramSession</p>
 *
 */

public abstract class PacketDatagramSession extends DatagramSession implements PacketSessionApi {
    /* members */
    private GatewayTransmitter transmitter = null;
    private GatewayReceiver receiver = null;
    /**
     * Reader and writer receive this session at construction; startup starts them and shutdown
     * stops them.
     */
    protected DatagramSessionReader reader = new DatagramSessionReader(this);
    protected DatagramSessionWriter writer = new DatagramSessionWriter(this);

    /**
     * performProcess records a completion here after each response it hands to the transmitter,
     * and performRoutine ends the session once the counter reports finished.
     */
    private BoundedCounter mission = new BoundedCounter();
    /**
     * Set only in startup. When true, preprocess and postprocess also reject packets whose isValid
     * is false.
     */
    private boolean checkValidation = false;

    /**
     * Holds one read packet until the matching gateway side is writable, so no further packet is
     * read while it waits.
     */
    private SimplePacket pendingPacket;

    /* constructor */
    protected PacketDatagramSession(int sessionId,int type,PacketGateway gateway,ProtocolConnection connection) {
        super(sessionId,type,gateway,connection);
    }

    /* override */
    public void finalize() {
        // References are dropped after the base cleanup; shutdown and getFluxCount check reader
        // and writer for null because of this.
        super.finalize();
        this.transmitter = null;
        this.receiver = null;
        this.reader = null;
        this.writer = null;
        this.pendingPacket = null;
    }

    /* implementation of SessionApi */
    public QueueHolder getReader() {
        return this.reader;
    }

    public Marker getWriter() {
        return this.writer;
    }

    public int getFluxSize() {
        int size = this.writer.getFluxSize();
        // A negative writer size is reported as 10000, so -1 becomes 10000 while 0 stays 0.
        if ( size < 0 ) {
            size = 10000;
        }
        return size;
    }

    public int getFluxCount() {
        if (this.writer != null) {
            return this.writer.getFluxCount();
        } else {
            return 0;
        }
    }

    public boolean isMissionActive() {
        return this.mission.hasCapacity();
    }

    public void resetMission() {
        this.mission.recordUse();
    }

    public void advanceMission() {
        this.mission.recordCompletion();
    }

    /* implementation of PacketSessionApi */
    public boolean preprocess(SimplePacket packet) {
        // Stamps the packet before checking it, so a rejected packet still carries the session id
        // as status, the service description as text and its own sequence as priority.
        PacketInfo info = packet.getInfo();
        if ( info == null) {
            info = new PacketInfo();
            packet.setInfo(info);
        }
        info.setStatus(this.getSessionId());
        info.setText(ServiceTypes.describe(this.getType()));
        info.setPriority(packet.sequence);
        // The empty branch is the accept path. The packet passes if either test holds, and
        // isExportable defaults to true, so a rejection needs a subclass to override both.
        if ( this.isExportable2(packet) ||
             this.isExportable(packet) ) {
        } else {
            SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").preprocess : packet is not exportable !",
                             -9223372028264841216L);
            return false;
        }
        // Validity is only checked when the config enabled it.
        if ( this.checkValidation ) {
            if ( !packet.isValid() ) {
                SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").preprocess : packet is not valid !",
                                 2305843017803628544L);
                return false;
            }
        }

        return true;
    }

    /**
     * Mirrors preprocess, but the alternative test is isImportable, still paired with
     * isExportable2.
     */
    public boolean postprocess(SimplePacket packet) {
        PacketInfo info = packet.getInfo();
        if ( info == null) {
            info = new PacketInfo();
            packet.setInfo(info);
        }
        info.setStatus(this.getSessionId());
        info.setText(ServiceTypes.describe(this.getType()));
        info.setPriority(packet.sequence);
        if ( this.isExportable2(packet) ||
             this.isImportable(packet) ) {
        } else {
            SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").postprocess : packet is not importable !",
                             -9223372028264841216L);
            return false;
        }
        if ( this.checkValidation ) {
            if ( !packet.isValid() ) {
                SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").postprocess : packet is not valid !",
                                 2305843017803628544L);
                return false;
            }
        }

        return true;
    }

    /**
     * Defaults for subclasses; a packet that is neither request nor response is dropped in
     * performProcess.
     */
    public boolean isRequest(SimplePacket packet) {
        return (false);
    }

    public boolean isResponse(SimplePacket packet) {
        return (false);
    }

    protected boolean isExportable2(SimplePacket packet) {
        return (false);
    }

    public boolean isExportable(SimplePacket packet) {
        return (true);
    }

    public boolean isImportable(SimplePacket packet) {
        return (true);
    }

    /**
     * Returns null, not the held pendingPacket field.
     */
    public SimplePacket getPendingPacket() {
        return null;
    }

    public boolean isHandled(SimplePacket packet) {
        return (false);
    }

    /* override */
    public boolean startup() {
        /* check directory */
        File file = this.getDirectory();
        if ( !file.exists() ) {
            // mkdir creates only the last directory level, so a missing parent makes startup fail
            // here.
            if ( !file.mkdir() ) {
                SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").startup : fail to create directory !",
                                 -9223372028264841216L);
                return false;
            }
        }

        XmlTag config = this.getConnectionConfig();
        if ( config == null ) {
            SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").startup : null config of session !",
                             -9223372028264841216L);
            return false;
        }
        // Only the presence of the tag matters; its value is not read.
        this.checkValidation = (config.getTag("\\check_validation") != null);

        /* get temporary transmitter and receiver */
        this.transmitter = ((PacketGateway) this.getGateway()).getTransmitter();
        this.receiver = ((PacketGateway) this.getGateway()).getReceiver();

        if ( !this.reader.startup() ) {
            SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").startup : fail to startup session reader !",
                             -9223372028264841216L);
            return false;
        }
        if ( !this.writer.startup() ) {
            SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").startup : fail to startup session writer !",
                             -9223372028264841216L);
            return false;
        }

        /* override interval */
        this.setInterval(config.getLong("\\.interval",1) * 1000);

        // The base startup runs last, after every local step has succeeded.
        return super.startup();
    }

    public void shutdown() {
        // The base session stops first, then writer, then reader.
        super.shutdown();

        if ( this.writer != null ) {
            this.writer.shutdown();
        }

        if ( this.reader != null ) {
            this.reader.shutdown();
        }
    }

    protected boolean performRoutine() {
        // A stopped reader or writer ends the routine with false instead of delegating to the base
        // routine.
        if ( !this.reader.isRunning() ) {
            SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").routine : reader stopped unexpectedly !",
                             4611686027017322496L);
            return false;
        }
        if ( !this.writer.isRunning() ) {
            SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").routine : writer stopped unexpectedly !",
                             4611686027017322496L);
            return false;
        }

        /* check mission */
        if ( this.mission.isFinished() ) {
            SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").routine : mission accomplished !",
                             1152921513196781568L);
            return false;
        }

        return super.performRoutine();
    }

    protected boolean performProcess() {
        // readPacket returns null when postprocess rejects, so in that case nothing is held.
        if ( this.hasPendingRead() && (this.pendingPacket == null) ) {
            this.pendingPacket = this.readPacket(); // hold packet until it is processed
        }
        if ( this.pendingPacket != null ) {
            /* process input packets : from reader */
            if ( this.isRequest(this.pendingPacket) ) {
                // If the receiver is not writable, the packet stays pending and is retried on the
                // next call.
                if ( this.receiver.isRequestWritable() ) {
                    if ( !this.receiver.writePacket(this.pendingPacket) ) {
                        SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").process : fail to write request packet !",
                                         -9223372028264841216L);
                    }
                    this.pendingPacket = null; // no matter if packet is processed successfully or not
                }
            } else if ( this.isResponse(this.pendingPacket) ) {
                if ( this.transmitter.isResponseWritable() ) {
                    if ( !this.transmitter.writePacket(this.pendingPacket) ) {
                        SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").process : fail to write response packet !",
                                         -9223372028264841216L);
                    }
                    this.pendingPacket = null; // no matter if packet is processed successfully or not
                    // The mission advances once the transmitter was writable, even if the write
                    // itself failed.
                    this.advanceMission();
                }
            } else {
                // Unclassified packets are discarded at once, so they never block later reads.
                this.pendingPacket = null;
                SimpleLogger.log("PacketDatagramSession(" + this.getName2() + ").process : unprocessable packet !",
                                 -9223372028264841216L);
            }
        }

        // Always reports success; failures are only logged.
        return true;
    }

    public boolean hasPendingWrites() {
        return this.writer.isQueueReady();
    }

    public boolean hasPendingRead() {
        return this.reader.hasQueued();
    }

    public boolean writePacket(SimplePacket packet) {
        // A packet that fails preprocess is never queued.
        if ( !this.preprocess(packet) ) {
            return false;
        }

        this.writer.enqueue(packet);
        return true;
    }

    public SimplePacket readPacket() {
        // Callers check hasPendingRead first, as performProcess does.
        SimplePacket packet = this.reader.pollPacket();
        if ( !this.postprocess(packet) ) {
            return null;
        }

        return packet;
    }

    public void printRow(PrintWriter out) {
        // Base row, then writer status, then reader status, separated by blank lines.
        super.printRow(out);
        out.println("");
        this.writer.printStatus(out);
        out.println("");
        this.reader.printStatus(out);
    }

    public void fillProperties(Properties properties) {
        super.fillProperties(properties);
        // Stored as the string "true" or "false".
        properties.put("check validation",this.checkValidation ? "true" : "false");
    }
}
