/*
 * Pairs requests with their responses on a datagram session by keeping each request's PacketInfo
 * in an index cache under the packet sequence. startup must succeed first: it creates the session
 * directory, builds the address cache from the "address" config tag and sets the message timeout,
 * then hands over to the superclass. preprocess stamps each request with the writer's sequence and
 * stores its info. postprocess looks that info up by the response's sequence and puts it, with any
 * ack tag, back on the response. The routine fails once the message timer expires, and shutdown
 * stops the cache and deletes the directory.
 */
package com.zalrelia.session.packet;

import com.zalrelia.FileUtility;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.Statistics;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.cache.IndexCache;
import com.zalrelia.connection.Connection2;
import com.zalrelia.connection.ProtocolConnection;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.ServiceTypes;

import java.io.File;
import java.util.Properties;

/*
 * Datagram session that stores the info of each request in an address cache,
 * keyed by its sequence, and attaches it again to the matching response.
 */
public abstract class AsynchronizeDatagramSession extends PacketDatagramSession implements AddressCacheHolder
{
    
    /**
     * Maps IntKey(sequence) to a request's PacketInfo; null until startup loads it, so preprocess,
     * postprocess and toXml need a completed startup.
     */
    private IndexCache addressCache;
    /**
     * Measures time since the last message and counts hits and misses through refreshTimeout and
     * resetTimeout.
     */
    private Statistics messageTimer = new Statistics();
    
    protected AsynchronizeDatagramSession(int id, int t, PacketGateway g, ProtocolConnection c)
    {
        super(id, t, g, c);
    }
    
    public void finalize()
    {
        super.finalize();
        addressCache = null;
        messageTimer = null;
    }
    
    public IndexCache getAddressCache()
    {
        return addressCache;
    }
    
    /**
     * Each failing step logs and returns false before super.startup runs, so a failed startup
     * leaves the superclass unstarted; the directory is made first because the cache is built from
     * it.
     */
    public final boolean startup()
    {
        //create directory.
        File dir = getDirectory();
        if (!dir.exists())
        {
            // mkdir creates only the last path element, so the parent of the session directory
            // must already exist.
            if (!dir.mkdir())
            {
                SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").startup : " +
                                    "fail to create directory !", -9223372028264841216L);
                return false;
            }
        }
        
