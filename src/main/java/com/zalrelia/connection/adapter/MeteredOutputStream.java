package com.zalrelia.connection.adapter;

import com.zalrelia.FlowMeter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * output stream wrapper that measures the data flux
 */
public class MeteredOutputStream extends OutputStream {
	private OutputStream out;
	private FlowMeter meter;
	
	/**
	 * @param		out wrapped output stream
	 */
	public MeteredOutputStream(OutputStream out) {
		// Only metering is added. close and flush go straight to the wrapped stream, and the meter
		// keeps its counts after close.
		this.out = out;
		this.meter = new FlowMeter();
	}
	
	public void finalize() {
		this.out = null;
		this.meter = null;
	}
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	public void close() throws IOException {
		this.out.close();
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#flush()
	 */
	public void flush() throws IOException {
		this.out.flush();
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int data) throws IOException {
		this.meter.increment();
		this.out.write(data);
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] data) throws IOException {
		// Counts the whole array length, whereas the three-argument overload counts only len, e.g.
		// write(buf, 10, 5) adds 5.
		this.meter.add(data.length);
		this.out.write(data);
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] data, int offset, int len) throws IOException {
		this.meter.add(len);
		this.out.write(data, offset, len);
	}

	/**
	 * get peak flux in bytes
	 * @return		peak flux
	 */
	public int getPeakFlux() {
		return this.meter.getPeak();
	}

	/**
	 * get flux in bytes
	 * @return		flux
	 */
	public int getFlux() {
		return this.meter.getCurrent();
	}

	/**
	 * reset meter
	 */
	public void resetMeter() {
		this.meter.sample();
	}

	/**
	 * get xml stats
	 * @return		xml string
	 */
	public String getStats() {
		return this.meter.toXmlString();
	}
}
