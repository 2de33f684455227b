/*
 * Buffers the streams of an adapter connection. open lets the superclass open the underlying
 * streams and wraps them in buffered streams, which getInputStream, getOutputStream and available
 * then use in place of the raw ones. Failures in open, close or available mark the connection
 * abnormal before being rethrown as ConnectionException.
 */
package com.zalrelia.connection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

//=============================================================================
public class StreamConnection extends AdapterConnection {
  private BufferedInputStream input;
  private BufferedOutputStream output;

  //***************************************************************************
  public void finalize() {
    super.finalize();

    input = null;
    output = null;
  }

  //***************************************************************************
  public void open(Object object) throws ConnectionException {
    try {
      super.open(object);

      // Calls the superclass getters explicitly, because this class's own getters throw until
      // these fields are set.
      input = new BufferedInputStream(super.getInputStream());
      output = new BufferedOutputStream(super.getOutputStream());
    } catch(Exception ex) {
      setAbnormal(true);

      throw new ConnectionException(ex.getMessage());
    }
  }

  /**
   * If input.close fails, output is left unclosed, but super.close still runs from the finally
   * block. Closing before open hits the null input and is reported the same way, as an abnormal
   * failure.
   */
  public void close() throws ConnectionException {
    try {
      input.close();
      output.close();
    } catch(Exception ex) {
      setAbnormal(true);

      throw new ConnectionException(ex.getMessage());
    } finally {
      super.close();
    }
  }

  //***************************************************************************
  public int available() throws ConnectionException {
    try {
      if(input != null) {
        return(input.available());
      }
    } catch(Exception ex) {
      setAbnormal(true);

      throw new ConnectionException(ex.getMessage());
    }

    // -1 means the connection has not been opened.
    return -1;
  }

  //***************************************************************************
  public OutputStream getOutputStream() throws ConnectionException {
    // Data written to the returned stream stays buffered until it is flushed.
    if(output == null) {
      throw new ConnectionException("connection not opened");
    }

    return output;
  }

  public InputStream getInputStream() throws ConnectionException {
    if(input == null) {
      throw new ConnectionException("connection not opened");
    }

    return(InputStream)input;
  }
}

//-----------------------------------------------------------------------------
// EOF