        //load config.
        XmlTag config = getConfig();
        if (config == null)
        {
            SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").startup : " +
                                "config of session is null !", -9223372028264841216L);
            return false;
        }
        
        //sync address.
        XmlTag addressConfig = config.getTag("address");
        if (addressConfig == null)
        {
            SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").startup : " +
                                "no config for address !", -9223372028264841216L);
            return false;
        }
        
        addressCache = IndexCache.fromConfig(getDirectory(), addressConfig);
        if (addressCache == null)
        {
            SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").startup : " +
                                "fail to load cache !", -9223372028264841216L);
            return false;
        }
        addressCache.setName(getName2() + ".addressCache");
        if (!addressCache.startup())
        {
            SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").startup : " +
                                "fail to startup cache !", -9223372028264841216L);
            return false;
        }
        
        //message timeout.
        long messageTimeout = config.getInteger("\\timeout.message", 0) * 1000L;
        // The configured value is in seconds and becomes milliseconds, e.g. 30 gives 30000; with
        // no "timeout.message" entry the default 0 is used.
        messageTimer.setTimeout(messageTimeout);
        
        return super.startup();
    }
    
    /**
     * The superclass stops first, then the cache, then the whole session directory is deleted; a
     * failed delete is only logged.
     */
    public final void shutdown()
    {
        super.shutdown();
        
        if (addressCache != null)
        {
            addressCache.shutdown();
        }
        
        if (!FileUtility.deleteRecursively(getDirectory()))
        {
            SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").shutdown : " +
                                "fail to delete !", -9223372028264841216L);
        }
    }
    
    /**
     * While the session is inactive the timer is reset on every routine, so only silence during
     * active periods can expire it; on expiry false is returned and the superclass routine is
     * skipped.
     */
    protected boolean performRoutine()
    {
        if (!isActive())
        {
            //reset.
            messageTimer.reset();
        }
        
        //check alive.
        if (messageTimer.isTimeout())
        {
            SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").routine : " +
                                "no messages !", -9223372028264841216L);
            return false;
        }
        
        return super.performRoutine();
    }
    
    /**
     * Synchronized together with postprocess, so a response lookup never runs while a request's
     * info is being stored; any exception is logged and becomes false.
     */
    public synchronized boolean preprocess(SimplePacket p)
    {
        PacketInfo info;
        int sequence;
        try
        {
            //just request.
            if (isRequest(p))
            {
                //new a packet info.
                info = p.getInfo();
                // An info already on the packet is reused and updated instead of replaced.
                if (info == null)
                {
                    info = new PacketInfo();
                    p.setInfo(info);
                }
                
                //set sequence
                sequence = writer.getSequence();
                // One sequence serves as the packet sequence, the info priority and the cache key,
                // e.g. sequence 42 is stored under IntKey(42) so a response carrying 42 finds it.
                p.sequence = sequence;
                info.setPriority(sequence);
                
                //check if need request ack.
                if (p.tag > 0)
                {
                    // Only a positive tag is kept as the info's sequence number, which postprocess
                    // later copies back to the response tag.
                    info.setSeqNo(p.tag);
                }
                
                //save address info.
                addressCache.putObject(new IntKey(sequence), info);
            }
            return super.preprocess(p);
        }
        
        catch (Exception e)
        {
            SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").preprocess : " +
                                e.getMessage(), -9223372028264841216L);
            SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").preprocess : " +
                            "unexpected exit !", -9223372028264841216L);
            return false;
        }
    }
    
    public synchronized boolean postprocess(SimplePacket p)
    {
        int sequence;
        IntKey key;
        PacketInfo info;
        try
        {
            if (isResponse(p))
            {
                //get address info.
                sequence = p.sequence;
                // The key must equal the one preprocess built, so a response has to carry its
                // request's sequence.
                key = new IntKey(sequence);
                info = (PacketInfo) addressCache.getObject(key);
                // A response with no stored info is rejected and the superclass postprocess is not
                // called.
                if (info == null)
                {
                    return false;
                }
                //attach packet info.
                p.setInfo(info);
                
                //check if need response ack.
                if (info.getSeqNo() > 0)
                {
                    // A seqNo of 0 or less leaves the response's own tag unchanged.
                    p.tag = info.getSeqNo();
                }
            }
            
            return super.postprocess(p);
        }
        
        catch (Exception e)
        {
            SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").postprocess : " +
                                e.getMessage(), -9223372028264841216L);
            SimpleLogger.log("AsynchronizeDatagramSession(" + getName2() + ").postprocess : " +
                            "unexpected exit !", -9223372028264841216L);
            return false;
        }
    }
    
    /**
     * Counts a miss in the timer statistics, then restarts the timeout window.
     */
    protected void resetTimeout()
    {
        messageTimer.recordMiss();
        messageTimer.reset();
    }
    
    /**
     * Counts a hit in the timer statistics, then restarts the timeout window.
     */
    protected void refreshTimeout()
    {
        messageTimer.recordHit();
        messageTimer.reset();
    }
    
    /**
     * Builds the status XML by string concatenation; reader, writer and addressCache are used
     * without null checks, so this expects a completed startup.
     */
    public String toXml()
    {
        String ret = "";
        ret += "<session id=\"" + getSessionId() + "\" type=\"" + ServiceTypes.describe(getType()) + "\">";
        
        //directory.
        File dir = getDirectory();
        if (dir != null)
        {
            ret += "<directory>" + dir.getPath() + "</directory>";
        }
        
        //authenticated.
        ret += "<authenticated>" + (isAuthenticated() ? "true" : "false") + "</authenticated>";
        
        //basic.
        ret += SimpleProcess.buildXml(this);
        
        //connection.
        Connection2 connection = getConnection();
        if (connection != null)
        {
            ret += connection.toXml();
        }
        
        //reader/writer.
        ret += reader.toXml();
        ret += writer.toXml();
        
        //address cache.
        ret += addressCache.toXml();
        
        //message timeout.
        ret += "<messageTimeout>" + messageTimer.getStatus() + "</messageTimeout>";
        
        ret += "</session>";
        return ret;
    }
    
    /**
     * Shows the message timeout in whole seconds; integer division drops any remainder, e.g. 30500
     * ms prints as "30s".
     */
    public void fillProperties(Properties p)
    {
        super.fillProperties(p);
        
        //message timeout.
        p.put("message timeout", Long.toString(messageTimer.getTimeout() / 1000L) + "s");
    }
}
