/*
 * Adds buffered byte streams and data streams on top of an AdapterConnection's input and output
 * streams. open builds them once the base open returns, and the getters hand them out but refuse
 * before that. close shuts them and then always closes the base. Every failure sets the abnormal
 * flag and is rethrown as a ConnectionException that carries only the original message.
 */
package com.zalrelia.connection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BufferedConnection extends AdapterConnection {
	private BufferedInputStream input;
	private BufferedOutputStream output;
	private DataInputStream dataInput;
	private DataOutputStream dataOutput;

	public void finalize() {
		super.finalize();
		input = null;
		output = null;
		dataInput = null;
		dataOutput = null;
	}

	public void open(Object chk) throws ConnectionException {
		try {
			// The streams are built only after super.open returns, so when that call fails the
			// fields keep their earlier values.
			super.open(chk);
			input = new BufferedInputStream(getInputStream());
			output = new BufferedOutputStream(getOutputStream());
			dataInput = new DataInputStream(input);
			dataOutput = new DataOutputStream(output);
		} catch (Exception e) {
			setAbnormal(true);
			throw new ConnectionException(e.getMessage());
		}
	}

	public void close() throws ConnectionException {
		try {
			// The inner finally runs super.close even when closing a stream throws; the outer
			// catch then flags that error and rethrows it.
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
				if (dataInput != null)
					dataInput.close();
				if (dataOutput != null)
					dataOutput.close();
			} finally {
				super.close();
			}
		} catch (Exception e) {
			setAbnormal(true);
			throw new ConnectionException(e.getMessage());
		}
	}

	public int available() throws ConnectionException {
		try {
			// Returns -1 instead of throwing when open has not built the streams.
			return (dataInput != null) ? dataInput.available() : -1;
		} catch (Exception e) {
			setAbnormal(true);
			throw new ConnectionException(e.getMessage());
		}
	}

	public DataOutputStream getDataOutput() throws ConnectionException {
		if (dataOutput == null)
			throw new ConnectionException("connection not opened");
		return dataOutput;
	}

	public DataInputStream getDataInput() throws ConnectionException {
		if (dataInput == null)
			throw new ConnectionException("connection not opened");
		return dataInput;
	}
}
