/*
 * Supplies the shared base for the gateway's receiver and transmitter: the owner, a working
 * directory, a request and a response QueueCache, expiration and retry settings, a flow meter and
 * task counters. startup loads both queues from the owner's config into subdirectories of the
 * working directory and starts them, performRoutine fails as soon as either queue stops running,
 * and shutdown stops both. Subclasses set the directory before calling startup, and report
 * counters and settings through printStatus and fillProperties.
 */
package com.zalrelia.gateway.packet;

import com.zalrelia.FlowMeter;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.TaskCounter;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.cache.QueueCache;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Base Gateway transactor class
 */
public class GatewayTransactor extends SimpleProcess
{
	protected PacketGateway	owner;
	/**
	 * Defaults to the current directory "." until setDirectory is called; startup creates the
	 * request and response subdirectories here.
	 */
	private File directory;
	protected QueueCache requestQueue;
	protected QueueCache responseQueue;
	/**
	 * A value of zero or less is reported by fillProperties as no limitation.
	 */
	private long expirationMillis;
	/**
	 * Subclasses copy this into a message whose own retry count is still negative; zero or less is
	 * reported as no retry.
	 */
	private int	retryCount;
	protected FlowMeter flowControl;
	private TaskCounter	statistics;

	public GatewayTransactor(PacketGateway owner)
	{
		this.owner	= owner;

		setName(owner.getName2()+".transactor");

		directory	= new File(".");
		flowControl	= new FlowMeter(0);
		statistics	= new TaskCounter();
	}

	public void finalize()
	{
		super.finalize();

		owner	= null;
		directory	= null;
		requestQueue	= null;
		responseQueue	= null;
		flowControl	= null;
		statistics	= null;
	}

	/**
	 * Returns null when no owner is set, which makes startup fail at its first check.
	 */
	public XmlTag getConfig()
	{
		if (owner != null)
			return (owner.getConfig());
		else
			return (null);
	}

	public void setDirectory(File directory)
	{
		this.directory	= directory;
	}

	public QueueCache getRequestQueue()
	{
		return (requestQueue);
	}

	public QueueCache getResponseQueue()
	{
		return (responseQueue);
	}

	public long getExpirationMillis()
	{
		return (expirationMillis);
	}

	public void setExpirationMillis(long expirationMillis)
	{
		this.expirationMillis	= expirationMillis;
	}

	public int getRetryCount()
	{
		return (retryCount);
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount	= retryCount;
	}

	public void countRequest()
	{
		statistics.incrementTotal();
	}

	public void countSuccess()
	{
		statistics.incrementDone();
	}

	public void countFailure()
	{
		statistics.incrementFailed();
	}

	/**
	 * Returns the statistics counter's pending value, which the transmitter compares between flow
	 * samples.
	 */
	public int getWaitCount()
	{
		return (statistics.getPending());
	}

