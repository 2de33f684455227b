/*
 * Layers character I/O over the byte streams that the parent connection opens. Output passes
 * through a CrLfOutputStream, a writer and a BufferedWriter; input passes through a reader and a
 * BufferedReader. open must run before the read and write methods, because they use the buffered
 * objects directly. close shuts the layers in order and always ends with the parent close. Each
 * I/O failure sets the failed flag and is rethrown as ConnectionException.
 */
package com.zalrelia.connection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * text connection implementation
 */
public class TextConnection extends StreamConnection {
	private CrLfOutputStream stream;
	private InputStreamReader inputReader;
	private OutputStreamWriter outputWriter;
	private BufferedReader bufferedReader;
	private BufferedWriter bufferedWriter;

	public void finalize() {
		super.finalize();
		stream = null;
		inputReader = null;
		outputWriter = null;
		bufferedReader = null;
		bufferedWriter = null;
	}

	public void open(Object c) throws ConnectionException {
		try {
			// The parent must open first, because every wrapper below is built on its input and
			// output streams.
			super.open(c);

			stream = new CrLfOutputStream(getOutputStream());
			inputReader = new InputStreamReader(getInputStream());
			outputWriter = new OutputStreamWriter(stream);

			bufferedReader = new BufferedReader(inputReader);
			bufferedWriter = new BufferedWriter(outputWriter);

		} catch (Exception e) {
			setFailed(true);
			throw new ConnectionException(e.getMessage());
		}
	}

	public void close() throws ConnectionException {
		try {
			// The buffered objects close before the layers beneath them. The parent close in
			// finally runs even if one of these throws.
			bufferedReader.close();
			bufferedWriter.close();

			inputReader.close();
			outputWriter.close();

			stream.close();
		} catch (Exception e) {
			setFailed(true);
			throw new ConnectionException(e.getMessage());
		} finally {
			super.close();
		}
	}

	/**
	 * get the BufferedWriter of this connection
	 *
	 * @return the BufferedWriter of the opened connection
	 * @throws ConnectionException if the connection is not opened
	 */
	public BufferedWriter getWriter() throws ConnectionException {
		// The writer stays null until open succeeds, and this accessor is where an unopened
		// connection gets a clear message.
		if (bufferedWriter == null) {
			throw new ConnectionException("connection not opened");
		}
		return bufferedWriter;
	}

	public void writeChar(char b) throws ConnectionException {
		try {
			bufferedWriter.write(b);
		} catch (Exception e) {
			setFailed(true);
			throw new ConnectionException(e.getMessage());
		}
	}

	/**
	 * write and writeChar only buffer their text; writeLine or flushWriter pushes it out.
	 */
	public void write(String s) throws ConnectionException {
		try {
			bufferedWriter.write(s);
		} catch (Exception e) {
			setFailed(true);
			throw new ConnectionException(e.getMessage());
		}
	}

	/**
	 * lines the reader has already taken from the stream count as available too
	 */
	public int available() throws ConnectionException {
		try {
			// ready() is true when the reader already holds characters, so this returns 1 rather
			// than a byte count; otherwise the parent's count is returned.
			if (bufferedReader != null && bufferedReader.ready()) {
				return 1;
			}
		} catch (Exception e) {
			setFailed(true);
			throw new ConnectionException(e.getMessage());
		}
		return super.available();
	}

	public String readLine() throws ConnectionException {
		try {
			// Returns null at end of stream, as BufferedReader does.
			return bufferedReader.readLine();
		} catch (Exception e) {
			setFailed(true);
			throw new ConnectionException(e.getMessage());
		}
	}

	public void writeLine(String s) throws ConnectionException {
		try {
			bufferedWriter.write(s);
			// newLine writes the platform line separator, which then passes through the
			// CrLfOutputStream, and the flush sends the whole line at once.
			bufferedWriter.newLine();
			bufferedWriter.flush();
		} catch (Exception e) {
			setFailed(true);
			throw new ConnectionException(e.getMessage());
		}
	}

	public void flushWriter() throws ConnectionException {
		try {
			bufferedWriter.flush();
		} catch (Exception e) {
			setFailed(true);
			throw new ConnectionException(e.getMessage());
		}
	}
}
