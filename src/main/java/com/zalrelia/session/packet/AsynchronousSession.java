/*
 * Matches asynchronous responses to their requests by sequence number, on top of a packet stream
 * session. startup reads the session config, builds an address cache from the address config and
 * the session directory, and sets a message timeout. preprocess stamps each request with the
 * writer's current sequence and stores its PacketInfo in the cache under that number. postprocess
 * looks the number up on each response to restore that info and the request's tag. performRoutine
 * stops the session once the message timer expires, and shutdown stops the cache and deletes the
 * session directory.
 */
package com.zalrelia.session.packet;

import com.zalrelia.FileUtility;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.Statistics;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.cache.IndexCache;
import com.zalrelia.connection.Connection2;
import com.zalrelia.connection.PacketProtocol;
import com.zalrelia.gateway.packet.PacketGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.ServiceTypes;

import java.io.File;
import java.util.Properties;

public abstract class AsynchronousSession extends PacketStreamSession implements AddressCacheHolder
{
    /**
     * Maps request sequence numbers to their PacketInfo. It is created only in startup, so
     * preprocess, postprocess and toXml depend on a successful startup.
     */
    private IndexCache cache;
    /**
     * Expires when no message resets it within the configured timeout; performRoutine returns
     * false once that happens.
     */
    private Statistics messageTimer = new Statistics();
	protected AsynchronousSession(int id, int type, PacketGateway gateway, PacketProtocol protocol)
	{
		super(id, type, gateway, protocol);
	}

    public void finalize()
	{
	    super.finalize();
	    
	    cache = null;
	    messageTimer = null;
	}


    public IndexCache getAddressCache()
    {
        return cache;
    }
    

	public boolean startup()
	{	
		File directory = getDirectory();
		// mkdir creates only the last path element, so a missing parent directory makes startup
		// fail here.
		if (!(directory.exists()) && !(directory.mkdir()))
		{
			SimpleLogger.log("AsynchronizeSession(" + getName2() + ").startup : "
            + "fail to create directory !", -9223372028264841216L);
			return( false );
		}

		XmlTag tag = getConfig();
		if( tag == null )
		{
			SimpleLogger.log("AsynchronizeSession(" + getName2() + ").startup : "
                   + "config of session is null !", -9223372028264841216L);
			return( false );
		}

		// auto synchronization of the sequence is enabled by the presence of its tag
		bautoydpt = false;
		if (tag.getTag("auto_synchronize_sequence") != null)
			bautoydpt = true;
		
		XmlTag addrtag = tag.getTag("address");
		if( addrtag == null )
		{
            SimpleLogger.log("AsynchronizeSession(" + getName2() + ").startup : "
                    + "no config for address !", -9223372028264841216L);
			return( false );
		}

        cache = IndexCache.fromConfig(getDirectory(), addrtag);
        if( cache == null )
        {
            SimpleLogger.log("AsynchronizeSession(" + getName2() + ").startup : "
                    + "fail to load cache !", -9223372028264841216L);
            return( false );
        }
        cache.setName(getName2() + ".addressCache");
        if( !cache.startup() )
        {
            SimpleLogger.log("AsynchronizeSession(" + getName2() + ").startup : "
                    + "fail to startup cache !", -9223372028264841216L);
            return( false );
        }

        // The config value is in seconds and is scaled to milliseconds, so 30 becomes 30000; a
        // missing value gives 0.
        messageTimer.setTimeout(tag.getInteger("\\timeout.message", 0)*1000L);
		// If any earlier step fails, the base startup is never called.
		return( super.startup() );
	}
    
	public void shutdown()
	{
		// The base session shuts down before the cache is stopped and the directory removed. A
		// failed delete is only logged.
		super.shutdown();

        if( cache != null )
        {
            cache.shutdown();
        }
		// Delete directory
		if ( !(FileUtility.deleteRecursively(this.getDirectory())))
		{
			SimpleLogger.log("AsynchronizeSession(" + getName2() + ").shutdown : "
                    + "fail to delete !", -9223372028264841216L);
		}
		
	}

	protected boolean performRoutine() 
	{
	    // A closed session keeps restarting its timer, so time spent closed never counts toward
	    // the message timeout.
	    if (!isOpened())
	        messageTimer.reset();
	        
	    if (messageTimer.isExpired())
	    {
	        SimpleLogger.log("AsynchronizeSession(" + getName2() + ").routine : "
	                + "no messages !", -9223372028264841216L);
        
	        return( false );
	    }
	    
	    return( super.performRoutine() );
	}
	
	
	private boolean bautoydpt;
		
