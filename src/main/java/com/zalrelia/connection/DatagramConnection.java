/*
 * Adapts a DatagramBase object to the connection interface: open attaches it, and every other call
 * either delegates to it or does nothing while none is attached. The attached datagram is the only
 * state. A successful close releases it and sets it to null, so isActive turns false and
 * isFinished turns true. After that, receive returns null and send, flush, appendStatus and toXml
 * do nothing or give empty results. Exceptions from the datagram are rethrown as
 * ConnectionException with the same message.
 */
package com.zalrelia.connection;

import com.zalrelia.connection.datagram.DatagramBase;
import com.zalrelia.packet.SimplePacket;

import java.util.Properties;

//=============================================================================
public class DatagramConnection extends Connection2 {
  /**
   * Null before open and after a successful close; every method checks it before delegating.
   */
  private DatagramBase datagram;

  //***************************************************************************
  public void finalize() {
    datagram = null;
  }

  public DatagramBase getDatagram() {
    return datagram;
  }

  public boolean isAbnormal() {
    if(datagram != null) {
      return datagram.isAbnormal();
    }

    return false;
  }

  public boolean isActive() {
    if(datagram != null) {
      return true;
    }

    return false;
  }

  /**
   * The field is nulled only after close succeeds; if close throws, the datagram stays attached
   * and the connection still reports itself active.
   */
  public void close() throws ConnectionException {
    try {
      if(datagram != null) {
        datagram.close();
        datagram = null;
      }
    } catch(Exception ex) {
      throw new ConnectionException(ex.getMessage());
    }
  }

  public boolean isFinished() {
    if(datagram == null) {
      return true;
    }

    return false;
  }

  /**
   * Returns null rather than throwing when nothing is attached, and ProtocolConnection.receive
   * passes that null through unchanged.
   */
  public SimplePacket receive() throws ConnectionException {
    try {
      if(datagram != null) {
        return(datagram.receive());
      } else return null;
    } catch(Exception ex) {
      throw new ConnectionException(ex.getMessage());
    }
  }

  /**
   * Without an attached datagram, the packet is dropped silently.
   */
  public void send(SimplePacket packet) throws ConnectionException {
    try {
      if(datagram != null) {
        datagram.send(packet);
      }
    } catch(Exception ex) {
      throw new ConnectionException(ex.getMessage());
    }
  }

  /**
   * Only resets the datagram's statistics; no buffered data is written.
   */
  public void flush() {
    if(datagram != null) {
      datagram.resetStats();
    }
  }

  /**
   * Any object that is not a DatagramBase is rejected. A DatagramBase is attached first and
   * checkOpen runs afterwards, so if checkOpen fails the datagram remains attached.
   */
  public void open(Object object) throws ConnectionException {
    if(object instanceof DatagramBase == false) {
      throw new ConnectionException
        ("object(" + object.getClass().getName() + ") not supported !");
    }

    datagram = (DatagramBase)object;

    try {
      if(datagram != null) datagram.checkOpen();
    } catch(Exception ex) {
      throw new ConnectionException(ex.getMessage());
    }
  }

  //***************************************************************************
  public void appendStatus(final Properties properties) {
    if(datagram != null) {
      datagram.fillProperties(properties);
    }
  }

  //***************************************************************************
  public String toXml() {
    String xml;

    // When the connection is closed, the result is just the empty element pair
    // "<datagram></datagram>".
    xml = "";
    xml += "<datagram>";

    if(datagram != null) {
      xml += datagram.toXml();
    }

    xml += "</datagram>";

    return xml;
  }
}

//-----------------------------------------------------------------------------
// EOF
