package com.zalrelia.connection.adapter;

import com.zalrelia.FlowMeter;

import java.io.IOException;
import java.io.InputStream;

/**
 * input stream wrapper that measures the data flux
 */
public class MeteredInputStream extends InputStream {
	private InputStream source;
	/**
	 * Counts bytes passing through. getFlux and getPeakFlux report the meter's current and peak
	 * values, and resetMeter calls its sample().
	 */
	private FlowMeter meter;
	
	/**
	 * @param		source wrapped input stream
	 */
	public MeteredInputStream(InputStream source) {
		// The wrapper adds only metering. close, available, mark and markSupported go straight to
		// the source.
		this.source = source;
		this.meter = new FlowMeter();
	}
	
	public void finalize() {
		this.source = null;
		this.meter = null;
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException {
		return this.source.available();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException {
		this.source.close();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#mark(int)
	 */
	public void mark(int readlimit) {
		this.source.mark(readlimit);
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported() {
		return this.source.markSupported();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		this.meter.increment();
		return this.source.read();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[])
	 */
	public int read(byte[] data) throws IOException {
		int retval;
		retval = this.source.read(data);
		// Counts the number the source reports as read, not the buffer size.
		this.meter.add(retval);
		return retval;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] data, int offset, int len) throws IOException {
		int retval;
		retval = this.source.read(data, offset, len);
		this.meter.add(retval);
		return retval;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#reset()
	 */
	public void reset() throws IOException {
		// reset and skip bypass the meter, so bytes skipped or re-read after a reset are not
		// counted as skipped.
		this.source.reset();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#skip(long)
	 */
	public long skip(long size) throws IOException {
		// Skipped bytes are never added to the meter.
		return this.source.skip(size);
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
