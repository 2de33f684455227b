package com.zalrelia.connection.adapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;

/**
 * input stream that reads data appended to a file after the stream was created
 */
public class FileTailInputStream extends InputStream {
	private static final long TIMEOUT = 15000;	// milliseconds a read waits for data, the default timeout of a socket
	private File file;
	/**
	 * Offset of the next byte to read. It starts at the file length, so content present at
	 * construction is skipped.
	 */
	private long position;
	/**
	 * Volatile so that close() called from another thread is seen by the polling loop in waitData.
	 */
	private volatile boolean closed;
	
	/**
	 * @param		file file to read from
	 */
	public FileTailInputStream(File file) {
		this.file = file;
		this.position = this.file.length();
	}
	
	public void finalize() {
		this.file = null;
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException {
		long retval;
		
		// A file shorter than the position means it was truncated; this is reported as an error
		// and the stream does not rewind.
		retval = this.file.length() - this.position;
		if(retval < 0) {
			throw new IOException("file is curtailed");
		}
		
		return (int) retval;
	}

	/**
	 * wait until data are appended after the position, at most as long as a gateway's socket waits
	 * @return		count of bytes after the position, negative if the file is curtailed
	 * @exception	IOException if the stream is closed, InterruptedIOException if no data come
	 */
	private long waitData() throws IOException {
		// Polls every 10 ms for up to TIMEOUT. The loop ends once the length differs from the
		// position, including when the file shrinks; callers see that as a negative count.
		long end = System.currentTimeMillis() + TIMEOUT;
		while(this.file.length() == this.position) {
			// Closing is checked only while waiting, so a read that finds data already appended
			// still succeeds after close().
			if(this.closed) {
				throw new IOException("stream closed");
			}
			if(System.currentTimeMillis() >= end) {
				// InterruptedIOException mirrors a socket read timeout, so callers can treat both
				// adapters the same way.
				throw new InterruptedIOException("no data appended");
			}
			try {
				Thread.sleep(10);
			} catch(InterruptedException e) {
				throw new InterruptedIOException(e.getMessage());
			}
		}
		return this.file.length() - this.position;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	public void close() {
		this.closed = true;	// a read that waits for data ends
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		long size;
		int retval;
		RandomAccessFile raFile;
		
		size = waitData();
		if(size < 0) {
			throw new IOException("file is curtailed");
		}
		
		raFile = new RandomAccessFile(this.file, "rw");
		raFile.seek(this.position);
		retval = raFile.read();
		this.position++;
		
		raFile.close();
		
		return retval;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[])
	 */
	public int read(byte[] data) throws IOException {
		
		long size;
		RandomAccessFile raFile;
		
		size = waitData();
		if(size < 0) {
			throw new IOException("file is curtailed");
		
		} else if(size < data.length) {
			// The buffer is larger than what is available, so only the available bytes are read,
			// e.g. 40 bytes appended for a 100-byte buffer returns 40.
			return read(data, 0, (int) size);
		}
		
		raFile = new RandomAccessFile(this.file, "rw");
		raFile.seek(this.position);
		raFile.read(data, 0, data.length);
		this.position += data.length;
		
		raFile.close();
		
		return data.length;
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] data, int offset, int len) throws IOException {
		long size;
		RandomAccessFile raFile;
		
		// Blocks until at least one byte follows the position, so for a positive len this never
		// returns 0 or -1. For example, len 512 with 200 bytes appended reads and returns 200.
		size = waitData();
		if(size < 0) {
			throw new IOException("file is curtailed");
		
		} else if(size < len) {
			len = (int) size;	// what is there, as a socket gives it
		}
		
		raFile = new RandomAccessFile(this.file, "rw");
		raFile.seek(this.position);
		raFile.read(data, offset, len);
		this.position += len;
		
		raFile.close();
		
		return len;
	}

}
