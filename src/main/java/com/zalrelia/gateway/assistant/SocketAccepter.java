/*
 * Listens on a TCP server socket and returns each accepted client wrapped in a SocketAdapter. open
 * checks the config: stream mode only, port 0 to 65535, backlog 1 to 256. It then binds to an
 * optional local host, sets a one-second accept timeout and stores the server socket as the
 * device. Each getDevice call accepts at most one client from that stored socket and applies the
 * configured read timeout. close closes the server socket, and dump and fillProperties show its
 * bound port.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.connection.adapter.SocketAdapter;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

public class SocketAccepter extends SessionAccepter
  {
    public SocketAccepter(int index,SimpleGateway gateway,XmlTag config)
      {
        super(index,16908544,gateway,config);

        setName(gateway.getName2() + ".accepter.socket[" + HexUtil.toHex(index).substring(4) + "]");
      }

    public boolean open()
      {
        XmlTag config = getConfig();
        if(config == null)
          {
            SimpleLogger.log("SocketAccepter(" + getName2() + ").open : " + "config of assistant is null !",-9223372019674906624L);
            return false;
          }

        // Only stream sockets are handled. A config with socket.stream set to false is refused
        // here, and getDevice repeats the check on each call.
        if(!config.getBoolean("\\socket.stream",true))
          {
            SimpleLogger.log("SocketAccepter(" + getName2() + ").open : " + "datagram socket not supported !",-9223372019674906624L);
            return false;
          }

        // Port 0 passes, which lets ServerSocket bind to a port the system picks. dump and
        // fillProperties then show the real port through getLocalPort.
        int localPort = config.getInteger("\\socket\\local.port",0);
        if((localPort < 0) || (localPort > 65535))
          {
            SimpleLogger.log("SocketAccepter(" + getName2() + ").open : " + "fail to get local port !",-9223372019674906624L);
            return false;
          }

        // Sets the backlog of pending connections, 50 by default; 0, negative values and values
        // above 256 are rejected.
        int queueLength = config.getInteger("\\socket\\local.queue",50);
        if((queueLength <= 0) || (queueLength > 256))
          {
            SimpleLogger.log("SocketAccepter(" + getName2() + ").open : " + "invalid size of queue !",-9223372019674906624L);
            return false;
          }

        try
          {
            ServerSocket serverSocket = null;

            String localHost = config.getStringOr("\\socket\\local.host",null);
            // Without a local host the server socket listens on all local addresses. With one,
            // InetAddress resolves it, and an unknown name ends in the catch below.
            if((localHost != null) && (localHost.length() > 0))
              {
                serverSocket = new ServerSocket(localPort,queueLength,InetAddress.getByName(localHost));
              }
            else
              {
                serverSocket = new ServerSocket(localPort,queueLength);
              }

            // With a 1000 ms timeout, accept throws SocketTimeoutException after one second
            // without a client. getDevice's catch turns that into a null return, so each call
            // blocks for about one second at most.
            serverSocket.setSoTimeout(1000);

            setDevice(serverSocket);

            return true;
          }
        catch(Exception e)
          {
            SimpleLogger.log("SocketAccepter(" + getName2() + ").open : " + e.getMessage(),-9223372019674906624L);
            SimpleLogger.log("SocketAccepter(" + getName2() + ").open : " + "unexpected exit !",-9223372019674906624L);

            return false;
          }
      }

    public Object getDevice()
      {
        XmlTag config = getConfig();
        if(config == null)
          {
            SimpleLogger.log("SocketAccepter(" + getName2() + ").getDevice : " + "config of connecter is null !",-9223372019674906624L);
            return null;
          }

        if(!config.getBoolean("\\socket.stream",true))
          {
            SimpleLogger.log("SocketAccepter(" + getName2() + ").getDevice : " + "datagram socket not supported !",-9223372019674906624L);
            return null;
          }

        try
          {
            ServerSocket serverSocket = (ServerSocket)(getDevice2());
            if(serverSocket == null)
              {
                SimpleLogger.log("SocketAccepter(" + getName2() + ").getDevice : " + "server socket is null !",-9223372019674906624L);
                return null;
              }

            Socket socket = serverSocket.accept();
            if(socket == null) return null;

            InetAddress address = socket.getInetAddress();
            notifyListeners("accepted",address.getHostAddress() + " was accepted !");
            SimpleLogger.log("SocketAccepter(" + getName2() + ").getDevice : " + address.getHostAddress() + " was accepted !",1152921521786716160L);

            SocketAdapter socketAdapter = new SocketAdapter(socket);

            // The accepted socket's timeout is socket.timeout seconds, 15 by default, in
            // milliseconds: 15 gives 15000.
            socketAdapter.setTimeout(config.getInteger("\\socket.timeout",15) * 1000L);

            return socketAdapter;
          }
        catch(Exception e)
          {
          }

        return null;
      }

    public void close()
      {
        try
          {
            ServerSocket socket = (ServerSocket)(getDevice2());
            // Closing the server socket ends listening; sockets already accepted and handed out
            // are not touched here.
            if(socket != null) socket.close();
          }
        catch(Exception e)
          {
            SimpleLogger.log("SocketAccepter(" + getName2() + ").close : " + e.getMessage(),-9223372019674906624L);
            SimpleLogger.log("SocketAccepter(" + getName2() + ").close : " + "unexpected exit !",-9223372019674906624L);
          }
      }

    public void dump(PrintWriter writer)
      {
        super.dump(writer);

        ServerSocket socket = (ServerSocket)(getDevice2());
        if(socket != null)
          {
            // Pads the port column to at least 10 characters, so "P : 8080" becomes "P : 8080  ".
            String s = "P : " + Integer.toString(socket.getLocalPort());
            while(s.length() < 10) s += " ";
            writer.print(s);
          }
      }

    public void fillProperties(Properties properties)
      {
        super.fillProperties(properties);

        ServerSocket socket = (ServerSocket)(getDevice2());
        if(socket != null)
          {
            // Reports the port actually bound, so it also shows a system-chosen port when 0 was
            // configured.
            properties.put("listen port",Integer.toString(socket.getLocalPort()));
          }
      }
  }
