package com.zalrelia;

import java.io.PrintWriter;

/**
 * Show flow on some periods.
 */
public class FlowMeter extends Timeout
{
	/**
	 * Accumulated total, none period.
	 */
	private long total = 0;
	/**
	 * Maximum count, negative is no limit.
	 */
	private int maximum = -1;
	/**
	 * Peak count.
	 */
	private int peak = 0;
	/**
	 * Current count.
	 */
	private int current = 0;
	/**
	 * Accumulated count.
	 */
	private int count = 0;

	/**
	 * Constructor,  use 1 second as default period.
	 */
	public FlowMeter()
	{
		// A period of 1000 ms for Timeout.
		super(1000L);
	}

	/**
	 * Constructor.
	 *
	 * @param maximum maximum limit.
	 */
	public FlowMeter(int maximum)
	{
		super(1000L);
		this.maximum = maximum;
	}

	/**
	 * Get accumulated total.
	 *
	 * @return total count.
	 */
	public long getTotal()
	{
		return total;
	}

	/**
	 * Get maximum limit.
	 *
	 * @return max.
	 */
	public int getMaximum()
	{
		return maximum;
	}

	/**
	 * Set maximum limit.
	 *
	 * @param maximum maximum limit.
	 */
	public void setMaximum(int maximum)
	{
		this.maximum = maximum;
	}

	/**
	 * Get peak count.
	 *
	 * @return peak count.
	 */
	public int getPeak()
	{
		return peak;
	}

	/**
	 * Get current count.
	 *
	 * @return current count.
	 */
	public int getCurrent()
	{
		return current;
	}

	/**
	 * Increase count by 1.
	 */
	public synchronized void increment()
	{
		// count resets each period; total never resets.
		count++;
		total++;
	}

	/**
	 * Add count by a value.
	 *
	 * @param x the increment.
	 */
	public synchronized void add(int x)
	{
		count += x;
		total += x;
	}

	/**
	 * Check limit.
	 *
	 * @return true is limit got.
	 */
	public boolean isLimitReached()
	{
		// Compares the count of the running period, not current. A negative maximum disables the
		// limit; 0 is reached at once.
		if (maximum >= 0 && count >= maximum)
			return true;
		else
			return false;
	}

	/**
	 * Update current and peak counts.
	 */
	public synchronized void sample()
	{
		// Does nothing before the period expires. If sampled late, current covers the whole time
		// since the last restart.
		if (!this.isExpired())
			return;  // period not over yet

		current = count;
		if (current > peak)
		{
			peak = current;
		}

		// restart period
		count = 0;
		super.restart();
	}

	/**
	 * Output in XML.
	 *
	 * @return formated string.
	 */
	public String toXmlString()
	{
		return FlowMeter.toXml(this);
	}

	/**
	 * Describe oneself with a prefix.
	 *
	 * @param prefix  prefix placed on left.
	 * @param pw  where description is written in.
	 */
	public void printSummary(String prefix, PrintWriter pw)
	{
		String output;

		output = "M" + prefix + ": ";
		output += this.maximum;
		// Each field is padded to at least 10 chars and is never truncated.
		while (output.length() < 10)
		{
			output = output + " ";
		}
		pw.print(output);

		output = "P" + prefix + ": ";
		output += this.peak;
		while (output.length() < 10)
		{
			output = output + " ";
		}
		pw.print(output);

		output = "C" + prefix + ": ";
		output += this.current;
		while (output.length() < 10)
		{
			output = output + " ";
		}
		pw.print(output);
	}

	/**
	 * Dump in XML.
	 *
	 * @param meter  FlowMeter object to be dumped.
	 *
	 * @return formated string.
	 */
	public static String toXml(FlowMeter meter)
	{
		String xmlString = "";

		xmlString += "<flowmeter>";

		xmlString += "<interval unit=\"millisecond\">";
		xmlString += meter.getTimeoutMillis();
		xmlString += "</interval>";

		xmlString += "<total>";
		xmlString += meter.total;
		xmlString += "</total>";

		xmlString += "<maximum>";
		xmlString += meter.maximum;
		xmlString += "</maximum>";

		xmlString += "<peak>";
		xmlString += meter.peak;
		xmlString += "</peak>";

		xmlString += "<current>";
		xmlString += meter.current;
		xmlString += "</current>";

		// "accumulate" is the count of the period still running.
		xmlString += "<accumulate>";
		xmlString += meter.count;
		xmlString += "</accumulate>";

		xmlString += "</flowmeter>";

		return xmlString;
	}
}