	/**
	 * Returns false at the first missing tag, directory that cannot be created, queue that cannot
	 * be loaded or queue that fails to start. A queue built before such a failure stays in its
	 * field, which is why shutdown checks each for null. Both subclasses read the same
	 * "\\receive\\request" and "\\receive\\response" tags and differ only by directory.
	 */
	public boolean startup()
	{
		XmlTag tag	= getConfig();

		if (tag == null)
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").startup : config is null !",-9223372019674906624L);
			return (false);
		}

		XmlTag reqTag	= tag.findTag("\\receive\\request");
		if (reqTag == null)
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").startup : no config for request queue !",-9223372019674906624L);
			return (false);
		}
		File requestDir	= new File(directory,"request");
		if (!requestDir.exists() && !requestDir.mkdir())
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").startup : fail to create request directory !",-9223372019674906624L);
			return (false);
		}
		requestQueue	= QueueCache.load(reqTag,requestDir);
		if (requestQueue == null)
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").startup : fail to load request queue !",-9223372019674906624L);
			return (false);
		}

		XmlTag repTag	= tag.findTag("\\receive\\response");
		if (repTag == null)
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").startup : no config for response queue !",-9223372019674906624L);
			return (false);
		}
		File responseDir	= new File(directory,"response");
		if (!responseDir.exists() && !responseDir.mkdir())
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").startup : fail to create response directory !",-9223372019674906624L);
			return (false);
		}
		responseQueue	= QueueCache.load(repTag,responseDir);
		if (responseQueue == null)
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").startup : fail to load response queue !",-9223372019674906624L);
			return (false);
		}

		// Queues are named and started only after both have loaded, so a load failure leaves
		// neither one started.
		requestQueue.setName(getName2()+".requestQueue");
		if (!requestQueue.startup())
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").startup : fail to startup request queue !",-9223372019674906624L);
			return (false);
		}

		responseQueue.setName(getName2()+".responseQueue");
		if (!responseQueue.startup())
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").startup : fail to startup response queue !",-9223372019674906624L);
			return (false);
		}

		return (super.startup());
	}

	public void shutdown()
	{
		super.shutdown();

		if (requestQueue != null)
			requestQueue.shutdown();

		if (responseQueue != null)
			responseQueue.shutdown();
	}

	/**
	 * Expects startup to have succeeded, since both queues are used without a null check.
	 */
	protected boolean performRoutine()
	{
		if (!requestQueue.isRunning())
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").rotuine : request queue stopped unexpectedly !",-9223372019674906624L);
			return (false);
		}
		if (!responseQueue.isRunning())
		{
			SimpleLogger.log("GatewayTransactor("+getName2()+").rotuine : response queue stopped unexpectedly !",-9223372019674906624L);
			return (false);
		}
		return (true);
	}

	/**
	 * Each field is padded with spaces to at least 10 characters and never cut, so a total of 42
	 * prints as "T42" plus seven spaces, while a longer value pushes the later columns along.
	 */
	public void printStatus(String tag, PrintWriter out)
	{
		String output	= tag;
		while (output.length() < 10)
			output	+= " ";
		out.print(output);

		output	= "T"+Integer.toString(statistics.getTotal());
		while (output.length() < 10)
			output	+= " ";
		out.print(output);

		output	= "S"+Integer.toString(statistics.getDone());
		while (output.length() < 10)
			output	+= " ";
		out.print(output);

		output	= "F"+Integer.toString(statistics.getFailed());
		while (output.length() < 10)
			output	+= " ";
		out.print(output);

		output	= "W"+Integer.toString(statistics.getPending());
		while (output.length() < 10)
			output	+= " ";
		out.print(output);

		output	= "MF"+Integer.toString(flowControl.getMaximum());
		while (output.length() < 10)
			output	+= " ";
		out.print(output);

		output	= "CF"+Integer.toString(flowControl.getCurrent());
		while (output.length() < 10)
			output	+= " ";
		out.print(output);

		out.println("");

		requestQueue.dumpStatus("reqQueue",out);
		out.println("");
		responseQueue.dumpStatus("repQueue",out);
	}

	public void fillProperties(Properties properties)
	{
		properties.put("total count",Integer.toString(statistics.getTotal()));
		properties.put("success count",Integer.toString(statistics.getDone()));
		properties.put("failure count",Integer.toString(statistics.getFailed()));
		properties.put("wait count",Integer.toString(statistics.getPending()));

		if (expirationMillis <= 0)
			properties.put("expiration","no limitation");
		else
			properties.put("expiration",Long.toString(expirationMillis/1000)+"s");

		if (retryCount <= 0)
			properties.put("retry count","no retry");
		else
			properties.put("retry count",Integer.toString(retryCount));

		properties.put("maximum flux",Integer.toString(flowControl.getMaximum()));
		properties.put("current flux",Integer.toString(flowControl.getCurrent()));
	}
}
