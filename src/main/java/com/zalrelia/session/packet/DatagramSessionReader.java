/*
 * Runs as a periodic process that pulls packets from a datagram session's connection into a
 * bounded queue cache, which the session drains through hasQueued and pollPacket. startup reads
 * flow, interval and timeout settings from the session config and loads the queue under a "read"
 * subdirectory of the session directory. Each performProcess call receives at most one packet and
 * skips the cycle when the flow limit is reached or the queue is full. performRoutine fails the
 * reader on an abnormal session, long silence, a stopped queue or an enquire timeout.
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
import com.zalrelia.connection.ProtocolConnection;
import com.zalrelia.packet.SimplePacket;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/*
 * Reads the packets of a datagram session from its connection into a queue cache,
 * from which they can be polled.
 */
public class DatagramSessionReader extends SimpleProcess implements QueueHolder
{
    /**
     * The owning session, which supplies config, directory, connection and the packet
     * classification checks.
     */
    private PacketDatagramSession session;
    private QueueCache queue;
    /**
     * Counts packets taken and is sampled once per routine; its maximum comes from the flux
     * setting.
     */
    private FlowMeter flowControl;
    /**
     * Restarted on every packet received, so its expiry means the connection has gone quiet.
     */
    private Timeout packetTimer;
    /**
     * Hit counter driven by pauseEnquire, resumeEnquire and resetEnquire; its difference is
     * reported as the error count.
     */
    private HitCounter enquireTimer;
    
    public DatagramSessionReader(PacketDatagramSession s)
    {
        setName(s.getName2() + ".reader");
        session = s;
        
        flowControl = new FlowMeter();
        packetTimer = new Timeout();
        enquireTimer = new HitCounter();
    }
    
    public void finalize()
    {
        super.finalize();
        session = null;
        queue = null;
        flowControl = null;
        packetTimer = null;
        enquireTimer = null;
    }
    
    public QueueCache getQueue()
    {
        return queue;
    }
    
    /**
     * Returns false at the first missing config, failed directory or failed queue, before
     * super.startup, so the process is not started.
     */
    public boolean startup()
    {
        XmlTag config = session.getConfig();
        if (config == null)
        {
            SimpleLogger.log("DatagramSessionReader(" + getName2() + ").startup : " +
                                "config is null !", -9223372028264841216L);
            return false;
        }
        
        //flux & interval.
        long interval;
        long timeout;
        // The flux key sets the flow maximum (default -1) and later the queue capacity (default
        // 256); interval is given in seconds, e.g. 2 gives 2000 ms.
        flowControl.setMaximum(config.getInteger("\\.flux", -1));
        interval = config.getLong("\\.interval", 1L) * 1000L;
        setInterval(interval);
        
        //read timeout.
        timeout = config.getInteger("\\timeout.packet", 0) * 1000L;
        // Packet and passive enquire timeouts are also given in seconds and default to 0.
        packetTimer.setTimeout(timeout);
        
        //enquire timeout.
        timeout = config.getInteger("\\enquire.passive", 0) * 1000L;
        enquireTimer.setTimeout(timeout);
        
        //sync queue.
        XmlTag queueConfig = config.getTag("queue");
        if (queueConfig == null)
        {
            SimpleLogger.log("DatagramSessionReader(" + getName2() + ").startup : " +
                                "no config for queue !", -9223372028264841216L);
            return false;
        }
        
        // The read directory sits under the session directory, and mkdir does not create missing
        // parents.
        File dir = new File(session.getDirectory(), "read");
        if (!dir.exists())
        {
            if (!dir.mkdir())
            {
                SimpleLogger.log("DatagramSessionReader(" + getName2() + ").startup : " +
                                    "fail to create read directory !", -9223372028264841216L);
                return false;
            }
        }
        queue = QueueCache.load(queueConfig, dir);
        if (queue == null)
        {
            SimpleLogger.log("DatagramSessionReader(" + getName2() + ").startup : " +
                                "fail to load queue cache !", -9223372028264841216L);
            return false;
        }
        // Capacity is capped at 256: flux 100 keeps 100, flux 1000 gives 256, and no flux entry
        // gives 256.
        queue.setCapacity(config.getInteger("\\.flux", 256));
        if (queue.capacity() > 256)
        {
            queue.setCapacity(256);
        }
        queue.setName(session.getName2() + ".readerQueue");
        if (!queue.startup())
        {
            SimpleLogger.log("DatagramSessionReader(" + getName2() + ").startup : " +
                                "fail to startup queue !", -9223372028264841216L);
            return false;
        }
        
        return super.startup();
    }
    
    public void shutdown()
    {
        super.shutdown();
        if (queue != null)
        {
            queue.shutdown();
        }
    }
    
