package com.zalrelia.connection.adapter;

import com.zalrelia.TimeStamp2;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * file I/O runtime layer over a directory
 */
public class DirectoryAdapter extends Adapter {
	private File directory;
	private String fileName;
	private FileAppendOutputStream outFile;
	private FileTailInputStream inFile;
	
	/**
	 * constructor
	 * @param			directory directory holding the data files
	 */
	public DirectoryAdapter(File directory) {
		super(3);	// full duplex
		this.directory = directory;
	}
	
	public void finalize() {
		super.finalize();
		this.directory = null;
		this.fileName = null;
		this.inFile = null;
		this.outFile = null;
	}
	
	/**
	 * get adapter name
	 * @return			directory name
	 */
	public String getName() {
		return this.directory.getName();
	}
	
	/**
	 * set file name. must set before open() if custom file name is needed 
	 * @param			fileName file name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * link to the ".in" and ".out" files of the file name in directory. data are read from the tail of the input file and
	 * appended to the output file
	 * @exception	AdapterException
	 */
	public void open() throws AdapterException {
		try {
			String outputName;
			String fileInName;
			
			// A missing directory is created with mkdir, which makes one level only, so its parent
			// must already exist. A path that exists but is not a directory is rejected.
			if(!this.directory.exists()) {
				if(!this.directory.mkdir()) {
					throw new AdapterException("cannot make directory");
				}
			} else if(!this.directory.isDirectory()) {
				throw new AdapterException("invalid directory");
			}
			
			// Without a name set beforehand, a TimeStamp2 name is generated and stored, so a later
			// open() reuses the same pair of files.
			if(this.fileName == null || this.fileName.length() <= 0) {
				this.fileName = new TimeStamp2().generate();
			}

			
			File f;
			RandomAccessFile fo;
			
			//create input file
			fileInName = this.fileName+".in";
			f = new File(this.directory, fileInName);
			if(!f.exists()) {	//avoid overwriting existing file
				// Creates an empty file when none exists so the tail stream has a length to start
				// from.
				fo = new RandomAccessFile(f, "rw");
				fo.close();
			}
			// The tail stream starts at the current length, so content already in the .in file is
			// never read; only bytes appended after open() are.
			this.inFile = new FileTailInputStream(f);
			super.input = new MeteredInputStream(this.inFile);
			
			//create output file
			outputName = this.fileName+".out";
			f = new File(this.directory, outputName);
			if(!f.exists()) {	//avoid overwriting existing file
				fo = new RandomAccessFile(f, "rw");
				fo.close();
			}
			// Writes start after whatever the .out file already holds.
			this.outFile = new FileAppendOutputStream(new File(this.directory, this.fileName+".out"));			
			super.output = new MeteredOutputStream(this.outFile);
			
		} catch(Exception e) {
			// Any failure, including I/O errors from file creation, marks the adapter abnormal and
			// is rethrown carrying only its message.
			this.setAbnormal(true);
			throw new AdapterException(e.getMessage());
		}
	}
	
	/**
	 * close all files
	 * @exception	AdapterException
	 */
	public void close2() throws AdapterException {
		try {
			// Each file stream is closed through its wrapper and then again directly. Closing the
			// tail stream sets its closed flag, which ends a read still waiting for data.
			super.input.close();
			super.output.close();
			this.inFile.close();
			this.outFile.close();
			
		} catch(Exception e) {
			this.setAbnormal(true);
			throw new AdapterException(e.getMessage());
		}		
	}

}
