/*
 * Listens on a named pipe and hands each incoming client to the caller as a PipeAdapter. open
 * builds the listening NamedSocket from the config's pipe name and stores it as the device. Each
 * later getDevice call accepts at most one client from that stored socket, then notifies listeners
 * and logs it. close disconnects the stored socket, and dump and fillProperties report its name,
 * so open must have succeeded for any of them to act.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.connection.adapter.NamedSocket;
import com.zalrelia.connection.adapter.PipeAdapter;
import com.zalrelia.connection.adapter.PipeSocket;

import java.io.PrintWriter;
import java.util.Properties;

public class PipeAccepter extends SessionAccepter
  {
    public PipeAccepter(int index,SimpleGateway gateway,XmlTag config)
      {
        // Passes this class's own kind code to the base constructor, then replaces the base thread
        // name with one marked as a pipe accepter.
        super(index,16908800,gateway,config);

        setName(gateway.getName2() + ".accepter.pipe[" + HexUtil.toHex(index).substring(4) + "]");
      }

    public boolean open()
      {
        XmlTag config = getConfig();
        if(config == null)
          {
            SimpleLogger.log("PipeAccepter(" + getName2() + ").open : " + "config of accepter is null !",-9223372019674906624L);
            return false;
          }

        String name = config.getValue("\\pipe.name");
        if((name == null) || (name.length() <= 0))
          {
            SimpleLogger.log("PipeAccepter(" + getName2() + ").open : " + "invalid name of pipe !",-9223372019674906624L);
            return false;
          }

        try
          {
            NamedSocket socket = new NamedSocket(name);

            // Sets a 1000 ms timeout. getDevice returns null both when accept yields null and when
            // it throws.
            socket.setTimeout(1000L);

            // The listening socket is stored rather than returned. getDevice, close, dump and
            // fillProperties read it back through getDevice2.
            setDevice(socket);

            return true;
          }
        catch(Exception e)
          {
            SimpleLogger.log("PipeAccepter(" + getName2() + ").open : " + e.getMessage(),-9223372019674906624L);
            SimpleLogger.log("PipeAccepter(" + getName2() + ").open : " + "unexpected exit !",-9223372019674906624L);

            return false;
          }
      }

    public Object getDevice()
      {
        try
          {
            NamedSocket socket = (NamedSocket)(getDevice2());
            if(socket == null)
              {
                SimpleLogger.log("PipeAccepter(" + getName2() + ").getDevice : " + "pipe server socket is null !",-9223372019674906624L);
                return null;
              }

            PipeSocket pipe = socket.accept();
            // A null accept gives a null result without logging or notifying listeners.
            if(pipe == null) return null;

            notifyListeners("accepted",pipe.getName() + " was accepted !");
            SimpleLogger.log("PipeAccepter(" + getName2() + ").getDevice : " + pipe.getName() + " was accepted !",1152921521786716160L);

            // Each accepted pipe gets its own adapter, and the listening socket stays stored for
            // later calls.
            return (new PipeAdapter(pipe));
          }
        catch(Exception e)
          {
            SimpleLogger.log("PipeAccepter(" + getName2() + ").getDevice : " + e.getMessage(),-9223372019674906624L);
            SimpleLogger.log("PipeAccepter(" + getName2() + ").getDevice : " + "unexpected exit !",-9223372019674906624L);

            return null;
          }
      }

    public void close()
      {
        try
          {
            NamedSocket socket = (NamedSocket)(getDevice2());
            if(socket != null) socket.disconnect();
          }
        catch(Exception e)
          {
            SimpleLogger.log("PipeAccepter(" + getName2() + ").close : " + e.getMessage(),-9223372019674906624L);
            SimpleLogger.log("PipeAccepter(" + getName2() + ").close : " + "unexpected exit !",-9223372019674906624L);
          }
      }

    public void dump(PrintWriter writer)
      {
        super.dump(writer);

        NamedSocket socket = (NamedSocket)(getDevice2());
        if(socket != null)
          {
            // Pads the column to at least 10 characters; a longer name is printed whole with no
            // trailing space.
            String s = "N : " + socket.getName();
            while(s.length() < 10) s += " ";
            writer.print(s);
          }
      }

    public void fillProperties(Properties properties)
      {
        super.fillProperties(properties);

        NamedSocket socket = (NamedSocket)(getDevice2());
        if(socket != null)
          {
            String pipeName = socket.getName();
            // The pipe name property is added only when the name is non-empty.
            if((pipeName != null) && (pipeName.length() > 0))
              {
                properties.put("pipe name",pipeName);
              }
          }
      }
  }