    /**
     * Checks run in order and the first failure returns false; the flow meter is sampled only when
     * all of them pass.
     */
    protected boolean performRoutine()
    {
        if (session.isAbnormal())
        {
            SimpleLogger.log("DatagramSessionReader(" + getName2() + ").routine : " +
                                "session is abornmal !", -9223372028264841216L);
            return false;
        }
        
        // Resetting while inactive keeps idle time from counting toward the packet or enquire
        // timeout.
        if (!session.isActive())
        {
            //reset timer.
            packetTimer.reset();
            enquireTimer.reset();
        }
        
        //check timeout.
        if (packetTimer.isTimeout())
        {
            SimpleLogger.log("DatagramSessionReader(" + getName2() + ").routine : " +
                                "no packet for a long time !", -9223372028264841216L);
            return false;
        }
        
        if (!queue.isRunning())
        {
            SimpleLogger.log("DatagramSessionReader(" + getName2() + ").routine : " +
                                "queue stopped unexpectedly !", -9223372028264841216L);
            return false;
        }
        
        if (enquireTimer.isTimeout())
        {
            SimpleLogger.log("DatagramSessionReader(" + getName2() + ").routine : " +
                    "no enquire packet for a long time !", -9223372028264841216L);
            return false;
        }
        
        //sample in monitor.
        flowControl.sample();
        
        return true;
    }
    
    /**
     * Handles one packet per call; returning true with nothing done defers work to the next cycle,
     * and false comes only from a missing connection or an exception.
     */
    protected boolean performProcess()
    {
        try
        {
            //check flow.
            if (flowControl.isLimitReached())
            {
                //next time.
                return true;
            }
            
            ProtocolConnection connection = (ProtocolConnection) session.getConnection();
            if (connection == null)
            {
                SimpleLogger.log("DatagramSessionReader(" + getName2() + ").process : " +
                                    "connection is null !", -9223372028264841216L);
                return false;
            }
            
            //check the cache. 
            if (!queue.isWritable())
            {
                //next time.
                return true;
            }
            
            //read from connection.
            SimplePacket packet = connection.receive();
            // A null from receive means nothing is waiting and is not an error here; packets the
            // session handles itself skip the queue but still count toward the flow limit and
            // restart the packet timer.
            if (packet == null)
            {
                //no more packets from connection.
                return true;
            }
            
            //check drop packet.
            if (!session.isHandled(packet))
            {
                //check for the mission sent out.
                if (session.isRequest(packet))
                {
                    // A request the session does not handle resets its mission before the packet
                    // is queued.
                    session.resetMission();
                }
                
                //put into the queue.
                queue.put(packet);
                
                //notify listeners.
                notifyListeners(">>>>>>>>", "packet(0x" + HexUtil.toHex(packet.version) + "," + packet.sequence + ")");
            }
            
            //update flow.
            flowControl.increment();
            
            //update timeout.
            packetTimer.reset();
            
            return true;
        }
        
        catch (Exception e)
        {
            SimpleLogger.log("DatagramSessionReader(" + getName2() + ").process : " +
                                e.getMessage(), -9223372028264841216L);
            SimpleLogger.log("DatagramSessionReader(" + getName2() + ").process : " +
                    "unexpected exit !", -9223372028264841216L);
            return false;
        }
    }
    
    /**
     * Records a hit on the enquire counter; the null check covers calls after finalize has cleared
     * it.
     */
    public void pauseEnquire()
    {
        if (enquireTimer != null)
        {
            enquireTimer.hit();
        }
    }
    
    /**
     * Records a miss on the enquire counter, the counterpart of pauseEnquire.
     */
    public void resumeEnquire()
    {
        if (enquireTimer != null)
        {
            enquireTimer.miss();
        }
    }
    
    public void resetEnquire()
    {
        if (enquireTimer != null)
        {
            enquireTimer.reset();
        }
    }
    
    /** Same as resetEnquire(). */
    public void touch()
    {
        resetEnquire();
    }
    
    /**
     * True when the queue has a packet to take; check this before pollPacket.
     */
    public boolean hasQueued()
    {
        return queue.isReadable();
    }
    
    /**
     * Takes the next queued packet; the cast is needed because take is not typed to SimplePacket.
     */
    public SimplePacket pollPacket()
    {
        return (SimplePacket) queue.take();
    }
    
    /**
     * Uses queue without a null check, so this expects a completed startup.
     */
    public String toXml()
    {
        String ret = "";
        ret += "<reader>";
        
        //basic.
        ret += SimpleProcess.buildXml(this);
        
        //packet timeout.
        ret += "<packetTimeout>" + packetTimer.getStatus() + "</packetTimeout>";
        
        //enquire time.
        ret += "<enquireTimeout>" + enquireTimer.getStatus() + "</enquireTimeout>";
        
        //queue info.
        ret += queue.toXml();
        
        ret += "</reader>";
        return ret;
    }
    
    public void printStatus(PrintWriter out)
    {
        queue.dumpStatus("rQueue", out);
    }
    
    /**
     * Timeouts are shown in whole seconds, and the error count is the enquire counter's
     * difference.
     */
    public void fillProperties(Properties p)
    {
        //packet timeout.
        p.put("packet timeout", Long.toString(packetTimer.getTimeout() / 1000L) + "s");
        
        //passive timeout.
        p.put("passive timeout", Long.toString(enquireTimer.getTimeout() / 1000L) + "s");
        
        p.put("error count", Integer.toString(enquireTimer.difference()));
    }
}
