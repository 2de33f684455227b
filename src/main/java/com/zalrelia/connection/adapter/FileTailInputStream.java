package com.zalrelia.connection.adapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * input stream that reads data appended to a file after the stream was created
 */
public class FileTailInputStream extends InputStream {
	private File file;
	private long position;
	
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
		
		retval = this.file.length() - this.position;
		if(retval < 0) {
			throw new IOException("file is curtailed");
		}
		
		return (int) retval;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		long size;
		int retval;
		RandomAccessFile raFile;
		
		size = this.file.length() - this.position;
		if(size < 0) {
			throw new IOException("file is curtailed");
		
		} else if(size == 0) {
			return 0;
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
		
		size = this.file.length() - this.position;
		if(size < 0) {
			throw new IOException("file is curtailed");
		
		} else if(size < data.length) {
			return 0;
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
		
		size = this.file.length() - this.position;
		if(size < 0) {
			throw new IOException("file is curtailed");
		
		} else if(size < len) {
			return 0;
		}
		
		raFile = new RandomAccessFile(this.file, "rw");
		raFile.seek(this.position);
		raFile.read(data, offset, len);
		this.position += len;
		
		raFile.close();
		
		return len;
	}

}
