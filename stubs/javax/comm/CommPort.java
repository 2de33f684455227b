/*
 * Stand-in for javax.comm (Sun's Java Communications API for serial ports), a device API that
 * Maven Central does not serve. A port is a device file of this machine, read and written through
 * file streams.
 */
package javax.comm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * an opened communication port : the device file read and written through file streams
 */
public abstract class CommPort {
	protected File device;
	protected volatile boolean closed = false;
	private FileInputStream in;
	private FileOutputStream out;
	private InputStream input;
	private OutputStream output;
	private int receiveTimeout = -1;

	protected CommPort(File device) throws IOException {
		this.device = device;
		this.out = new FileOutputStream(device);
		this.in = new FileInputStream(device);
		this.input = new PortInputStream();
		this.output = new PortOutputStream();
	}

	/**
	 * get input stream. with a receive timeout, a read waits at most that long for data
	 * and then returns -1 (one byte) or 0 (an array), as in javax.comm
	 * @return		input stream of the port
	 */
	public InputStream getInputStream() throws IOException {
		return this.input;
	}

	/**
	 * get output stream
	 * @return		output stream of the port
	 */
	public OutputStream getOutputStream() throws IOException {
		return this.output;
	}

	/**
	 * enable receive timeout
	 * @param		rcvTimeout milliseconds a read waits for data
	 */
	public void enableReceiveTimeout(int rcvTimeout) throws UnsupportedCommOperationException {
		// Any value is accepted here, and a negative one turns the timeout off. javax.comm throws
		// UnsupportedCommOperationException where the driver lacks receive timeouts.
		this.receiveTimeout = rcvTimeout;
	}

	/**
	 * set input buffer size. advisory only, as in javax.comm : the device driver keeps its own buffer
	 * @param		size buffer size in bytes
	 */
	public void setInputBufferSize(int size) {
	}

	/**
	 * set output buffer size. advisory only, as in javax.comm : the device driver keeps its own buffer
	 * @param		size buffer size in bytes
	 */
	public void setOutputBufferSize(int size) {
	}

	/**
	 * close the port and its streams
	 */
	public void close() {
		this.closed = true;
		try {
			this.in.close();
		} catch(IOException e) {
		}
		try {
			this.out.close();
		} catch(IOException e) {
		}
	}

	/**
	 * count of bytes that can be read without waiting
	 */
	protected int available() throws IOException {
		return this.closed ? 0 : this.in.available();
	}

	/**
	 * called after data has been written
	 */
	protected void written() {
	}

	/**
	 * wait for input until the receive timeout expires
	 * @return		true if data can be read, false on timeout
	 */
	private boolean waitInput() throws IOException {
		if(this.receiveTimeout < 0) {
			return true;	// no timeout : block in read
		}
		long end = System.currentTimeMillis() + this.receiveTimeout;
		while(available() <= 0) {
			if(this.closed || System.currentTimeMillis() >= end) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch(InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	private class PortInputStream extends InputStream {
		public int available() throws IOException {
			return CommPort.this.available();
		}

		public int read() throws IOException {
			if(!waitInput()) {
				return -1;
			}
			return in.read();
		}

		public int read(byte[] data, int offset, int len) throws IOException {
			if(len == 0) {
				return 0;
			}
			if(!waitInput()) {
				return 0;
			}
			if(receiveTimeout >= 0) {
				len = Math.min(len, CommPort.this.available());	// what has come, without waiting again
			}
			return in.read(data, offset, len);
		}

		public void close() throws IOException {
			in.close();
		}
	}

	private class PortOutputStream extends OutputStream {
		public void write(int b) throws IOException {
			out.write(b);
			written();
		}

		public void write(byte[] data, int offset, int len) throws IOException {
			out.write(data, offset, len);
			written();
		}

		public void close() throws IOException {
			out.close();
		}
	}
}
