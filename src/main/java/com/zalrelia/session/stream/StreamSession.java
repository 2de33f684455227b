/*
 * Runs a session over an adapter-backed connection. openDevice opens the connection and checks a
 * license for its adapter, and each routine pass checks the connection's health before flushing
 * it. The remaining methods describe the session as XML, as a fixed-width console row and as
 * properties. A missing connection is logged and treated as failure or as abnormal rather than
 * raised.
 */
package com.zalrelia.session.stream;

import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.connection.adapter.Adapter;
import com.zalrelia.connection.AdapterConnection;
import com.zalrelia.gateway.ProtocolRegistry;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public abstract class StreamSession extends BaseSession2 {
  protected StreamSession(int type, int protocol, SimpleGateway gateway,AdapterConnection connection) {
    super(type, protocol, gateway,connection);
  }
  public boolean openDevice(Object parameter) {
    try {
      AdapterConnection connection = (AdapterConnection)getConnection();
      if(connection == null) {
        SimpleLogger.log(new StringBuffer("StreamSession(").append(getName2()).append(").open : ").
            append("null connection of session !").toString(),-9223372028264841216L);
        return false;
      }
      // The connection is opened first because the license check uses the adapter taken from the
      // opened connection. A refused license closes the connection again. A null adapter throws
      // into the catch, giving false.
      connection.open(parameter);
      Adapter adapter = connection.getAdapter();
      // The license key joins the protocol name and the gateway name with no separator, e.g. SMTP
      // and out1 give SMTPout1.
      if(!checkLicense(new StringBuffer(String.valueOf(ProtocolRegistry.getProtocolName(getGateway().getType()))).append(getGateway().getName2()).toString(), adapter.getName())) {
        connection.close();
        SimpleLogger.log(new StringBuffer("StreamSession(").append(getName2()).append(").open : ").
            append("fail to check license of session !").toString(),-9223372028264841216L);
        return false;
      }
      return true;
    }
    catch (Exception error) {
      SimpleLogger.log(new StringBuffer("StreamSession(").append(getName2()).append(").open : ").
          append(error.getMessage()).toString(), -9223372028264841216L);
      SimpleLogger.log(new StringBuffer("StreamSession(").append(getName2()).append(").open : ").
          append("unexpected exit !").toString(), -9223372028264841216L);
    }
    return false;
  }
  public boolean isAbnormal() {
    AdapterConnection connection = (AdapterConnection)getConnection();
    if(connection != null) {
      return connection.isAbnormal();
    }
    // A session without a connection counts as abnormal.
    return true;
  }
  protected boolean performRoutine() {
    AdapterConnection connection = (AdapterConnection)getConnection();
    if(connection == null) {
      SimpleLogger.log(new StringBuffer("StreamSession(").append(getName2()).append(").routine : ").
          append("connection is null !").toString(),-9223372028264841216L);
      return false;
    }
    // The checks run in the order null, abnormal, terminated, and any failing check returns false.
    // The connection is flushed only when all of them pass.
    if(connection.isAbnormal()) {
      SimpleLogger.log(new StringBuffer("StreamSession(").append(getName2()).append(").routine : ").
          append("connection is abnormal !").toString(),-9223372028264841216L);
      return false;
    }
    if(connection.isTerminated()) {
      SimpleLogger.log(new StringBuffer("StreamSession(").append(getName2()).append(").routine : ").
          append("connection is terminated !").toString(),-9223372028264841216L);
      return false;
    }
    connection.flush();
    return true;
  }
  public String toXml() {
    String xml = "";
    // The user element carries the authenticated flag as true or false. The directory element is
    // left out when there is no directory, and the connection's XML when there is no connection.
    xml = new StringBuffer(String.valueOf(xml)).append("<session id=\"").append(getSessionId()).append("\" type=\"").append(ServiceTypes.describe(getType())).append("\">").toString();
    File directory = getDirectory();
    if(directory != null) {
      xml = new StringBuffer(String.valueOf(xml)).append("<directory>").append(directory.getPath()).append("</directory>").toString();
    }
    xml = new StringBuffer(String.valueOf(xml)).append("<user name=\"").append(getUser()).append("\">").
        append(isAuthenticated()?"true":"false").append("</user>").toString();
    xml = new StringBuffer(String.valueOf(xml)).append(SimpleProcess.buildXml(this)).toString();
    AdapterConnection connection = (AdapterConnection)getConnection();
    if(connection != null) xml = new StringBuffer(String.valueOf(xml)).append(connection.toXml()).toString();
    xml = new StringBuffer(String.valueOf(xml)).append("</session>").toString();
    return xml;
  }
  public void printRow(PrintWriter out) {
    super.printRow(out);
    String description = "R : ";
    AdapterConnection connection = (AdapterConnection)getConnection();
    if(connection != null) {
      Adapter adapter = connection.getAdapter();
      if(adapter != null) {
        description = new StringBuffer(String.valueOf(description)).append(adapter.getName()).toString();
      }
    }
    // Pads the column to at least 20 characters without cutting longer names, e.g. adapter COM1
    // gives R : COM1 followed by 12 spaces.
    while(description.length()<20) {
      description = new StringBuffer(String.valueOf(description)).append(" ").toString();
    }
    out.print(description);
  }
  public void fillProperties(Properties properties) {
    super.fillProperties(properties);
    String remote = "";
    AdapterConnection connection = (AdapterConnection)getConnection();
    if(connection != null) {
      Adapter adapter = connection.getAdapter();
      if(adapter != null) {
        remote = new StringBuffer(String.valueOf(remote)).append(adapter.getName()).toString();
      }
    }
    // The remote key is always set, to an empty string when there is no connection or no adapter.
    properties.put("remote",remote);
  }
}
