/*
 * Routes messages between a set of gateways and counts traffic per source and destination pair.
 * performProcess takes the gateways in turn and picks where each message goes. It sends replies
 * back to the gateway named as their source, and sends messages with an explicit destination
 * straight there. Any other message is routed through the config's source and route tables by its
 * first destination number. Per-pair counts live in FluxStatisticList objects kept in
 * SimpleStorage, so prepare must open storage before traffic flows, and onStop closes it.
 * maintenance runs from the main loop: it watches that the round-robin cursor keeps moving, sends
 * the timed mails and syncs the gateway set with the config, and its queue totals feed the idle
 * timer that performRoutine resets.
 */
package com.zalrelia.gateway;

import com.zalrelia.BannerUtil;
import com.zalrelia.ProcessManager;
import com.zalrelia.TagContainer;
import com.zalrelia.TimeStamp;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleMail;
import com.zalrelia.Timeout;
import com.zalrelia.XmlLoader;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.storage.FlowmeterFormat;
import com.zalrelia.collection.storage.FluxStatisticList;
import com.zalrelia.collection.storage.SimpleStorage;
import com.zalrelia.message.Message3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class MultiCenter extends SingleCenter
{
	/**
	 * Days of history each flux list keeps; the default is 14, and loadConfig accepts 1 to 364
	 * from the report config and ignores anything else.
	 */
	private int reportDays;
	/**
	 * Renders statistics as HTML in getReport; the scale starts at 100 and loadConfig accepts 1 to
	 * 65535.
	 */
	private FlowmeterFormat flowmeterFormat;
	/**
	 * When this expires, maintenance sends the statistics mail; the config gives minutes, so the
	 * default of 1440 becomes 86,400,000 ms.
	 */
	private Timeout reportTimer;
	/**
	 * Reset by performRoutine whenever any gateway queue is non-empty, so it only expires after a
	 * whole timeout with empty queues.
	 */
	private Timeout exceptionTimer;                     // timer for throughput timeout !
	
	/**
	 * Keyed by source name joined directly to destination name, so "gwA" and "gwB" give "gwAgwB";
	 * the same key names the long property in storage that holds the list ID.
	 */
	private Hashtable statistics;                       // containing unique flux statistics objects
	/**
	 * Opened by loadStorage on the file named after the center with suffix ".s"; it stays null
	 * until prepare runs.
	 */
	private SimpleStorage storage;
	
	/**
	 * Holds only the non-default gateways; the default one sits in the superclass slot set by
	 * setGateway.
	 */
	private Vector gateways;
	/**
	 * Round-robin index in 0..size; nextGateway moves it forward, and maintenance watches it to
	 * see that processing is not stuck.
	 */
	private int cursor;
	
	/**
	 * Sum of all receive queue sizes from the last checkGateways pass.
	 */
	private int inputThroughput;
	/**
	 * Sum of all transmit queue sizes from the last checkGateways pass.
	 */
	private int outputThroughput;

	public MultiCenter()
	{
		setName("MultiCenter");
		
	    gateways = new Vector();
		reportDays = 14;
		flowmeterFormat = new FlowmeterFormat(100);
		reportTimer = new Timeout(86400000);            // one day default
		exceptionTimer = new Timeout(900000);           // fifteen minutes default
		statistics = new Hashtable();
	}
	
	public void finalize()
	{
		super.finalize();

		gateways.removeAllElements();
		gateways = null;
		
		flowmeterFormat = null;
		reportTimer = null;
		exceptionTimer = null;
		
		statistics.clear();
		statistics = null;
		
		storage = null;
	}
	
	public int getGatewayCount()
	{
		return gateways.size();
	}
	
	/**
	 * Indexes the vector only, so the default gateway cannot be reached here; a bad index throws
	 * ArrayIndexOutOfBoundsException from Vector.
	 */
	public SimpleGateway getGateway(int ind)
	{
		return (SimpleGateway) gateways.elementAt(ind);
	}
	
	public Enumeration enumerateGateways()
	{
		return gateways.elements();
	}

	/**
	 * Linear search by exact name over the vector only; the default gateway is never returned, and
	 * a null name throws NullPointerException.
	 */
	public SimpleGateway findGateway(String name)
	{
		Enumeration en = gateways.elements();
		SimpleGateway gly;
		
		while (en.hasMoreElements())
		{
			if (name.equals((gly = (SimpleGateway)en.nextElement()).getName()))
			{
				return gly;
			}
		}
		
		return null;
	}
	
	/**
	 * Syncs the running gateways with the config's gateway children. A missing or empty name
	 * aborts the whole pass with false, leaving earlier entries already handled. An enabled
	 * gateway not yet loaded is loaded and started. An entry that fails to load or start, or a
	 * second default, is removed from the config so later passes do not retry it. A loaded gateway
	 * that is no longer enabled is removed and shut down.
	 */
	private boolean loadGateways(XmlTag cnfg)
	{
		SimpleGateway gly = null;
		String gwyName;
		XmlTag gwyCnfg;
		Enumeration us = cnfg.enumerateChildrenNamed("gateway");

		while (us.hasMoreElements())
		{
			gwyCnfg = (XmlTag)us.nextElement();
			
			if (null == (gwyName = gwyCnfg.getStringOr("\\.name", null)) || gwyName.length() <= 0)
			{
				SimpleLogger.log("MultiCenter(" + getName() + ").loadGateway : " + "invalid gateway name !", -9223372002495037440L);
				return false;
			}
			
			gly = findGateway(gwyName);
			
			// Enabled means an "enable" child tag is present; its value is not read.
			if ((gwyCnfg.getTag("enable") != null) ? true : false)
			{
				if (gly == null)
				{
				    // A gateway marked default is loaded only while no default gateway is set.
				    if (gwyCnfg.getTag("\\miscellaneas\\default") == null || getGateway() == null)
				    {
				    	SimpleGateway sw = loadGateway(gwyCnfg);
				    	
				        if (sw == null)
				        {
				        	// Dropping the config entry keeps the next maintenance pass from
				        	// trying this gateway again.
				        	cnfg.removeChild((TagContainer) gwyCnfg);
				        	recordEvent("exception", "fail to load gateway(" + gwyName + ") !");
				        	SimpleLogger.log("MultiCenter(" + getName() + ").loadGateway : " + "fail to load gateway !", -9223372002495037440L);
				        }
				        else if (sw.startup() == false)
				    	{
				        	cnfg.removeChild((TagContainer) gwyCnfg);
				        	recordEvent("exception", "fail to startup gateway(" + gwyName + ") !");
				        	SimpleLogger.log("MultiCenter(" + getName() + ").loadGateway : " + "fail to startup gateway !", -9223372002495037440L);
				    	}
				        else
				        {
				            SimpleLogger.log("MultiCenter(" + getName() + ").loadGateway : " + "gateway(" + gwyName + ") is loaded !", -9223372002495037440L);
				            recordEvent("success", "successfully load gateway(" + gwyName + ") !");
				        	
				        	// The default goes into the superclass slot and not the vector, so
				        	// findGateway misses it; transmitToDestination falls back to it by
				        	// name.
				        	if (gwyCnfg.getTag("\\miscellaneas\\default") != null)
				        	{
				        		setGateway(sw);
				        	}
				        	else
				        	{
				        		gateways.addElement(sw);
				        	}
				        	
				        	sw.reportStartup();
				        }
				    }
				    else
				    {
				    	// A second default entry is discarded from the config.
				    	cnfg.removeChild((TagContainer) gwyCnfg);
				    }
				}
			}
			else if (gly != null)
			{
				// The gateway is taken out of the vector first, so routing stops choosing it
				// before it shuts down.
				gateways.removeElement(gly);
				gly.shutdown();
				gly.reportShutdown();
			}
		}
		
		return true;
	}
	
	private void recordEvent(String name, String value)
	{
		notifyListeners(name, value);
	}
	
	private boolean isGatewayEnabled(XmlTag cnfg, String gwyName)
	{
		// A gateway with no matching config entry counts as disabled, so checkGateways shuts it
		// down.
		XmlTag child = (XmlTag) cnfg.findChildByNameAndAttr("gateway", "name", gwyName);
		
		return ((child != null && child.getTag("enable") != null) ? true : false) ;
	}
	
	/*
	 * 当文件配置更新时
	 * 应该将受影响的网关紧急停止
	 */
	private void checkGateways(XmlTag cnfg)
	{
		// Shuts down gateways that failed or are no longer enabled, removes those already stopped,
		// and totals queue sizes for the idle timer.
		SimpleGateway gwy;
		Enumeration en;
		int instProcessors = 0;
		int outtProcessors = 0;
		
		en = gateways.elements();
		while (en.hasMoreElements())
		{
			gwy = (SimpleGateway)en.nextElement();

			/*
			 * 校验失败或者配置文件中关于它的配置发生了变化
			 */
			if (gwy.hasFailed() || false == isGatewayEnabled(cnfg, gwy.getName()))
			{
				gwy.shutdown(); 
			}
			
			/*
			 * 停止标识被置位, 将该节点删除
			 */
			if (gwy.isStopped())
			{
				gateways.removeElement(gwy);
				SimpleLogger.log("MultiCenter(" + getName() + ").checkGateways : " + "stopped gateway has been removed !", 2305843026393563136L);
				gwy.reportShutdown();
			}
			
			// Totals include gateways removed in this pass; for example, receive queues of 3 and 0
			// give inputThroughput 3, which makes performRoutine reset exceptionTimer.
			instProcessors += gwy.getReceiveQueueSize();
			outtProcessors += gwy.getTransmitQueueSize();
		}
		
		inputThroughput = instProcessors;
		outputThroughput = outtProcessors;
	}
	
	public boolean maintenance()
	{
		XmlTag cnfg = null;
		
		try
		{   
			int i;
			long time;
			
			// Runs only with more than one vector gateway. It waits up to 60 s, sleeping 1 ms per
			// check, for the processing side to move the cursor. If the cursor never moves, it
			// mails an alert and returns false, skipping the rest of maintenance.
			if (getGatewayCount() > 1)
			{
			    i = cursor;
			    
		        time = System.currentTimeMillis();
				while (i == cursor)
				{
					if (time + 60000 < System.currentTimeMillis())
					{
						reportException();
						
						SimpleLogger.log("MultiCenter(" + getName() + ").maintenance : " + "exchanger(" + i + ") not changed for a long time !", -9223372002495037440L);
						return false;
					}

					Thread.sleep(1);
				}
			}
		}
		catch(Exception ex)
		{
			SimpleLogger.log("MultiCenter(" + getName() + ").maintenance : " + ex.getMessage(), -9223372002495037440L);
			SimpleLogger.log("MultiCenter(" + getName() + ").maintenance : " + "unexpected exit !", -9223372002495037440L);
		}
		
		// Expiry means the queues have stayed empty for the whole timeout, since performRoutine
		// resets the timer on any traffic.
		if (exceptionTimer.isExpired())
		{
			reportException();
			exceptionTimer.reset();
			
			SimpleLogger.log("MultiCenter(" + getName() + ").maintenance : " + "no input/output throughput for a long time !", -9223372002495037440L);
		}

		if (reportTimer.isExpired())
		{
			reportStatistics();
			reportTimer.reset();
		}

		// A running gateway whose own maintenance fails is shut down here, and checkGateways
		// removes it from the vector once it reports stopped.
		Enumeration en = gateways.elements();
		
		while (en.hasMoreElements())
		{
			SimpleGateway gwy = (SimpleGateway)en.nextElement();
			
			if (gwy.isRunning())
			{
				if (false == gwy.maintenance())
				{
					gwy.shutdown();
					SimpleLogger.log("MultiCenter(" + getName() + ").maintenance : " + "maintenance failed and gateway(" + gwy.getName() + ") has been shutdown !", -9223372019674906624L);
				}
			}
		}
		
		cnfg = getConfig();
		
		if (cnfg != null)
		{
			// checkGateways runs first, so a failed gateway that is still enabled and already
			// stopped is removed and then loaded again by loadGateways in the same pass.
			checkGateways(cnfg);
			
			if (loadGateways(cnfg) == false)
			{
				SimpleLogger.log("MultiCenter(" + getName() + ").maintenance : " + "fail to load gateway !", -9223372002495037440L);
				return false;
			}
		}
		
		return super.maintenance();
	}
	
	/**
	 * The report and exception timeouts are given in minutes and multiplied by 60000; the
	 * exception timeout defaults to 0 when its tag has no timeout attribute.
	 */
	private boolean loadConfig()
	{
		XmlTag cnfg;
		
		/*
		 * 读取定期报告时间间隔
		 */
		cnfg = getConfig().findTag("\\mail\\report");
		if (cnfg != null)
		{
			int days;
			
			days = cnfg.getInteger("\\.days", 14);
			if (days > 0 && days < 365)
			{
				reportDays = days;
			}

			days = cnfg.getInteger("\\.scale", 100);
			if (days > 0 && days < 65536)
			{
				flowmeterFormat.setScale(days);
			}
			
			reportTimer.setTimeout(cnfg.getLong("\\.timeout", 1440) * 60000);
		}

		cnfg = getConfig().findTag("\\mail\\exception");
		if (cnfg != null)
		{
			exceptionTimer.setTimeout(cnfg.getLong("\\.timeout", 0) * 60000);
		}
		
		return true;
	}
	
	private boolean loadStorage()
	{
		try
		{
			int size;
			// The center named "MultiCenter" gets the file "MultiCenter.s" in the work directory.
			File fl = new File(getWorkDir(), getName() + ".s");
			
			storage = new SimpleStorage(fl);
			storage.open();
			
			// The cache size defaults to 256 when the config sets none.
			size = getConfig().getInteger("\\miscellaneas\\cache", 256);
			storage.setCacheSize(size);
			
			return true;
		}
		catch (Exception ex)
		{
			SimpleLogger.log("MultiCenter(" + getName() + ").loadStroage : " + ex.getMessage(), -9223372002495037440L);
			SimpleLogger.log("MultiCenter(" + getName() + ").loadStroage : " + "unexpected exit !", -9223372002495037440L);
			
			return false;
		}
	}

	private void unloadStorage()
	{
		try
		{
			if (storage != null) storage.close();
		}
		catch (Exception ex)
		{
			SimpleLogger.log("MultiCenter(" + getName() + ").unloadStorage : " + ex.getMessage(), -9223372002495037440L);
			SimpleLogger.log("MultiCenter(" + getName() + ").unloadStorage : " + "unexpected exit !", -9223372002495037440L);
		}
	}

	/**
	 * Loads config, then storage, then starts any gateways already in the vector; their startup
	 * results are not checked.
	 */
	protected boolean prepare()
	{
		Enumeration en;
		
		if (loadConfig() == false)
		{
			SimpleLogger.log("MultiCenter(" + getName() + ").prologue : " + "fail to load config !", -9223372002495037440L);
			return false;
		}
		
		if (loadStorage() == false)
		{
			SimpleLogger.log("MultiCenter(" + getName() + ").prologue : " + "fail to load storage !", -9223372002495037440L);
			return false;
		}
		
		en = gateways.elements();
		while (en.hasMoreElements())
		{
			((SimpleGateway)en.nextElement()).startup();
		}
		
		return true;
	}

	protected void onStop()
	{
		SimpleGateway gwy;
		Enumeration en;
		
		// Shuts down only the vector gateways, then closes storage so no flux update runs after
		// it.
		en = gateways.elements();
		while (en.hasMoreElements())
		{
			gwy = (SimpleGateway)en.nextElement();
			
			gwy.shutdown();
			gwy.reportShutdown();
		}
		
		unloadStorage();
	}

	/**
	 * Finds or builds the statistics list for a pair and adds one count. A cached list is used
	 * directly. Otherwise storage gives the list ID: -1 means none yet, so a new list is created
	 * and its ID stored under the key; any other value reattaches the existing list. Exceptions
	 * are logged and swallowed, so a counting failure never fails a delivery.
	 */
	private void increaseFlux(String src, String dst)
	{
		try
		{
			FluxStatisticList list;
			String key = src + dst;
			
			list = (FluxStatisticList) statistics.get(key);;
			
			if (list == null)
			{
				long hid;
				
				hid = storage.getLongProperty(key, -1);
				
				if (hid == -1)
				{
					list = new FluxStatisticList();
					
					list.setHashStorage(storage);
					list.create();

					list.setSource(src);
					list.setDestination(dst);

			    	storage.setLongProperty(key, list.getID());
				}
				else
				{
				    list = new FluxStatisticList();
				    
				    list.setHashStorage(storage);
					list.setID(hid);
				}
				
				// The day count is applied once, when the list is cached, so a later change to
				// reportDays reaches only lists cached after it.
				list.setDays(reportDays);

				statistics.put(key, list);
			}
			
			list.increase();
		}
		catch(Exception ex)
		{
			SimpleLogger.logException(ex, -9223372019674906624L);
			SimpleLogger.log("MultiCenter(" + getName() + ").increase : " + ex.getMessage(), -9223372002495037440L);
			SimpleLogger.log("MultiCenter(" + getName() + ").increase : " + "unexpected exit !", -9223372002495037440L);
		}
	}
	
	/**
	 * Walks nested route tags, consuming the number prefix by prefix. For example, number
	 * "13912345678" with a route prefix "138;139" matches "139" at pos 0 and recurses into that
	 * route at pos 3. If no route there matches, that route's own destination children are used.
	 * An empty or null number goes straight to the source's destinations.
	 */
	private Enumeration findDestination(XmlTag src, String number, int pos)
	{
		String prefix;
		XmlTag child;
		int i, j;
		String nbrs;
		Enumeration en;
		
		if (number == null || number.length() <= 0)
		{
		    return src.enumerateChildrenNamed("destination");
		}

		en = src.enumerateChildrenNamed("route");
		while (en.hasMoreElements())
		{
			child = (XmlTag)en.nextElement();
			nbrs = child.getValue("\\.prefix");
			
			if (nbrs != null && nbrs.length() > 0)
			{
		        for (i = 0; i < nbrs.length();)
		        {
		        	// Prefixes are separated by ';', so "138; 139" yields "138" and then " 139",
		        	// which trim() turns into "139".
		        	j = nbrs.indexOf(';', i);
		        	if (j > 0)
		        	{
		        		prefix = nbrs.substring(i, j);
		        		i = j + 1;
		        	}
		        	else
		        	{
		        		prefix = nbrs.substring(i);
		        		i = nbrs.length();
		        	}
		        	
		        	prefix = prefix.trim();
		            
		        	// "*" matches only when the whole number has been consumed, which lets a route
		        	// hold destinations for an exact number.
		        	if (prefix.equals("*") && pos == number.length())
		        	{
		        		return child.enumerateChildrenNamed("destination");
		        	}
		        	
		        	if (number.startsWith(prefix, pos))
		        	{
		        		return findDestination(child, number, pos + prefix.length());
		        	}
		        }
			}
		}

		return src.enumerateChildrenNamed("destination");
	}
	
	/**
	 * Polls the gateway's transmit queue every 1 ms for up to about 1 s; if it stays full, the
	 * message is not queued and false is returned.
	 */
	private boolean sendThrough(Message3 msg, SimpleGateway gly)
	{
		try
		{
		    long time = System.currentTimeMillis();
		    while (gly.canAddTransmitMessage() == false)
		    {
		    	if (time + 1000 < System.currentTimeMillis())
		    	{
		    		SimpleLogger.log("MultiCenter(" + getName() + ").transmit : " + "destination(" + gly.getName() + ") is blocked !", -9223372002495037440L);
		    		return false;
		    	}
		    	
		    	Thread.sleep(1);
		    }

		    gly.addTransmitMessage(msg);

	    	return true;
		}
		catch(Exception ex)
		{
			SimpleLogger.logException(ex, -9223372019674906624L);
			SimpleLogger.log("MultiCenter(" + getName() + ").transmit : " + ex.getMessage(), -9223372002495037440L);
			SimpleLogger.log("MultiCenter(" + getName() + ").transmit : " + "unexpected exit !", -9223372002495037440L);
			
			return false;
		}
	}
	
	private boolean transmitToDestination(Message3 msg, String dstn)
	{
		// Vector gateways are tried first; the default gateway is used only when its name equals
		// dstn.
		SimpleGateway gly = findGateway(dstn);
		
		if (gly == null)
		{
			gly = getGateway();
			if (gly == null || dstn.equals(gly.getName()) == false)
			{
			    SimpleLogger.log("MultiCenter(" + getName() + ").transmit : " + "no such destination(" + dstn + ") !", -9223372002495037440L);
			    return false;
			}
		}
		
	    return sendThrough(msg, gly);
	}
	
	private boolean transmitSourceCopy(Message3 msg)
	{
		// A null or empty copy target sends nothing and counts as success; callers ignore the
		// result, so a failed copy does not stop the main send.
		String src = msg.getSourceCopy();
	
		if (src != null && src.length() > 0)
		{
			if (transmitToDestination(msg, src) == false)
			{
				SimpleLogger.log("MultiCenter(" + getName() + ").transmitSourceCopy : " + "fail to copy source(" + src + ") !", -9223372002495037440L);
				return false;
			}
		}
		
		return true;
	}
	
	private boolean transmitDestinationCopy(Message3 msg)
	{
		// Works like transmitSourceCopy, but reads the destination copy target.
		String dst = msg.getDestinationCopy();

		if (dst != null && dst.length() > 0)
		{
			if (transmitToDestination(msg, dst) == false)
			{
				SimpleLogger.log("MultiCenter(" + getName() + ").transmitDestinationCopy : " + "fail to copy destination(" + dst + ") !", -9223372002495037440L);
				return false;
			}
		}
		
		return true;
	}
	
	/*
	 * 分发消息
	 */
	private boolean distribute(Message3 msg, String dstn)
	{
		// Looks up the source entry by the message's source name and sends the source copy. It
		// then sends the same message object to each destination from findDestination, overwriting
		// its destination each time. The first failed send returns false, with earlier
		// destinations already sent. It returns true only when at least one destination entry was
		// enumerated and no send failed.
		String tmp;
		String name;
		XmlTag src;
		Enumeration en;
		TagContainer cnfg;
		XmlTag dst;
		
		/*
		 * 读取配置信息
		 */
		cnfg = getConfig();
		if (cnfg == null)
		{
			SimpleLogger.log("MultiCenter(" + getName() + ").distribute : " + "null config of center !", -9223372002495037440L);
			return false;
		}

		/*
		 * 读取源设定
		 */
		src = (XmlTag) cnfg.findChildByNameAndAttr("source", "name", msg.getSource());
		if (src == null)
		{
			SimpleLogger.log("MultiCenter(" + getName() + ").distribute : " + "fail to get source !", -9223372002495037440L);
			return false;
		}
		msg.setSourceGatewayType((tmp = src.getValue("\\.copy")));
		transmitSourceCopy(msg);
	
		dst = null;
		en = findDestination(src, dstn, 0);
		while (en.hasMoreElements())
		{
			/*
			 * 读取目的地设定
			 */
			dst = (XmlTag) en.nextElement();
			name = dst.getValue("\\.name");
			if (null == name || name.length() <= 0)
			{
				// An entry without a name is removed from the config so it is skipped on later
				// messages too.
				src.removeChild((TagContainer) dst);
				SimpleLogger.log("MultiCenter(" + getName() + ").distribute : " + "fail to get source name !", 4611686052787126272L);
				continue;
			}
			msg.setDestination(name);

			/*
			 * 读取报告设定
			 */
            tmp = dst.getStringOr("\\.report", "");
            // Only the exact strings "true" and "false" change the report flag; any other value
            // keeps whatever the previous destination or the sender set.
            if (tmp.equals("true"))
            {
            	msg.setReportRequested(true);
            }
            else if (tmp.equals("false"))
            {
            	msg.setReportRequested(false);
            }
            
			/*
			 * 读取目的地设定
			 */
			msg.setDestinationGatewayType((tmp = dst.getValue("\\.copy")));
			transmitDestinationCopy(msg);
			
			/*
			 * 发送消息
			 */
	    	if (transmitToDestination(msg, name) == false)
	    	{
	    		SimpleLogger.log("SimpleMessage@ " + msg.getMessageId() + " : " + "fail to distribute message !", 18014398509481984L);
				return false;
			}
	    	
	    	// Flux is counted per destination, and only after a successful send.
	    	increaseFlux(msg.getSource(), name);
		}
		
		return (dst != null);
	}
	
	/*
	 * 消息路由
	 */
	private boolean routeMessage(Message3 msg)
	{
		// Only the first destination number drives routing; any further numbers are ignored here.
		if (msg.getDestinationNumberCount() <= 0)
		{
			SimpleLogger.log("SimpleMessage@(" + msg.getMessageId() + ") : " + "no specified destinations !", 18014398509481984L);
			return false;
		}
		
		return distribute(msg, msg.getDestinationNumber(0));
	}
	
	public String getReport()
	{
		try
		{
		    FluxStatisticList list;
		    String text = "";
		    boolean bMessage = false;

		    // Each list's HTML is followed by the format's own HTML and a rule line; the result is
		    // null if any part throws.
		    Enumeration en = statistics.elements();
		    while (en.hasMoreElements())
		    {
		    	list = (FluxStatisticList)en.nextElement();

		    	text += list.getHTML(flowmeterFormat);
		    	text += flowmeterFormat.getHTML();
		        text += "<hr>\r\n";

		        bMessage = true;
		    }

		    if (bMessage == false)
		    {
		        text += "<center><font face=\"幼圆\" size=\"6\" color=\"#FF0000\">没有消息(No message availiable)</font></center>\r\n";
		    }

		    return text;
	    }
		catch(Exception ex)
		{
			SimpleLogger.log("MultiCenter(" + getName() + ").getReport : " + ex.getMessage(), -9223372002495037440L);
			SimpleLogger.log("MultiCenter(" + getName() + ").getReport : " + "unexpected exit !", -9223372002495037440L);
			
			return null;
		}		
	}
	
	public boolean reportStatistics()
	{
		try
		{
		    // Sends only when the config has both mail and mail/report tags; otherwise it returns
		    // true without sending anything.
		    XmlTag cnfg = getConfig().getTag("mail");
		    if (cnfg != null && (cnfg.getTag("report") != null))
		    {
		        if (SimpleMail.sendReport(cnfg, "Report of system in recent days !", MailTemplates.systemReportHtml(this)) == false)
		        {
		    		SimpleLogger.log("MultiCenter(" + getName() + ").reportStatistic : " + "fail to daily report !", -9223372002495037440L);
		    		return false;
		        }

		    	SimpleLogger.log("MultiCenter(" + getName() + ").reportStatistic : " + "daily report was sent !", 1152921538966585344L);
		    }

		    return true;
        }
        catch(Exception ex)
        {
			SimpleLogger.log("MultiCenter(" + getName() + ").reportStatistic : " + ex.getMessage(), -9223372002495037440L);
			SimpleLogger.log("MultiCenter(" + getName() + ").reportStatistic : " + "unexpected exit !", -9223372002495037440L);
			
		    return false;
        }
	}
	
	public boolean reportException()
	{
		try
		{
			String text;
		    XmlTag cnfg = getConfig().getTag("mail");
		    
		    if (cnfg != null && (cnfg.getTag("exception") != null))
		    {
		    	// The subject shows the timeout in minutes, so 900000 ms reads as 15.
		    	String subject = "MultiCenter(name=\"" + getName() + "\") has no throughput for " + (exceptionTimer.getTimeout() / 60000) + " minutes !";
		    	
		    	text = MailTemplates.dataExchangeIdleMail(getName());
		    	if (text == null || text.length() <= 0)
		    	{
		    		SimpleLogger.log("MultiCenter(" + getName() + ").reportException : " + "fail to load html !", -9223372002495037440L);
		    		return false;
		    	}
		    	
		        if (SimpleMail.sendReport(cnfg, subject, text) == false)
		        {
		    		SimpleLogger.log("MultiCenter(" + getName() + ").reportException : " + "fail to report exception !", -9223372002495037440L);
		    		return false;
		        }

		    	SimpleLogger.log("MultiCenter(" + getName() + ").reportException : " + "alert mail was sent !", 1152921538966585344L);
		    }

		    return true;
        }
        catch(Exception ex)
        {
			SimpleLogger.log("MultiCenter(" + getName() + ").reportException : " + ex.getMessage(), -9223372002495037440L);
			SimpleLogger.log("MultiCenter(" + getName() + ").reportException : " + "unexpected exit !", -9223372002495037440L);
			
		    return false;
        }
	}
	
    /**
     * Hands out gateways in turn: with vector [A, B] the order is A (cursor 1), B (cursor 2), then
     * the default (cursor 0). The cursor moves even when null is returned, which happens when the
     * default is missing or the chosen gateway has nothing to poll.
     */
    private SimpleGateway nextGateway()
    {
    	SimpleGateway t;
    	
    	if (cursor < gateways.size())
    	{
    		t = (SimpleGateway)gateways.elementAt(cursor);
    		cursor++;
    	}
    	else
    	{
    		t = getGateway();
    		cursor = 0;
    	}
    	
    	if (t != null && t.canPollReceiveMessage())
    	{
    		return t;
        }
    	else
    	{
    		return null;
    	}
    }
    
	protected boolean performRoutine()
	{
		try
		{
			// Any queued traffic counts as activity and restarts the idle alert timer.
			if (inputThroughput > 0 || outputThroughput > 0)
			{
				exceptionTimer.reset();
			}
			
			return super.performRoutine();
		}
		catch(Exception ex)
		{
			SimpleLogger.log("MultiCenter(" + getName() + ").routine : " + ex.getMessage(), -9223372002495037440L);
			SimpleLogger.log("MultiCenter(" + getName() + ").routine : " + "unexpected exit !", -9223372002495037440L);

			return false;
		}
	}

	/**
	 * Handles one message per call and returns true unless an exception escapes; a null gateway or
	 * an empty poll just ends the turn.
	 */
	protected boolean performProcess()
	{
		try
    	{
			SimpleGateway gly = nextGateway();
	    	if (gly == null)
	    	{
	    		return true;
	    	}
	    	
	    	Message3 msg = gly.pollReceiveMessage();
	    	if (msg == null)
	    	{
	    		SimpleLogger.log("MultiCenter(" + getName() + ").process : " + "fail to read message !", -9223372002495037440L);
	    		return true;
	    	}
	    	
	    	/*
	    	 * 消息有源
	    	 */
	    	String src = msg.getSource();
	    	// A message that already has a source is sent back to the gateway with that name, and
	    	// the pair is counted from the polling gateway to it.
	    	if (src != null && src.length() > 0)
	    	{
	    		transmitDestinationCopy(msg);
	    		
	    		boolean ok;
	    		ok = transmitToDestination(msg, src);
	    		if (ok)
	    		{
	    			increaseFlux(gly.getName(), src);
	    		}
	    		
	    		SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ") : " + (msg.isReport() ? "report/" : "message/") + gly.getName() + "(" + msg.getSourceAddress() + ")" + "/" + src + "(" + msg.getDestinationAddress() + ") " + (ok ? "succeeded !" : "failed !"), 18014398509481984L);
	    		recordEvent(">>>>>>>>", (msg.isReport() ? "report" : "message") + "(" + msg.getMessageId() + "): " + (ok ? "reply to " + src : "fail to reply(" + src + ")"));
	    		
	    		return true;
	    	}

	    	// Stamping the polling gateway as source lets a NOROUTE report and source copies find
	    	// their way back.
	    	msg.setSource(gly.getName());
    		recordEvent("<<<<<<<<", (msg.isReport() ? "report" : "message") + "(" + msg.getMessageId() + "): " + "comes from " + gly.getName());
    		
	    	/*
	    	 * 消息有目的地
	    	 */
	    	String dst = msg.getDestination();
	    	if (dst != null && dst.length() > 0)
	    	{
	    		transmitSourceCopy(msg);

	    		boolean ok;
	    		ok = transmitToDestination(msg, dst);
	    		if (ok)
	    		{
	    			increaseFlux(gly.getName(), dst);
	    		}

	    		SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ") : " + (msg.isReport() ? "report/" : "message/") + gly.getName() + "(" + msg.getSourceAddress() + ")" + "/" + dst + "(" + msg.getDestinationAddress() + ") " + (ok ? "succeeded !" : "failed !"), 18014398509481984L);
	    		recordEvent(">>>>>>>>", (msg.isReport() ? "report" : "message") + "(" + msg.getMessageId() + "): " + (ok ? "destinate to " + dst : "fail to destination(" + dst + ")"));

	    		return true;
	    	}

	    	/*
	    	 * 发送到被动路由
	    	 */
	    	boolean ok;;
	    	
	    	// With no explicit destination, the config's source and route tables decide where the
	    	// message goes.
	    	ok = routeMessage(msg);
    		if (ok == false)
    		{
    			SimpleLogger.log("MultiCenter(" + getName() + ").process : " + "fail to distribute message !", 4611686052787126272L);
    			// A failed ordinary message that asks for a report is turned into a NOROUTE status
    			// report and sent back to its source gateway; the result of that send is not
    			// checked.
    			if ((msg.isReport() == false) && msg.wantsReport())
    			{
    				msg.setReport(true);
    				msg.setStatus("NOROUTE");
    				msg.setStatusTime(new TimeStamp().toCompactString());

    				transmitToDestination(msg, msg.getSource());
    			}
    		}
    		
    		SimpleLogger.log("SimpleMessage(" + msg.getMessageId() + ") : " + (msg.isReport() ? "report/" : "message/") + gly.getName() + "(" + msg.getSourceAddress() + ")" + "/" + msg.getDestination() + "(" + msg.getDestinationAddress() + ") " + (ok ? "succeeded !" : "failed !"), 18014398509481984L);
    		recordEvent("exception", (msg.isReport() ? "report" : "message") + "(" + msg.getMessageId() + "): " + (ok ? "passitive to " + msg.getDestination() : "fail on passitive route"));
    		
    		return true;
    	}
		catch(Exception ex)
    	{
			SimpleLogger.logException(ex, -9223372019674906624L);
			SimpleLogger.log("MultiCenter(" + getName() + ").process : " + ex.getMessage(), -9223372002495037440L);
			SimpleLogger.log("MultiCenter(" + getName() + ").process : " + "unexpected exit !", -9223372002495037440L);
			
	    	return false;
    	}
	}
	
	public void fillProperties(Properties props)
	{
		super.fillProperties(props);
		
		// Reports paused as true when the superclass status is 0.
		props.put("paused", Boolean.toString(getStatus() == 0));
		props.put("input throughput", Integer.toString(inputThroughput));
		props.put("output throughput", Integer.toString(outputThroughput));
	}

	public static void main(String[] args)
	{
		BannerUtil.printBanner("Multi Center 1.0");
		String directory = System.getProperty("user.dir");
		// The config path comes from the first argument, or defaults to config.xml in the working
		// directory.
		File config = (args.length > 0) ? new File(args[0]) : new File(directory, "config.xml");
		XmlTag xml = config.isFile() ? XmlLoader.loadXml(config) : null;
		if (xml == null || SimpleLogger.start(-1L) == false)
		{
			System.out.println("MultiCenter.main : fail to load config file or log !");
			return;
		}
		// The process power defaults to 4 when the config root has no power attribute.
		ProcessManager.setPower(xml.getInteger("\\.power", 4));
		ProcessManager.ensureManagerRunning();
		try
		{
			MultiCenter center = new MultiCenter();
			center.setWorkDir(new File(directory));
			center.setConfig(xml);
			center.setMaximum(-1);
			SimpleLogger.log("MultiCenter.main : system startup !", 1152921538966585344L);
			if (center.startup())
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
				// Runs maintenance about every 30 ms until the center stops or "exit" is typed;
				// ready() keeps the stdin read from blocking the loop.
				while (center.isRunning() && !isTerminated())
				{
					center.maintenance();
					if (reader.ready() && "exit".equals(reader.readLine())) break;
					Thread.sleep(30L);
				}
			}
			// Shutdown runs even when startup fails, and the process then ends with exit code 0
			// after the logger stops.
			center.shutdown();
			SimpleLogger.log("MultiCenter.main : system shutdown !", 34359738368L);
		}
		catch (Exception ex)
		{
			SimpleLogger.log("MultiCenter.main : " + ex.getMessage(), -9223372002495037440L);
		}
		ProcessManager.shutdown();
		SimpleLogger.stop();
		System.exit(0);
	}
}
