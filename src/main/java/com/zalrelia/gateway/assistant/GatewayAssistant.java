/*
 * Base worker that a gateway runs to manage one numbered slot of sessions described by an XML
 * config. The constructor fixes the gateway, index, kind and config. startup scans the config's
 * session entries to decide whether transmitting or receiving is needed, then hands off to the
 * process base. Each process cycle clears the gateway's sessions before delegating. makeHandle
 * puts the index in the upper 16 bits of a handle, countActiveSessions uses that same layout to
 * pick out this assistant's sessions, and hasEnoughSessions compares that count with the
 * configured one.
 */
package com.zalrelia.gateway.assistant;

import com.zalrelia.SimpleProcess;
import com.zalrelia.XmlTag;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.security.Account;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

public class GatewayAssistant extends SimpleProcess
  {
    protected GatewayAssistant(int index,int kind,SimpleGateway gateway,XmlTag config)
      {
        // The name is the gateway name plus the hex form of index, keeping only the characters
        // from position 4 onward.
        setName(gateway.getName2() + ".assistant[" + HexUtil.toHex(index).substring(4) + "]");

        this.gateway = gateway;
        this.index = index;
        this.kind = kind;
        this.config = config;
      }

    public void finalize()
      {
        super.finalize();

        // Once these references are dropped, getAuthenticator returns null from then on.
        gateway = null;
        config = null;
      }

    public SimpleGateway getGateway()
      {
        return gateway;
      }

    public int getIndex()
      {
        return index;
      }

    public int getKind()
      {
        return kind;
      }

    public XmlTag getConfig()
      {
        return config;
      }

    public boolean isReceiveNeeded()
      {
        return receiveNeeded;
      }

    public boolean isTransmitNeeded()
      {
        return transmitNeeded;
      }

    public Account getAuthenticator()
      {
        // Either reference may be null after finalize. The peer name comes from the config's
        // authenticate value, which is empty when absent.
        if((config == null) || (gateway == null)) return null;

        return gateway.findPeer(config.getStringOr("\\.authenticate",""));
      }

    public int makeHandle()
      {
        // Index fills the upper 16 bits and the low 16 bits of getSequence fill the rest. For
        // example, index 0x3 and sequence 0x12345 give 0x00032345, because the sequence's bit 16
        // is masked off.
        return ((index << 16) & 0xFFFF0000) | (getSequence() & 0x0000FFFF);
      }

    public XmlTag findSession(int sessionType)
      {
        // Matches a session entry whose type attribute equals the text ServiceTypes.describe gives
        // for sessionType, so config types must be written in that same form.
        return (XmlTag)(config.findChildByNameAndAttr("session","type",ServiceTypes.describe(sessionType)));
      }

    public int getSessionCount(int sessionType)
      {
        XmlTag session = findSession(sessionType);
        // A session entry without a count yields 0, the same as a missing entry.
        if(session != null) return session.getInteger("\\.count",0);

        return 0;
      }

    public int countActiveSessions(int type)
      {
        int nCount = 0;

        Enumeration enumeration = gateway.getSessions();
        while(enumeration.hasMoreElements())
          {
            BaseSession2 session = (BaseSession2)(enumeration.nextElement());
            // Counts only sessions whose id carries this assistant's index in bits 16 to 31, the
            // layout makeHandle produces; the low 16 bits are ignored.
            if(((session.getSessionId() >> 16) & 0x0000FFFF) != index) continue;
            if(session.getType() != type) continue;

            nCount++;
          }

        return nCount;
      }

    public boolean hasEnoughSessions(int type)
      {
        int count = getSessionCount(type);
        // A negative configured count never counts as satisfied. With count 0 the next check
        // always passes. With count 2 and one active session the method returns false.
        if(count < 0) return false;

        if(countActiveSessions(type) >= count) return true;

        return false;
      }

    public boolean open()
      {
        SimpleLogger.log("GatewayAssistant(" + getName2() + ").open : " + "assistant is opened !",1152921521786716160L);

        return true;
      }

    public Object getDevice()
      {
        SimpleLogger.log("GatewayAssistant(" + getName2() + ").getDevice : " + "fail to get device !",-9223372019674906624L);

        return null;
      }

    public void close()
      {
        SimpleLogger.log("GatewayAssistant(" + getName2() + ").close : " + "assistant is closed !",1152921521786716160L);
      }

    public boolean startup()
      {
        if(config == null)
          {
            SimpleLogger.log("GatewayAssistant(" + getName2() + ").startup : " + "config of assistant is null !",-9223372019674906624L);
            return false;
          }

        // Startup fails on the first session entry with an empty or unknown type, before the base
        // startup runs, so one bad entry stops the whole assistant.
        Enumeration enumeration = config.enumerateChildrenNamed("session");
        while(enumeration.hasMoreElements())
          {
            XmlTag session = (XmlTag)(enumeration.nextElement());

            String name = session.getValue("\\.type");
            if((name == null) || (name.length() <= 0))
              {
                SimpleLogger.log("GatewayAssistant(" + getName2() + ").startup : " + "type of session is null !",-9223372019674906624L);
                return false;
              }

            int sessionType = ServiceTypes.parseType(name);
            if(!ServiceTypes.isValidType(sessionType))
              {
                SimpleLogger.log("GatewayAssistant(" + getName2() + ").startup : " + "invalid session type(" + name + ") !",-9223372019674906624L);
                return false;
              }

            int count = session.getInteger("\\.count",0);
            // Only entries with a positive count set the flags, and one type may set both. The
            // flags are only ever set, never cleared, in this class.
            if(count > 0)
              {
                if(ServiceTypes.isTransmitterKind(sessionType))
                  {
                    transmitNeeded = true;
                  }

                if(ServiceTypes.isReceiverKind(sessionType))
                  {
                    receiveNeeded = true;
                  }
              }
          }

        return super.startup();
      }

    protected boolean performProcess()
      {
        SimpleGateway gw = getGateway();
        if(gw == null)
          {
            SimpleLogger.log("GatewayAssistant(" + getName2() + ").process : " + "gateway is null !",-9223372019674906624L);
            return false;
          }

        // Every cycle asks the gateway to clear its sessions before the base processing runs.
        gw.clearSessions();

        return super.performProcess();
      }

    public void fillProperties(Properties properties)
      {
        properties.put("type",AssistantType.typeName(getKind()));
      }

    public void dump(PrintWriter writer)
      {
        // Prints the full hex index, not the shortened form used in the thread name.
        writer.println("assistant[" + HexUtil.toHex(index) + "]");
        writer.println("\ttransmitNeeded = " + (transmitNeeded ? "yes" : "no"));
        writer.println("\treceiveNeeded = " + (receiveNeeded ? "yes" : "no"));
      }

    private SimpleGateway gateway;
    private int index;
    private int kind;
    private XmlTag config;
    private boolean transmitNeeded;
    private boolean receiveNeeded;
  }