	/**
	 * preprocess and postprocess lock the same session object, so storing a request's entry and
	 * changing the writer sequence cannot interleave with matching a response.
	 */
	public synchronized boolean preprocess(SimplePacket packet)
    {							
		try
		{
            if( isRequest(packet) )
            {
                PacketInfo info = packet.getInfo();
                if( info == null )
                {
                    info = new PacketInfo();
                    packet.setInfo(info);
                }

                // For example, with the writer at 0x2A and a packet tag of 7, an info with
                // priority 42 and seqNo 7 is stored under key 42.
                int sequence = writer.getSequence();
                packet.sequence = sequence;
                info.setPriority(sequence);

                // A tag of 0 or less is not recorded, so postprocess leaves the response's own tag
                // unchanged.
                if( packet.tag > 0 )
                {
                    info.setSeqNo(packet.tag);
                }
                
                cache.putObject(new IntKey(sequence), info);
            }
            
			return( super.preprocess(packet) );
		}
		catch( Exception e )
		{
            SimpleLogger.log("AsynchronizeSession(" + getName2() + ").preprocess : "
                    + e.getMessage(), -9223372028264841216L);
            SimpleLogger.log("AsynchronizeSession(" + getName2() + ").preprocess : "
                   + "unexpected exit !", -9223372028264841216L);
			return( false );
		}	
	}
	
	public synchronized boolean postprocess(SimplePacket packet)
	{
		try 
		{
            if( isResponse(packet) )
            {
                int sequence = packet.sequence;
                IntKey key = new IntKey(sequence);
                // In the preprocess example, a response with sequence 42 gets that info back and
                // its tag set to 7.
                PacketInfo orgPacketInfo = (PacketInfo)cache.getObject(key);
                if (orgPacketInfo != null)
                {
                    packet.setInfo(orgPacketInfo);

                    if( orgPacketInfo.getSeqNo() > 0 )
                    {
                        packet.tag = orgPacketInfo.getSeqNo();
                    }
                }
                else
                {
                    SimpleLogger.log("AsynchronizeSession(" + getName2() + ").postprocess : "
                            + "invalid sequence (0x" + HexUtil.toHex(sequence) + ") !", -9223372028264841216L);

					// With auto synchronization the writer sequence is set past the unknown
					// number, so response 100 sets it to 101. Integer.MAX_VALUE would wrap to
					// Integer.MIN_VALUE.
					if( bautoydpt)
                    {
                        writer.setSequence(sequence+1);
                        SimpleLogger.log("AsynchronizeSession(" + getName2() + ").postprocess : "
                                + "try auto synchronization !", -9223372028264841216L);
                    }
                }                
            }
			
			
			
			// The base postprocess still runs for responses whose sequence was not found.
			return( super.postprocess(packet) );			
		}
		catch( Exception e )
		{
            SimpleLogger.log("AsynchronizeSession(" + getName2() + ").postprocess : "
                    + e.getMessage(), -9223372028264841216L);
            SimpleLogger.log("AsynchronizeSession(" + getName2() + ").postprocess : "
                    + "unexpected exit !", -9223372028264841216L);
			return( false );
		}
	}
    
    /**
     * Both this and refreshTimeout restart the timer; this one counts a miss in the timer's
     * statistics, and refreshTimeout counts a hit.
     */
    protected void resetTimeout()
    {
        messageTimer.recordMiss();
        messageTimer.reset();
    }

    protected void refreshTimeout()
    {
        messageTimer.recordHit();
        messageTimer.reset();
    }

	
	
	
	/**
	 * Appends the directory and connection only when present, then the reader, writer and cache
	 * XML in that order, and last the timer's timeout as getTimeout returns it.
	 */
	public String toXml(){
		String xml = "<session id=\"" + getSessionId() + "\" type=\"" + ServiceTypes.describe(getType()) + "\">";
        File directory = getDirectory();
        if( directory != null )
            xml = xml + "<directory>" + directory.getPath() + "</directory>";
		xml = xml + "<authenticated>" + (isAuthenticated() ? "true" : "false") + "</authenticated>";
		xml = xml + SimpleProcess.buildXml(this);
		
		Connection2 con = getConnection();
        if( con != null )
            xml = xml + con.toXml();
        
		xml = xml + reader.toXml();
        xml = xml + writer.toXml();
        xml = xml + cache.toXml();
        xml = xml + "<messageTimeout>" + messageTimer.getTimeout() + "</messageTimeout>";

		return xml + "</session>";
	}
	  
    public void fillProperties(Properties prop) 
    {	
        super.fillProperties(prop);

		if (bautoydpt)
		{
			prop.put("auto synchronize", "true");
		}
		else
		{
			prop.put("auto synchronize", "false");
		}                        
		
		// Shown in whole seconds, so 30000 ms gives "30s" and 1500 ms gives "1s".
		prop.put("message timeout", Long.toString(messageTimer.getTimeoutMillis()/1000L) + "s");		            
    }    


}
