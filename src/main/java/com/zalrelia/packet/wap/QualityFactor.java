/*
 * Quality factor from 0 up to but not including 1, encoded as a uintvar in one of two number
 * ranges.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class QualityFactor implements Serializable
{
	private double factor = 0.0;
	
	public void readFrom(InputStream stream) throws IOException
	{
		factor = readQuality(stream);
	}

	public void writeTo(OutputStream stream) throws IOException
	{
		writeQuality(stream, factor);
	}
	
	public static double readQuality(InputStream stream) throws IOException
	{
		int factorValue = UintVar.readUintVar(stream);
		double factor = 0.0;
		// Values 1–100 map to (n-1)/100, so 51 gives 0.50. Values 101–1099 map to (n-100)/1000, so
		// 225 gives 0.125.
		if (factorValue >= 0 && factorValue <= 100)
		{
			factor = (factorValue-1)/(100.0);
		}
		else if (factorValue >= 101 && factorValue <= 1099)
		{
			factor = (factorValue-100)/(1000.0);
		}
		else
		{
			throw new IOException("value("+factorValue+") is not a quality factor");
		}
		return factor;
	}
	
	public static void writeQuality(OutputStream stream, double factor) throws IOException
	{
		if (factor < 0.0 || factor >= 1.0)
		{
			throw new IOException("value("+factor+") is not a quality factor");
		}
		
		int q = 0;
		// A factor with a non-zero thousandths digit uses the thousandths range, so 0.125 becomes
		// 125 + 100 = 225. Other factors use the hundredths range, so 0.5 becomes 50 + 1 = 51.
		if (((factor*1000.0)%10.0) != 0)
		{
			q = (int)(factor*1000+100);
		}
		else
		{
			q = (int)(factor*100+1);
		}
		UintVar.writeUintVar(stream, q);
	}
}
