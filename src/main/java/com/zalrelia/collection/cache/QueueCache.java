/*
 * Buffers messages in two bounded in-memory queues, with a flow meter on each side. put enqueues
 * on the input queue and counts in, and take counts out and dequeues from the output queue.
 * performProcess shifts at most one message between the queues per call, and performRoutine
 * samples both meters. put, take and performProcess are synchronized on the instance, so a move
 * never interleaves with a put or take. load picks the memory, file or directory variant from an
 * XmlTag, then applies the cache limit, flux maximum and interval.
 */
package com.zalrelia.collection.cache;

import com.zalrelia.FlowMeter;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.queue.Queue;
import com.zalrelia.collection.queue.VectorQueue;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public class QueueCache extends SimpleProcess
{
	protected Queue inputQueue;
	protected Queue outputQueue;

	protected FlowMeter inputCache;
	protected FlowMeter outputCache;

	public QueueCache()
	{
		super();

		setName("QueueCache");

		inputQueue = new VectorQueue();
		outputQueue = new VectorQueue();

		inputCache = new FlowMeter();
		outputCache = new FlowMeter();
	}

	/**
	 * Runs the superclass finalizer first, then drops every reference; the two flux getters check
	 * for the nulled meters and return 0.
	 */
	public void finalize()
	{
		super.finalize();

		inputQueue = null;
		outputQueue = null;

		inputCache = null;
		outputCache = null;
	}

	public int size() { return inputQueue.getCount() + outputQueue.getCount(); }
	public int capacity() { return inputQueue.getMaximum() + outputQueue.getMaximum(); }

	public int getInputFlux() { if (inputCache != null) return inputCache.getCurrent(); else return 0; }
	public int getOutputFlux() { if (outputCache != null) return outputCache.getCurrent(); else return 0; }

	/**
	 * Integer division halves the total, so an odd value loses one: setCapacity(9) gives each
	 * queue 4, and capacity() then reports 8.
	 */
	public void setCapacity(int capacity)
	{
		inputQueue.setMaximum(capacity / 2);
		outputQueue.setMaximum(capacity / 2);
	}

	protected boolean performRoutine()
	{
		inputCache.sample(); outputCache.sample();

		return true;
	}

	protected synchronized boolean performProcess()
	{
		try
		{
			// When both queue checks pass, one message moves from the input queue to the output
			// queue; otherwise nothing changes and true is still returned.
			if (!inputQueue.isFull() && !outputQueue.isEmpty())
				outputQueue.enqueue(inputQueue.dequeue());

			return true;
		}
		catch (Exception e)
		{
			SimpleLogger.logException(e, -9187343239835811840L);
			SimpleLogger.log("QueueCache(" + getName2() + ").process : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("QueueCache(" + getName2() + ").process : " + "unexpected exit !", -9187343239835811840L);
		}

		return false;
	}

	/**
	 * Unlike setCapacity, the full limit goes to each queue and each meter, so setCacheLimit(8)
	 * makes capacity() report 16.
	 */
	public void setCacheLimit(int limit)
	{
		inputQueue.setMaximum(limit); outputQueue.setMaximum(limit);
		inputCache.setMaximum(limit); outputCache.setMaximum(limit);
	}

	/**
	 * Messages counted in minus messages counted out: 10 puts and 7 takes give 3.
	 */
	public long getCachedSize() { return inputCache.getTotal() - outputCache.getTotal(); }

	public boolean isWritable() { if (inputQueue.isEmpty()) return false; else return true; }
	public boolean isReadable() { if (outputQueue.isFull()) return false; else return true; }

	public synchronized void put(Object message)
	{
		inputQueue.enqueue(message); inputCache.increment();
	}

	public synchronized Object take()
	{
		// The output meter is bumped before dequeue runs, so a take whose dequeue throws is still
		// counted.
		outputCache.increment(); return outputQueue.dequeue();
	}

	public String toXml()
	{
		String result = "";

		result += "<queue size=\"" + size() + "\" capacity=\"" + capacity() + "\">";

		result += "<input used=\"" + inputQueue.getCount() + "\" cache=\"" + inputQueue.getMaximum() + "\">" + inputCache.toXmlString() + "</input>";
		result += "<output used=\"" + outputQueue.getCount() + "\" cache=\"" + outputQueue.getMaximum() + "\">" + outputCache.toXmlString() + "</output>";

		result += SimpleProcess.buildXml(this);

		result += "</queue>";

		return result;
	}

	/**
	 * Each field is right-padded with spaces to a fixed width but never cut, so a long value
	 * pushes the following columns to the right.
	 */
	public void dumpStatus(String tag, PrintWriter writer)
	{
		while (tag.length() < 10) tag += " "; writer.print(tag);

		String name = getClass().getName(); name = name.substring(name.lastIndexOf('.') + 1);

		while (name.length() < 20) name += " "; writer.print(name);

		String buffer = "S" + Integer.toString(size());
		while (buffer.length() < 10) buffer += " "; writer.print(buffer);

		buffer = "C" + Integer.toString(capacity());
		while (buffer.length() < 10) buffer += " "; writer.print(buffer);

		buffer = "CUI" + Integer.toString(inputQueue.getCount());
		while (buffer.length() < 10) buffer += " "; writer.print(buffer);

		buffer = "CUO" + Integer.toString(outputQueue.getCount());
		while (buffer.length() < 10) buffer += " "; writer.print(buffer);

		// TC is the mean of both meter totals: 10 in and 6 out print as TC8.
		buffer = "TC" + Long.toString((inputCache.getTotal() + outputCache.getTotal()) / 2L);
		while (buffer.length() < 9) buffer += " "; writer.print(buffer);

		writer.println("");

		// Ten spaces match the padded tag width, so the meter summaries line up under the class
		// name.
		writer.print("          "); inputCache.printSummary("I", writer); outputCache.printSummary("O", writer);
	}

	public void fillProperties(Properties properties)
	{
		String name = getClass().getName(); name = name.substring(name.lastIndexOf('.') + 1);

		properties.put("class name", name);

		properties.put("readable", isReadable() ? "true" : "false");
		properties.put("writable", isWritable() ? "true" : "false");

		properties.put("size", Integer.toString(size()));

		int capacity = capacity();

		// A negative combined maximum is reported as no limitation rather than as a number.
		properties.put("capacity", capacity < 0 ? "no limitation" : Integer.toString(capacity));

		properties.put("usage", Long.toString(inputCache.getTotal() + outputCache.getTotal()));

		properties.put("used input cache", Integer.toString(inputQueue.getCount()));
		properties.put("input peak flux", Integer.toString(inputCache.getPeak()));
		properties.put("input flux", Integer.toString(inputCache.getCurrent()));

		properties.put("used output cache", Integer.toString(outputQueue.getCount()));
		properties.put("output peak flux", Integer.toString(outputCache.getPeak()));
		properties.put("output flux", Integer.toString(outputCache.getCurrent()));
		properties.put("cached size", Long.toString(getCachedSize()));
	}

	public static QueueCache load(XmlTag queueTag, File cacheDirectory)
	{
		// memory must match exactly, while file and directory are prefixes and a .message suffix
		// selects the message variant, so memory.message falls through to unsupported.
		String type = queueTag.getValue("\\.type");

		if ((type != null) && (type.length() > 0))
		{
			QueueCache queue;

			if (type.equals("memory"))
				queue = new QueueCache();
			else if (type.startsWith("file"))
			{
				// Defaults to 4096; below 256 the failure is logged and load returns null.
				int blockSize = queueTag.getInteger("\\.size", 4096);

				if (blockSize < 256)
				{
					SimpleLogger.log("QueueCache.loadQueueCache : block size should be greater than 256 !", -9187343239835811840L);

					return null;
				}

				// The queue file sits in the cache directory and is named after the tag plus .q.
				File queueFile = new File(cacheDirectory, queueTag.getName() + ".q");

				if (type.endsWith(".message"))
					queue = new MessageFileCache2(queueFile, blockSize);
				else
					queue = new FileQueueCache(queueFile, blockSize);

				((FileQueueCache)queue).setPersistent(queueTag.getBoolean("\\.persistent", false));
				((FileQueueCache)queue).setRemovable(queueTag.getBoolean("\\.removable", false));
			}
			else if (type.startsWith("directory"))
			{
				if (type.endsWith(".message"))
					queue = new MessageFileCache(cacheDirectory);
				else
					queue = new DirectoryQueueCache(cacheDirectory);

				((DirectoryQueueCache)queue).setPersistent(queueTag.getBoolean("\\.persistent", false));
				((DirectoryQueueCache)queue).setRemovable(queueTag.getBoolean("\\.removable", false));
			}
			else
			{
				SimpleLogger.log("QueueCache.loadQueueCache : queue(type=\"" + type + "\") not supported !",
					-9187343239835811840L);

				return null;
			}

			// Omitted settings default to a cache limit of 8, a flux maximum of -1 and an interval
			// of 1 scaled by 1000; an interval of 5 becomes 5000.
			queue.setCacheLimit(queueTag.getInteger("\\.cache", 8));
			queue.setMaximum(queueTag.getInteger("\\.flux", -1));
			queue.setInterval(queueTag.getLong("\\.interval", 1L) * 1000L);

			return queue;
		}
		else
			SimpleLogger.log("QueueCache.loadQueueCache : invalid type !", -9187343239835811840L);

		return null;
	}
}
