/*
 * Opens a fresh client connection to a named pipe on each getDevice call. It returns the
 * connection wrapped in a PipeAdapter, or null when the config is missing, the pipe name is empty,
 * or connecting fails.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.connection.adapter.PipeAdapter;
import com.zalrelia.connection.adapter.PipeSocket;

public class PipeConnecter extends StreamConnecter
  {
    public PipeConnecter(int index,SimpleGateway gateway,XmlTag config)
      {
        super(index,16843264,gateway,config);

        setName(gateway.getName2() + ".connecter.pipe[" + HexUtil.toHex(index).substring(4) + "]");
      }

    public Object getDevice()
      {
        XmlTag config = getConfig();
        if(config == null)
          {
            SimpleLogger.log("PipeConnecter(" + getName2() + ").getDevice : " + "config of connecter is null !",-9223372019674906624L);
            return null;
          }

        String pipeName = config.getValue("\\pipe.name");
        if((pipeName == null) || (pipeName.length() <= 0))
          {
            SimpleLogger.log("PipeConnecter(" + getName2() + ").getDevice : " + "name of pipe is null !",-9223372019674906624L);
            return null;
          }

        try
          {
            PipeSocket socket = new PipeSocket();

            // The socket.timeout setting is in seconds, 15 by default, and is scaled to
            // milliseconds: 15 gives 15000.
            socket.setTimeout(config.getInteger("\\socket.timeout",15) * 1000L);

            // Any exception from connecting is logged and turned into a null device, so no
            // half-built socket is returned.
            socket.connect(pipeName);

            return (new PipeAdapter(socket));
          }
        catch(Exception e)
          {
            SimpleLogger.log("PipeConnecter(" + getName2() + ").getDevice : " + e.getMessage(),-9223372019674906624L);
            SimpleLogger.log("PipeConnecter(" + getName2() + ").getDevice : " + "unexpected exit !",-9223372019674906624L);

            return null;
          }
      }
  }
