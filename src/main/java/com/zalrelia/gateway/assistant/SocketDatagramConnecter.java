/*
 * Keeps the gateway supplied with datagram sessions of four related types, checking one type per
 * process cycle in rotation. When active sessions of that type fall short of the configured count,
 * connect creates a session under a fresh handle and applies the user name and the matching
 * session config. Unless the session builds itself when data is available, connect also opens it
 * on a device and logs it in. A session that starts up is added to the gateway, and one that fails
 * is closed. toXml, dump and fillProperties describe the connecter from its config.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.SimpleProcess;
import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.datagram.DatagramSession;

import java.io.PrintWriter;
import java.util.Properties;

public class SocketDatagramConnecter extends SocketDatagramAssistant
  {
    public SocketDatagramConnecter(int index,SimpleGateway gateway,XmlTag config)
      {
        // Passes this class's own kind code to the base constructor, then replaces the base thread
        // name with a connecter name.
        super(index,33620224,gateway,config);

        setName(gateway.getName2() + ".connecter[" + HexUtil.toHex(index).substring(4) + "]");

        // Starts at 1, but performProcess increments it before use, so the first cycle handles
        // attempt 2, then 3, 4, 1 and round again.
        attempt = 1;
      }

    private BaseSession2 connect(int sessionType)
      {
        SimpleGateway gw = getGateway();
        if(gw == null)
          {
            SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").connect : " + "gateway is null !",-9223372019674906624L);
            return null;
          }

        // The handle from makeHandle carries this connecter's index in its upper 16 bits.
        DatagramSession session = (DatagramSession)(gw.createSession(makeHandle(),sessionType));
        if(session == null)
          {
            SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").connect : " + "fail to create session !",-9223372019674906624L);
            return null;
          }

        XmlTag config = getConfig();
        if(config == null)
          {
            SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").connect : " + "config of connecter is null !",-9223372019674906624L);
            return null;
          }

        // The user name comes from the connecter's authenticate value, which is empty when absent.
        session.setUser(config.getStringOr("\\.authenticate",""));

        // Looks up the session entry by the created session's own type, not by the type that was
        // requested.
        XmlTag sessionConfig = findSession(session.getType());
        if(sessionConfig == null)
          {
            SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").connect : " + "config with specified type is null !",-9223372019674906624L);
            return null;
          }

        session.setConnectionConfig(sessionConfig);

        // A session that builds when data is available is returned without a device, open or
        // login; only the creation notice is sent.
        if(session.isBuildWhenDataAvailable())
          {
            notifyListeners("success",ServiceTypes.describe(session.getType()) + " was created !");
          }
        else
          {
            Object device = getDevice();
            if(device == null)
              {
                SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").connect : " + "fail to get device !",-9223372019674906624L);
                return null;
              }

            // open remote service
            if(!session.openDevice(device))
              {
                notifyListeners("exception","fail to open " + ServiceTypes.describe(session.getType()));
                SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").connect : " + "fail to open session !",-9223372019674906624L);
                return null;
              }

            notifyListeners("success",ServiceTypes.describe(session.getType()) + " was opened !");

            // login remote service
            if(!session.login())
              {
                // The device is already open at this point, so a failed login closes the session
                // before returning null.
                session.close();
                notifyListeners("exception","fail to login " + ServiceTypes.describe(session.getType()));
                SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").connect : " + "fail to login session !",-9223372019674906624L);
                return null;
              }

            notifyListeners("success",ServiceTypes.describe(session.getType()) + " logined !");
          }

        return session;
      }

    protected boolean performProcess()
      {
        // Cycles attempt through 1 to 4, wrapping after 4, so each type is checked every fourth
        // cycle.
        attempt++;
        if(attempt > 4) attempt = 1;

        SimpleGateway gw = getGateway();
        if(gw == null)
          {
            SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").process : " + "gateway is null !",-9223372019674906624L);
            return false;
          }

        // The session type is the attempt number ORed into 0x2010000, which gives 0x2010001 to
        // 0x2010004; for example, attempt 3 gives 0x2010003.
        if(!hasEnoughSessions(attempt | 0x2010000))
          {
            SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").process : " + ServiceTypes.describe(attempt | 0x2010000) + " !",1152921521786716160L);

            // build and startup session
            BaseSession2 session = connect(attempt | 0x2010000);
            if(session != null)
              {
                // Only a session that starts up is handed to the gateway. A failed one is closed
                // here, and its type is tried again when its turn comes round.
                if(!session.startup())
                  {
                    session.close();	//close session
                    SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").process : " + "fail to startup session !",-9223372019674906624L);
                  }
                else
                  {
                    gw.addSession(session);
                  }
              }
            else
              {
                // A null from connect covers every failure inside it, from a missing gateway to a
                // failed login, and each was already logged there.
                SimpleLogger.log("SocketDatagramConnecter(" + getName2() + ").process : " + "fail to load session !",-9223372019674906624L);
              }
          }

        // The base processing runs on every cycle, whether or not a session was built.
        return super.performProcess();
      }

    public String toXml()
      {
        String element = "";

        // The id attribute holds the decimal index, while dump and fillProperties use hex.
        element += "<connecter id=\"" + getIndex() + "\">";
        element += SimpleProcess.buildXml(this);
        element += "</connecter>";

        return element;
      }

    public void dump(PrintWriter writer)
      {
        // Each dump column is padded with spaces: to 10 characters for the label and index, and to
        // 20 for the authenticate, type and remote host fields.
        String s = "connecter";
        while(s.length() < 10) s += " ";
        writer.print(s);

        s = HexUtil.toHex(getIndex());
        while(s.length() < 10) s += " ";
        writer.print(s);

        XmlTag config = getConfig();
        if(config != null)
          {
            s = "A : " + config.getValue("\\.authenticate");
            while(s.length() < 20) s += " ";
            writer.print(s);

            s = "T : " + config.getStringOr("\\.type","unknow");
            while(s.length() < 20) s += " ";
            writer.print(s);

            // Tests the padded type column text, so the remote host column appears only when the
            // config type contains "socket".
            if(s.indexOf("socket") >= 0)
              {
                s = "R : " + config.getValue("\\socket\\remote.host");
                while(s.length() < 20) s += " ";
                writer.print(s);
              }
          }
      }

    public void fillProperties(Properties properties)
      {
        properties.put("id",HexUtil.toHex(getIndex()));

        XmlTag config = getConfig();
        if(config != null)
          {
            properties.put("authenticate",config.getStringOr("\\.authenticate",""));

            // Type defaults to "unknow" when missing. Remote host is added only for types
            // containing "socket", and is empty when unset.
            String type = config.getStringOr("\\.type","unknow");

            if(type.indexOf("socket") >= 0)
              {
                properties.put("remote host",config.getStringOr("\\socket\\remote.host",""));
              }

            properties.put("type",type);
          }
      }

    private int attempt;
  }
