package com.zalrelia.connection.adapter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * output stream that appends data to a file from its length at creation
 */
public class FileAppendOutputStream extends OutputStream {
	private File file;
	/**
	 * Offset of the next byte to write. It starts at the file length at construction, which is 0
	 * for a missing file, and is never re-read from the file. Bytes another writer appends later
	 * are therefore overwritten.
	 */
	private long position;
	
	/**
	 * @param		file file to write to
	 */
	public FileAppendOutputStream(File file) {
		this.file = file;
		this.position = this.file.length();
	}
	
	public void finalize() {
		this.file = null;
	}
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int data) throws IOException {
		RandomAccessFile raFile;
		
		// Every write opens and closes the file, so no handle stays open between writes and
		// close() has nothing to release.
		raFile = new RandomAccessFile(this.file, "rw");
		raFile.seek(this.position);
		raFile.write(data);
		this.position++;
		
		raFile.close();	
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] data) throws IOException {
		RandomAccessFile raFile;
		
		raFile = new RandomAccessFile(this.file, "rw");
		raFile.seek(this.position);
		raFile.write(data);
		// Advances by the count written, e.g. writes of 100 and then 20 bytes from length 0 leave
		// position at 120.
		this.position += data.length;
		
		raFile.close();
	}
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] data, int offset, int len) throws IOException {
		RandomAccessFile raFile;
		
		raFile = new RandomAccessFile(this.file, "rw");
		raFile.seek(this.position);
		raFile.write(data, offset, len);
		this.position += len;
		
		raFile.close();
	}
}
