/*
 * Runs one message gateway as a process: startup makes the working directory, opens a storage file
 * holding statistic lists and forbidden-peer flags, loads filters and timer settings from the XML
 * config, and starts a transmit queue and a receive queue in subdirectories. It then builds, opens
 * and starts the assistants listed in the config, and only after that starts the base process.
 * Messages move through the two queues. addTransmitMessage counts output and pollReceiveMessage
 * counts input in the statistic lists. Sessions sit in a vector that checkSessions scans to set
 * the transmittable, receivable and redundance flags. maintenance sets the needed flags from the
 * assistants, and performRoutine resets the exception timer only while every needed direction has
 * a running session, so hasFailed turns true once that timer runs out.
 */
package com.zalrelia.gateway;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleMail;
import com.zalrelia.SimpleProcess;
import com.zalrelia.TimeStamp2;
import com.zalrelia.Timeout;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.cache.QueueCache;
import com.zalrelia.collection.storage.FlowmeterFormat;
import com.zalrelia.collection.storage.FluxStatisticList;
import com.zalrelia.collection.storage.MessageStatisticList;
import com.zalrelia.collection.storage.SimpleStorage;
import com.zalrelia.gateway.assistant.AssistantType;
import com.zalrelia.gateway.assistant.GatewayAssistant;
import com.zalrelia.gateway.filter.FilterType;
import com.zalrelia.gateway.filter.FilterCode;
import com.zalrelia.gateway.filter.KeywordFilter;
import com.zalrelia.message.Message3;
import com.zalrelia.security.Account;
import com.zalrelia.security.License;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.stream.StreamSession;
import com.zalrelia.session.jdbc.ServiceProvisioner;

import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A gateway process built on SimpleProcess. startup and shutdown are final, so a subclass adds its
 * own work through the preprocess and onShutdown hooks rather than by overriding those two.
 */
public class SimpleGateway extends SimpleProcess {

  // managing gateways
  private SimpleCenter host;
  /**
   * Protocol code given to the constructor; toXml, printSummary and fillProperties turn it into
   * text through ProtocolRegistry.getProtocolName.
   */
  private int type;
  /**
   * Gateway XML that the filter, settings, queue and assistant loaders all read; loadFilters and
   * loadSettings use it without a null check, so setConfig must be called before startup.
   */
  private XmlTag config;
  /**
   * Defaults to the current directory; the storage file, the transmit and receive queue
   * subdirectories and each service session's directory are all placed under it.
   */
  private File directory;
  /**
   * Set by checkSessions when any running session has a redundance type; such sessions never count
   * as transmitters or receivers.
   */
  private boolean redundance;
  /**
   * Set by checkSessions when a running non-redundance session is of transmitter kind;
   * performRoutine compares it with transmitNeeded.
   */
  private boolean transmittable;
  /**
   * Set by maintenance when any running assistant reports that it needs transmitting.
   */
  private boolean transmitNeeded;
  /**
   * Receive counterpart of transmittable, also set by checkSessions.
   */
  private boolean receivable;
  /**
   * Receive counterpart of transmitNeeded, also set by maintenance.
   */
  private boolean receiveNeeded;
  /**
   * One day by default; loadSettings may replace it from the report timeout in minutes, and in
   * this class it is only read by fillProperties.
   */
  private Timeout reportTimer;
  /**
   * Fifteen minutes by default; performRoutine resets it while the needed directions are covered,
   * and its expiry is what hasFailed reports.
   */
  private Timeout exceptionTimer;

  // flowmeters
  private FlowmeterFormat flowmeterFormat;
  /**
   * Counts messages taken from the receive queue; it stays null until loadStorage succeeds, and
   * increaseInput skips a null list.
   */
  private FluxStatisticList inputStatistic;
  /**
   * Counts messages put on the transmit queue; it is created with the gateway as source and "*" as
   * destination.
   */
  private FluxStatisticList outputStatistic;

  // message statistic
  private MessageStatisticList messageStatistic;

  // storage
  private SimpleStorage storage;

  // queue
  private QueueCache transmitQueue;
  /**
   * Both queues stay null until loadQueues, so the queue helpers further down check for null and
   * fall back to false, 0 or null.
   */
  private QueueCache receiveQueue;

  // gateway sessions
  private Vector sessions;

  // message filters
  private Hashtable filters;

  // gateway assistants
  private Vector assistants;

  /**
   * Only sets defaults; storage, the statistic lists and the queues are created by startup, and
   * the filter table and both vectors start empty.
   */
  public SimpleGateway(int type, String name) {

    setName(name);
    this.type = type;
    this.directory = new File(".");

    this.transmittable = false;
    this.transmitNeeded = false;
    this.receivable = false;
    this.receiveNeeded = false;

    // 1000 * 60 * 60 * 24 = 86,400,000 ms, which is the value loadSettings gives when the report
    // timeout is left at its default of 1440 minutes.
    this.reportTimer = new Timeout(1000L * 60L * 60L * 24L);
    // 1000 * 60 * 15 = 900,000 ms, matching the default of 15 minutes in loadSettings.
    this.exceptionTimer = new Timeout(1000L * 60L * 15L);

    // A scale of 100 matches the default scale that loadSettings reads from the report config.
    this.flowmeterFormat = new FlowmeterFormat(100);
    this.filters = new Hashtable();
    this.sessions = new Vector();
    this.assistants = new Vector();
  }

  /**
   * Runs the base finalize first. It then empties the filter table and both vectors before
   * dropping them, so any enumeration still held over those same collections sees them empty.
   */
  public void finalize() {

    super.finalize();
    this.host = null;
    this.config = null;
    this.directory = null;
    this.transmitQueue = null;
    this.receiveQueue = null;
    this.exceptionTimer = null;
    this.storage = null;
    this.reportTimer = null;
    this.flowmeterFormat = null;
    this.inputStatistic = null;
    this.outputStatistic = null;
    this.messageStatistic = null;
    this.filters.clear();
    this.filters = null;
    this.sessions.removeAllElements();
    this.sessions = null;
    this.assistants.removeAllElements();
    this.assistants = null;
  }

  public SimpleCenter getHost() {

    return host;
  }

  public void setHost(SimpleCenter host) {

    this.host = host;
  }

  public int getType() {

    return type;
  }

  // name of the gateway (same as getName2)
  public String getGatewayName() {

    return getName2();
  }

  // name of the gateway instance (same as getName2)
  public String getInstanceName() {

    return getName2();
  }

  public void setConfig(XmlTag config) {

    this.config = config;
  }

  public XmlTag getConfig() {

    return config;
  }

  public void setDirectory(File directory) {

    this.directory = directory;
  }

  public File getDirectory() {

    return directory;
  }

  public void setReceivable(boolean receivable) {

    this.receivable = receivable;
  }

  public void setReceiveNeeded(boolean receiveNeeded) {

    this.receiveNeeded = receiveNeeded;
  }

  public boolean isTransmittable() {

    return transmittable;
  }

  public void setTransmittable(boolean transmittable) {

    this.transmittable = transmittable;
  }

  public void setTransmitNeeded(boolean transmitNeeded) {

    this.transmitNeeded = transmitNeeded;
  }

  public SimpleStorage getStorage() {

    return storage;
  }

  public QueueCache getTransmitQueue() {

    return transmitQueue;
  }

  public QueueCache getReceiveQueue() {

    return receiveQueue;
  }

  /**
   * Exceptions from the statistic list are logged here and not rethrown, so a failing counter
   * never stops a message being polled from the receive queue.
   */
  private void increaseInput() {

    try {

      if (inputStatistic != null) {

        inputStatistic.increase();
      }
    } catch (Exception exception) {

      // Every failure path in this class logs two lines, the exception message and then
      // "unexpected exit !", both at the same level constant.
      SimpleLogger.log("SimpleGateway(" + getName2() + ").increaseInput : " + exception.getMessage(),
          -9223372019674906624L);

      SimpleLogger.log("SimpleGateway(" + getName2() + ").increaseInput : " + "unexpected exit !",
          -9223372019674906624L);
    }
  }

  /**
   * Same pattern as increaseInput, applied to the output list from addTransmitMessage.
   */
  private void increaseOutput() {

    try {

      if (outputStatistic != null) {

        outputStatistic.increase();
      }
    } catch (Exception exception) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").increaseOutput : " + exception.getMessage(),
          -9223372019674906624L);

      SimpleLogger.log("SimpleGateway(" + getName2() + ").increaseOutput : " + "unexpected exit !",
          -9223372019674906624L);
    }
  }

  // simply check if the peer is forbidden or not
  // merely do this by loading the property from storage
  public boolean isForbidden(String name) {

    // Defaults to not forbidden, both before startup when storage is still null and when reading
    // the storage fails.
    boolean forbidden = false;

    try {

      if (storage != null) {

        // The flag is a boolean property whose key is "forbidden#" plus the peer name; for
        // example, the peer "alpha" is looked up under "forbidden#alpha", and a missing key reads
        // as false.
        forbidden = storage.getBooleanProperty("forbidden#" + name, false);
      }
    } catch (Exception exception) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").isForbidden : " + exception.getMessage(),
          -9223372019674906624L);

      SimpleLogger.log("SimpleGateway(" + getName2() + ").isForbidden : " + "unexpected exit !",
          -9223372019674906624L);
    }

    return forbidden;
  }

  /**
   * True only when the config has a default tag under miscellaneas; fillProperties uses it to list
   * "default".
   */
  public boolean hasDefaultMisc() {

    if (config != null) {

      if (config.getTag("\\miscellaneas\\default") != null) {

        return true;
      } else {

        return false;
      }
    } else {

      return false;
    }
  }

  public boolean isRedundance() {

    return redundance;
  }

  public void setRedundance(boolean redundance) {

    this.redundance = redundance;
  }

  /**
   * Same check for the border tag under miscellaneas; fillProperties uses it to list "border".
   */
  public boolean hasBorderMisc() {

    if (config != null) {

      if (config.getTag("\\miscellaneas\\border") != null) {

        return true;
      } else {

        return false;
      }
    } else {

      return false;
    }
  }

  // indicate if the gateway has filter or not
  public boolean hasFilters() {

    // Counts entries whatever their value type, so a marker filter added by type 2 counts as well.
    if (filters != null) {

      if (filters.size() > 0) {

        return true;
      } else {

        return false;
      }
    } else {

      return false;
    }
  }

  // indicate if the gateway has specific filter or not
  public boolean hasFilter(int filterType) {

    if (filters != null) {

      // Keys are FilterType.nameOf names. loadFilters checks the raw type name from the config
      // against these keys, so a repeated filter entry is skipped only when its text equals the
      // name nameOf produces.
      return filters.containsKey(FilterType.nameOf(filterType));
    } else {

      return false;
    }
  }

  // get filter by type
  public FilterCode getFilter(int filterType) {

    if (filters != null) {

      // Returns null when no filter of that type is stored, and before a filter has been added.
      return (FilterCode) filters.get(FilterType.nameOf(filterType));
    } else {

      return null;
    }
  }

  // add filter of the given type to this gateway
  public boolean addFilter(int filterType) {

    // Putting a type that is already present replaces its entry. Codes other than 1 and 2 are
    // logged with their hex form and return false, which loadFilters turns into a startup failure.
    switch (filterType) {

    case 2:

      // Type 2 holds only a marker string; its presence is what makes isForbiddenMessage check
      // peers against the storage flags.
      filters.put(FilterType.nameOf(filterType), "true");
      break;

    case 1:

      // Type 1 gets a fresh KeywordFilter each time it is added.
      filters.put(FilterType.nameOf(filterType), new KeywordFilter());
      break;

    default:

      SimpleLogger.log("SimpleGateway(" + getName2() + ").addFilter : " + "type(0x"
          + HexUtil.toHex(filterType) + ") not supported !", -9223372019674906624L);

      return false;
    }

    return true;
  }

  // check if the filter has unwelcome message hit
  // return true if the message is forbidden
  public boolean isForbiddenMessage(Message3 message) {

    // has forbidden filter
    if (hasFilter(2)) {

      // The source is checked before any destination, and the first forbidden peer found ends the
      // check. For example, with source "a" allowed and destinations "b" and "c", where only "c"
      // is flagged, "c" is logged and true is returned. Null or empty peer names are skipped and
      // not treated as forbidden.
      String sourcePeer = message.getSourcePeerName();

      if (sourcePeer != null && sourcePeer.length() > 0 && isForbidden(sourcePeer)) {

        // source is forbidden
        SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : "
            + "source peer(" + sourcePeer + ") is forbidden !", 18014398509481984L);

        return true;
      } else {

        // let check the destinations also
        for (int i = 0; i < message.getDestinationCount(); i++) {

          String destinationPeer = message.getDestinationPeerName(i);

          if (destinationPeer != null && destinationPeer.length() > 0
              && isForbidden(destinationPeer)) {

            // destination is forbidden
            SimpleLogger.log("SimpleMessage(" + message.getMessageId() + ")@" + getName2() + " : "
                + "destination peer(" + destinationPeer + ") is forbidden !", 18014398509481984L);

            return true;
          }
        }
      }
    }

    // nothing indicate that this message is forbidden
    return false;
  }

  // read authenticate by making the tag to be peer
  public Account readPeer(XmlTag peer) {

    // Builds a new Account on every call. The label comes from the tag's name attribute, and
    // account, password and prefix come from child values exactly as getValue returns them.
    Account account = new Account();

    account.setLabel(peer.getValue("\\.name"));
    account.setAccount(peer.getValue("\\account"));
    account.setPassword(peer.getValue("\\password"));
    account.setPrefix(peer.getValue("\\prefix"));

    return account;
  }

  // find peer form configuration
  public Account findPeer(String name) {

    if (config != null) {

      // Matches the first child whose name attribute equals the given name; the result is null
      // when config is unset or no child matches.
      XmlTag peer = (XmlTag) config.findChildByAttr("name", name);

      if (peer != null) {

        return readPeer(peer);
      }
    }

    return null;
  }

  // return authenticate peer from configuration
  public Account findAuthPeer() {

    if (config != null) {

      // Looks for a child element named authenticate, while findAuthenticate matches on an
      // attribute called authenticate instead.
      XmlTag authenticate = (XmlTag) config.findChild("authenticate");

      if (authenticate != null) {

        return readPeer(authenticate);
      }
    }

    return null;
  }

  // find specific authenticate by name
  // return null if nothing was found
  public License findAuthenticate(String name) {

    if (config != null) {

      // Matches the child whose authenticate attribute equals name, and hands it to
      // License.fromConfig rather than readPeer.
      XmlTag authenticate = (XmlTag) config.findChildByAttr("authenticate", name);

      if (authenticate != null) {

        return License.fromConfig(authenticate);
      }
    }

    return null;
  }

  // return the count of gateway sessions
  public int getSessionCount() {

    // Counts every stored session, including stopped ones that clearSessions has not yet removed.
    return sessions.size();
  }

  // return the specific gateway session
  public BaseSession2 getSession(int index) {

    // Index is a position in the vector, not a session id; an index out of range makes
    // Vector.elementAt throw.
    return (BaseSession2) sessions.elementAt(index);
  }

  // return the sessions in a enumeration
  public Enumeration getSessions() {

    // Returns an enumeration over the live vector, so sessions added or removed while it is in use
    // affect what it yields.
    return sessions.elements();
  }

  // create session by id and type
  public BaseSession2 createSession(int sessionId, int sessionType) {

    // Non-JDBC service types are turned away before the switch, and among JDBC types only code
    // 65795 is built here. The new session is not stored; the caller must pass it to addSession.
    if (!ServiceTypes.isJdbc(sessionType)) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").createSession : " + "session("
          + ServiceTypes.describe(sessionType) + ") not supported !", -9223372019674906624L);

      return null;
    }

    BaseSession2 session = null;

    switch (sessionType) {

    case 65795:

    {
      session = new ServiceProvisioner(sessionId, sessionType, this);
      // The session's directory is named by HexUtil.toHex of its id, inside the gateway directory.
      String sessionName = HexUtil.toHex(sessionId);
      session.setDirectory(new File(getDirectory(), sessionName));
      break;
    }
    default:

      // A JDBC type other than 65795 is logged and leaves session null, so the caller receives
      // null here as well.
      SimpleLogger.log("SimpleGateway(" + getName2() + ").createSession : " + "session("
          + ServiceTypes.describe(sessionType) + ") not supported !", -9223372019674906624L);
    }

    return session;
  }

  // add session to the gateway
  public void addSession(BaseSession2 session) {

    // No duplicate check is made; adding the same session twice lists it twice, and the find
    // methods return its first position.
    sessions.addElement(session);
  }

  // find the session by id in the array
  public BaseSession2 findSessionById(int sessionId) {

    // Linear scan that returns the first session with the id, or null; cost grows with the number
    // of sessions.
    for (int i = 0; i < sessions.size(); i++) {

      BaseSession2 session = (BaseSession2) sessions.elementAt(i);

      if (session.getSessionId() == sessionId) {

        return session;
      }
    }

    return null;
  }

  // find the session by name in the array
  public BaseSession2 findSessionByName(String name) {

    for (int i = 0; i < sessions.size(); i++) {

      BaseSession2 session = (BaseSession2) sessions.elementAt(i);

      // name must not be null, since equals is called on it; a session whose user is null never
      // matches.
      if (name.equals(session.getUser())) {

        return session;
      }
    }

    return null;
  }

  // find the session by session type
  public BaseSession2 findSessionByKey(int type) {

    // Matches on session type despite the method name and returns the first match in vector order.
    for (int i = 0; i < sessions.size(); i++) {

      BaseSession2 session = (BaseSession2) sessions.elementAt(i);

      if (session.getType() == type) {

        return session;
      }
    }

    return null;
  }

  // check if the sessions has the session given by type
  public boolean hasSession(int type) {

    // Same scan as findSessionByKey, returning only whether a match exists.
    for (int i = 0; i < sessions.size(); i++) {

      BaseSession2 session = (BaseSession2) sessions.elementAt(i);

      if (session.getType() == type) {

        return true;
      }
    }

    return false;
  }

  /** * Destroy session ** */
  private void destroySession(BaseSession2 session) {

    // 0. check if session is closed or not
    if (session.isClosed()) {

      // A session that is already closed is only logged, and close is still called again at the
      // end.
      SimpleLogger.log("SimpleGateway(" + getName2() + ").destroySession : "
          + "session has already been closed !", 2305843026393563136L);

    }
    // 1. do not log out an abnormal stream session
    else if (session instanceof StreamSession && ((StreamSession) session).isAbnormal()) {

      // An abnormal stream session skips logout, so no logout request is attempted on it.
      SimpleLogger.log("SimpleGateway(" + getName2() + ").destroySession : "
          + "session is abnormal !", 2305843026393563136L);
    }
    // 2. check if the session authenticated or not
    else if (!session.isAuthenticated()) {

      // A session that never authenticated has nothing to log out of, so it goes straight to
      // close.
      SimpleLogger.log("SimpleGateway(" + getName2() + ").destroySession : "
          + "session is not authenticated !", 2305843026393563136L);
    } else {

      // 3. logout the session
      if (!session.logout()) {

        // A failed logout is only logged; close below runs on every path, so an open, normal,
        // authenticated session is the only case that is logged out.
        SimpleLogger.log("SimpleGateway(" + getName2() + ").destroySession : "
            + "fail to logout !", 2305843026393563136L);
      }
    }

    // and close the session finally
    session.close();
  }

  // destroy all stopped sessions
  // remove it from the container immediately
  public void clearSessions() {

    // A paused session is shut down first, so that if this leaves it stopped, the same pass
    // removes it from the vector and destroys it.
    for (int i = 0; i < sessions.size(); i++) {

      BaseSession2 session = (BaseSession2) sessions.elementAt(i);

      if (session.isPaused()) {

        // shutdown the paused session
        session.shutdown();

        SimpleLogger.log("SimpleGateway(" + getName2() + ").clearSessions : "
            + "session has been shutdown !", 2305843026393563136L);
      }

      if (session.isStopped()) {

        // remove the session
        sessions.removeElement(session);

        // The session is removed from the vector before destroySession runs, so lookups stop
        // finding it even if logout or close is slow.
        SimpleLogger.log("SimpleGateway(" + getName2() + ").clearSessions : "
            + "stopped session has been removed !", 2305843026393563136L);

        // destroy the session
        destroySession(session);
      }
    }
  }

  // check the sessions to see if we have redundance,
  // transmit or receive sessions
  public void checkSessions() {

    try {

      // All three flags start false on each call and are recomputed, so a session that stopped
      // since the last call clears its flag. Sessions that are not running are ignored.
      boolean hasTransmitter = false;
      boolean hasReceiver = false;
      boolean hasRedundance = false;

      for (int i = 0; i < sessions.size(); i++) {

        BaseSession2 session = (BaseSession2) sessions.elementAt(i);

        // check if session is runing
        if (session.isRunning()) {

          // A running redundance session counts only as redundance; for example, one running
          // transmitter plus one paused receiver gives transmittable true and receivable false.
          if (ServiceTypes.isRedundance(session.getType())) {

            hasRedundance = true;
          } else {

            if (ServiceTypes.isTransmitterKind(session.getType())) {

              hasTransmitter = true;
            }

            if (ServiceTypes.isReceiverKind(session.getType())) {

              hasReceiver = true;
            }
          }
        }
      }

      // The setters run only after the loop completes, so an exception partway through leaves the
      // previous flag values in place.
      setTransmittable(hasTransmitter);
      setReceivable(hasReceiver);

      setRedundance(hasRedundance);
    } catch (Exception exception) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").checkSessions : "
          + exception.getMessage(), -9223372019674906624L);

      SimpleLogger.log("SimpleGateway(" + getName2() + ").checkSessions : "
          + "unexpected exit !", -9223372019674906624L);
    }
  }

  // dispose sessions gracefully
  private void disposeSessions() {

    // Unlike clearSessions, this leaves every session in the vector. Running or paused sessions
    // are shut down, then destroyed if stopped, and any session still not stopped after shutdown
    // is left as it is.
    Enumeration enumeration = sessions.elements();

    while (enumeration.hasMoreElements()) {

      BaseSession2 session = (BaseSession2) enumeration.nextElement();

      // 1. shutdown the session
      if (session.isRunning() || session.isPaused()) {

        session.shutdown();
      }

      // 2. destroy the stopped session
      if (session.isStopped()) {

        destroySession(session);
      }
    }
  }

  // return the count of gateway assistants
  public int getAssistantCount() {

    // Counts only assistants that loaded and opened; one that failed open is never added.
    return assistants.size();
  }

  // return the specific gateway assistant
  public GatewayAssistant getAssistant(int index) {

    // Index is a position in the vector; findAssistant matches on the assistant's own index
    // instead.
    return (GatewayAssistant) assistants.elementAt(index);
  }

  // return the assistants in a enumeration
  public Enumeration getAssistants() {

    return assistants.elements();
  }

  // find assistant by index
  // return null if not found that index
  public GatewayAssistant findAssistant(int index) {

    // Compares assistant.getIndex(), the number given at load time from getSequence, and not the
    // position in the vector; it returns the first match or null.
    Enumeration enumeration = assistants.elements();

    while (enumeration.hasMoreElements()) {

      GatewayAssistant assistant = (GatewayAssistant) enumeration.nextElement();

      if (assistant.getIndex() == index) {

        return assistant;
      }
    }

    return null;
  }

  // load an assistant from its config
  private GatewayAssistant loadAssistant(int index, XmlTag assistantConfig) {

    // The type comes from the assistant tag's type attribute; a missing or empty value returns
    // null, which loadAssistants treats as a startup failure.
    String typeName = assistantConfig.getValue("\\.type");

    if (typeName == null || typeName.length() <= 0) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").loadAssistant : "
          + "type of assistant is null !", -9223372019674906624L);
      return null;
    }

    // The name is mapped to a code that AssistantType must accept as valid before the switch is
    // reached.
    int type = AssistantType.typeCode(typeName);

    if (!AssistantType.isValidType(type)) {

      SimpleLogger.log("GatewayAssistant(" + getName2() + ").loadAssistant : "
          + "invalid type(" + typeName + ") of assistant !", -9223372019674906624L);

      return null;
    }

    GatewayAssistant assistant = null;

    // Each branch builds one assistant class, sets its maximum from the flux attribute and its
    // interval from the interval attribute in seconds times 1000; for example, interval="3" gives
    // 3000 ms. The accepter kinds for file, pipe and stream socket default flux to -1, while the
    // others default to 1.
    switch (type) {

    case 0:

      assistant = new com.zalrelia.gateway.assistant.ExternalAssistant(index, this, assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 5));
      break;

    case 65536:

      assistant = new com.zalrelia.gateway.assistant.JdbcAssistant(index, this, assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 5));
      break;

    case 131072:

      assistant = new com.zalrelia.gateway.assistant.ImAssistant(index, this, assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 5));
      break;

    case 131328:

      assistant = new com.zalrelia.gateway.assistant.MSNAssistant(index, this, assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 5));
      break;

    case 131584:

      assistant = new com.zalrelia.gateway.assistant.JabberAssistant(index, this,
          assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 5));
      break;

    case 16909056:

      assistant = new com.zalrelia.gateway.assistant.FileAccepter(index, this, assistantConfig);
      // Flux defaults to -1 here and in the pipe and stream-socket accepters, unlike the connecter
      // branches, which default to 1.
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", -1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 1));
      break;

    case 16843520:

      assistant = new com.zalrelia.gateway.assistant.FileConnecter(index, this, assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 1));
      break;

    case 16908800:

      assistant = new com.zalrelia.gateway.assistant.PipeAccepter(index, this, assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", -1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 1));
      break;

    case 16843264:

      assistant = new com.zalrelia.gateway.assistant.PipeConnecter(index, this, assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 1));
      break;

    case 16843776:

      assistant = new com.zalrelia.gateway.assistant.SerialConnecter(index, this, assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 5));
      break;

    case 16908544:

      assistant = new com.zalrelia.gateway.assistant.SocketAccepter(index, this, assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", -1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 1));
      break;

    case 33620224:
      assistant = new com.zalrelia.gateway.assistant.SocketDatagramConnecter(index, this,
          assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 1));
      break;

    case 33685760:

      assistant = new com.zalrelia.gateway.assistant.SocketDatagramAccepter(index, this,
          assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 5));
      break;

    case 16843008:

      assistant = new com.zalrelia.gateway.assistant.SocketStreamConnecter(index, this,
          assistantConfig);
      assistant.setMaximum(assistantConfig.getInteger("\\.flux", 1));
      assistant.setInterval(1000 * assistantConfig.getLong("\\.interval", 1));
      break;

    default:

      // A code that AssistantType accepts but no case handles falls through to here and leaves
      // assistant null.
      SimpleLogger.log("GatewayAssistant(" + getName2() + ").loadAssistant : " + "type("
          + typeName + ") not supported !", -9223372019674906624L);
    }

    return assistant;
  }

  // load assistants from configuration
  private boolean loadAssistants() {

    // getConfig() is not null-checked here; it relies on startup having already used config in
    // loadFilters and loadSettings.
    Enumeration enumeration = getConfig().enumerateChildrenNamed("assistant");

    while (enumeration.hasMoreElements()) {

      XmlTag assistantConfig = (XmlTag) enumeration.nextElement();
      // Each assistant tag gets a fresh number from getSequence, which findAssistant later matches
      // on.
      GatewayAssistant assistant = loadAssistant(getSequence(), assistantConfig);

      if (assistant == null) {

        SimpleLogger.log("GatewayAssistant(" + getName2() + ").loadAssistant : "
            + "fail to load assistant !", -9223372019674906624L);

        // Loading stops at the first failure; assistants added before it stay in the vector,
        // opened but not started, until stopAssistants runs at shutdown.
        return false;
      } else if (!assistant.open()) {

        SimpleLogger.log("GatewayAssistant(" + getName2() + ").loadAssistant : "
            + "fail to open assistant !", -9223372019674906624L);

        return false;
      }

      // An assistant is added only after open succeeds, so every assistant in the vector has been
      // opened once.
      assistants.addElement(assistant);
    }

    return true;
  }

  // start up assistants
  // fails as soon as one assistant could not start up
  private boolean startAssistants() {

    // check assistants
    Enumeration enumeration = assistants.elements();

    // Starts assistants in vector order and returns false at the first failure; assistants started
    // before it keep running.
    while (enumeration.hasMoreElements()) {

      GatewayAssistant assistant = (GatewayAssistant) enumeration.nextElement();

      // startup the gateway assistant
      if (!assistant.startup()) {

        SimpleLogger.log("StreamGateway(" + getName2() + ").startupAssistants : "
            + "fail to start assistant(" + assistant.getIndex() + ") !", -9223372019674906624L);

        return false;
      }
    }

    return true;
  }

  // shutdown assistants
  private void stopAssistants() {

    // check assistants
    Enumeration enumeration = assistants.elements();

    while (enumeration.hasMoreElements()) {

      // Each assistant is closed before it is shut down, and all of them stay in the vector
      // afterwards.
      GatewayAssistant assistant = (GatewayAssistant) enumeration.nextElement();

      // close the assistant
      assistant.close();

      // shutdown the gateway assistant
      assistant.shutdown();
    }
  }

  // send mail reporting the gateway startup
  protected boolean reportStartup() {

    try {

      // With no mail tag in the config this returns true without sending anything; nothing in this
      // class calls it.
      XmlTag mail = config.getTag("mail");

      if (mail != null) {

        TimeStamp2 timeStamp = new TimeStamp2();

        // The title holds the gateway name and the current time, formatted by TimeStamp2 with ":"
        // as the separator.
        String title = "Gateway(name=\"" + getName2() + "\") is running " + "at "
            + timeStamp.formatTime(":") + " !";

        String html = MailTemplates.gatewayStartMail(getName2());

        // A null or empty template from MailTemplates counts as a failure, so no mail is sent with
        // an empty body.
        if (html != null && html.length() > 0) {

          if (SimpleMail.sendReport(mail, title, html)) {

            SimpleLogger.log("SimpleGateway(" + getName2() + ").reportStartup : "
                + "alert mail was sent !", 1152921538966585344L);
          } else {

            SimpleLogger.log("SimpleGateway(" + getName2() + ").reportStartup : "
                + "fail to report start !", -9223372002495037440L);

            return false;
          }
        } else {

          SimpleLogger.log("SimpleGateway(" + getName2() + ").reportStartup : "
              + "fail to load html !", -9223372002495037440L);

          return false;
        }
      }

      return true;
    } catch (Exception exception) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").reportStartup : "
          + exception.getMessage(), -9223372019674906624L);

      SimpleLogger.log("SimpleGateway(" + getName2() + ").reportStartup : "
          + "unexpected exit !", -9223372019674906624L);

      return false;
    }
  }

  // send mail reporting that the gateway was shutdown
  protected boolean reportShutdown() {

    try {

      // Mirrors reportStartup using the stop template; with no mail tag it returns true, and
      // nothing in this class calls it either.
      XmlTag mail = config.getTag("mail");

      if (mail != null) {

        TimeStamp2 timeStamp = new TimeStamp2();

        String title = "Gateway(name=\"" + getName2() + "\") has already been shutdown " + "at "
            + timeStamp.formatTime(":") + " !";

        String html = MailTemplates.gatewayStopMail(getName2());

        if (html != null && html.length() > 0) {

          if (SimpleMail.sendReport(mail, title, html)) {

            SimpleLogger.log("SimpleGateway(" + getName2() + ").reportShutdown : "
                + "alert mail was sent !", 1152921521786716160L);
          } else {

            SimpleLogger.log("SimpleGateway(" + getName2() + ").reportShutdown : "
                + "fail to report start !", -9223372019674906624L);

            return false;
          }
        } else {

          SimpleLogger.log("SimpleGateway(" + getName2() + ").reportShutdown : "
              + "fail to load html !", -9223372002495037440L);

          return false;
        }
      }

      return true;
    } catch (Exception exception) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").reportShutdown : "
          + exception.getMessage(), -9223372019674906624L);

      SimpleLogger.log("SimpleGateway(" + getName2() + ").reportShutdown : "
          + "unexpected exit !", -9223372019674906624L);

      return false;
    }
  }

  // load filters from gateway config
  private boolean loadFilters() {

    // check the filters
    Enumeration enumeration = config.enumerateChildrenNamed("filter");

    // Every filter tag must have a non-empty type, and the first missing or unsupported type fails
    // startup; filters added before it stay in the table.
    while (enumeration.hasMoreElements()) {

      XmlTag filterConfig = (XmlTag) enumeration.nextElement();

      // type of this filter
      String typeName = filterConfig.getValue("\\.type");

      // Type names are checked against the keys already present, so the same type listed twice is
      // added only once.
      if (typeName != null && typeName.length() > 0) {

        // this filter was not created
        if (!filters.containsKey(typeName)) {

          // add the specific filter
          if (!addFilter(FilterType.codeOf(typeName))) {

            SimpleLogger.log("SimpleGateway(" + getName2() + ").loadFilters : " + "fail to add filter("
                + typeName + ") !", -9223372019674906624L);

            return false;
          }
        }
      } else {

        SimpleLogger.log("SimpleGateway(" + getName2() + ").loadFilters : "
            + "filter type is null !", -9223372019674906624L);

        return false;
      }
    }

    return true;
  }

  // load settings from config
  private boolean loadSettings() {

    // load reports
    XmlTag reports = config.findTag("\\mail\\report");

    // Only a report tag under mail changes days, scale and the report timeout. The timeout is in
    // minutes, so the default 1440 gives 1440 * 60 * 1000 = 86,400,000 ms, the same day the
    // constructor set.
    if (reports != null) {

      // The default of -1 fails the range check, so the statistic lists keep their own day count
      // when the attribute is absent.
      int days = reports.getInteger("\\.days", -1);

      // Only 1 to 364 is accepted; for example, 30 is applied to both lists, while 0 or 365 is
      // silently ignored.
      if (days > 0 && days < 365) {

        try {

          if (inputStatistic != null) {

            inputStatistic.setDays(days);
          }

          if (outputStatistic != null) {

            outputStatistic.setDays(days);
          }
        } catch (Exception exception) {

          SimpleLogger.log("SimpleGateway(" + getName2() + ").loadSettings : "
              + exception.getMessage(), -9223372019674906624L);

          SimpleLogger.log("SimpleGateway(" + getName2() + ").loadSettings : "
              + "fail to set days !", -9223372019674906624L);
        }
      }

      // get the flow meter scale and set it
      int scale = reports.getInteger("\\.scale", 100);

      // Scales from 1 to 65535 are accepted; anything else keeps the format's current scale, 100
      // from the constructor.
      if (scale > 0 && scale < 65536) {

        // we would try to set the flow meter scale
        flowmeterFormat.setScale(scale);
      }

      // get the timeout of report timer
      reportTimer.setTimeout(reports.getLong("\\.timeout", 1440) * 60 * 1000);
    }

    // load exception config
    XmlTag exception = config.findTag("\\mail\\exception");

    // A timeout of 15 minutes gives 900,000 ms and 30 gives 1,800,000 ms; without an exception tag
    // the constructor's 15 minutes stay in place.
    if (exception != null) {

      // load exception timeout
      exceptionTimer.setTimeout(exception.getLong("\\.timeout", 15) * 60 * 1000);
    }

    // load maximum and interval for runnable
    setMaximum(config.getInteger("\\.flux", -1));
    // The gateway's own interval is in seconds and becomes milliseconds here, so the default 1
    // gives 1000 ms; flux defaults to -1 for setMaximum.
    setInterval(1000 * config.getLong("\\.interval", 1));

    // Always true, so this step never aborts startup; bad values are either skipped or logged.
    return true;
  }

  private boolean loadStorage() {

    try {

      // 1. create the storage
      File storageFile = new File(directory, getName2() + ".s");
      // The storage file is named after the gateway with ".s" appended and sits in the gateway
      // directory, so two gateways that share a directory need different names.
      storage = new SimpleStorage(storageFile);

      // open the storage
      storage.open();

      // get cache size and set it to storage
      int cacheSize = config.getInteger("\\miscellaneas\\cache", 256);
      // The cache size defaults to 256 when the miscellaneas config has no cache value.
      storage.setCacheSize(cacheSize);

      // 1. load or create input statistics
      long inputfsdId = storage.getLongProperty("StatisticInput", -1);

      // A stored id of -1 means no list exists yet, so one is created and its id saved; on later
      // startups the saved id reattaches the existing list and its counts.
      if (inputfsdId == -1) {

        inputStatistic = new FluxStatisticList();
        // Hash storage is set before create or setID in every branch, since the list keeps its
        // data in this storage.
        inputStatistic.setHashStorage(storage);
        inputStatistic.create();
        // Input is recorded from every source, written "*", to this gateway, and output is
        // recorded in the opposite direction.
        inputStatistic.setSource("*");
        inputStatistic.setDestination(getName2());

        // add the long rowId to storage
        storage.setLongProperty("StatisticInput", inputStatistic.getID());
      } else {

        inputStatistic = new FluxStatisticList();
        inputStatistic.setHashStorage(storage);
        inputStatistic.setID(inputfsdId);
      }

      // 2. load or create output statistics
      long outputfsdId = storage.getLongProperty("StatisticOutput", -1);

      // Same create-or-reattach rule as the input list, under the StatisticOutput property.
      if (outputfsdId == -1) {

        outputStatistic = new FluxStatisticList();
        outputStatistic.setHashStorage(storage);
        outputStatistic.create();
        outputStatistic.setSource(getName2());
        outputStatistic.setDestination("*");

        // add long to storage
        storage.setLongProperty("StatisticOutput", outputStatistic.getID());
      } else {

        outputStatistic = new FluxStatisticList();
        outputStatistic.setHashStorage(storage);
        outputStatistic.setID(outputfsdId);
      }

      // 3. load or create message statistics
      long messagefsdId = storage.getLongProperty("MessageStatistic", -1);

      // Same rule again for the message statistics, which get no source or destination.
      if (messagefsdId == -1) {

        messageStatistic = new MessageStatisticList();
        messageStatistic.setHashStorage(storage);
        messageStatistic.create();

        // add the rowId to storage
        storage.setLongProperty("MessageStatistic", messageStatistic.getID());
      } else {

        messageStatistic = new MessageStatisticList();
        messageStatistic.setHashStorage(storage);
        messageStatistic.setID(messagefsdId);
      }
    } catch (Exception exception) {

      // Any exception leaves the fields that were already set in place, and startup stops here;
      // shutdown still closes storage if it was created.
      SimpleLogger.log("SimpleGateway(" + getName2() + ").loadStorage : "
          + exception.getMessage(), -9223372019674906624L);

      SimpleLogger.log("SimpleGateway(" + getName2() + ").loadStorage : " + "unexpected exit !",
          -9223372019674906624L);

      return false;
    }

    return true;
  }

  // load queue by config
  // and startup it by name and other fields
  private boolean loadQueues() {

    // try to create the queue directory
    File transmitDirectory = new File(directory, "transmit");

    // transmit directory exist ?
    if (!transmitDirectory.exists()) {

      // create the transmit directory
      if (!transmitDirectory.mkdir()) {

        // mkdir creates only the last level, so a failure here, for example from missing
        // permission, stops startup before either queue exists.
        SimpleLogger.log("SimpleGateway(" + getName2() + ").loadQueue : "
            + "fail to create transmit directory !", -9223372019674906624L);

        return false;
      }
    }

    // The receive subdirectory is made the same way as the transmit one, next to it in the gateway
    // directory.
    File receiveDirectory = new File(directory, "receive");

    // receive directory exist ?
    if (!receiveDirectory.exists()) {

      // create the receive directory
      if (!receiveDirectory.mkdir()) {

        SimpleLogger.log("SimpleGateway(" + getName2() + ").loadQueue : "
            + "fail to create receive directory !", -9223372019674906624L);

        return false;
      }
    }

    // This check comes after both directories are made, so they can exist even when startup then
    // fails on a missing config.
    if (config == null) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").loadQueue : "
          + "config of gateway is null !", -9223372019674906624L);

      return false;
    }

    // 0. config of transmit queue
    XmlTag transmitConfig = config.getTag("transmit");

    // Both queue configs are required; a missing transmit or receive tag fails startup just as a
    // queue that fails to load does.
    if (transmitConfig != null) {

      // load the transmit queue by config and directory
      transmitQueue = QueueCache.load(transmitConfig, transmitDirectory);

      if (transmitQueue == null) {

        SimpleLogger.log("SimpleGateway(" + getName2() + ").loadQueue : "
            + "fail to load transmit queue !", -9223372019674906624L);

        return false;
      }
    } else {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").loadQueue : "
          + "no config for transmit queue !", -9223372019674906624L);

      return false;
    }

    // 1. config of receive queue
    XmlTag receiveConfig = config.getTag("receive");

    if (receiveConfig != null) {

      // load the receive queue by config and directory
      receiveQueue = QueueCache.load(receiveConfig, receiveDirectory);

      if (receiveQueue == null) {

        SimpleLogger.log("SimpleGateway(" + getName2() + ").loadQueue : "
            + "fail to load receive queue !", -9223372019674906624L);

        return false;
      }
    } else {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").loadQueue : "
          + "no config for receive queue !", -9223372019674906624L);

      return false;
    }

    // 3. startup transmit queue
    transmitQueue.setName(getName2() + ".transmitQueue");

    // Each queue is named after the gateway before it starts. The receive queue only starts after
    // the transmit queue; if it then fails, the transmit queue keeps running until shutdown stops
    // both non-null queues.
    if (!transmitQueue.startup()) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").loadQueue : "
          + "fail to startup transmit queue !", -9223372019674906624L);

      return false;
    }

    // 4. check receive queue
    receiveQueue.setName(getName2() + ".receiveQueue");

    if (!receiveQueue.startup()) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").loadQueue : "
          + "fail to startup receive queue !", -9223372019674906624L);

      return false;
    }

    return true;
  }

  // perform pre-process
  // this used to do some work before startup assistants
  protected boolean preprocess() {

    // Hook that runs after both queues have started and before any assistant loads; returning
    // false aborts startup at that point.
    return true;
  }

  /** * Start the gateway ** */
  public final boolean startup() {

    // check if gateway directory exist or not
    if (!directory.exists()) {

      // try to create the directory
      if (!directory.mkdir()) {

        // mkdir creates only the gateway directory itself, so its parent must already exist.
        SimpleLogger.log("SimpleGateway(" + getName2() + ").startup : "
            + "fail to create directory !", -9223372019674906624L);

        return false;
      }
    }

    // 0. load storage
    if (!loadStorage()) {

      // Each step that fails returns false without undoing the earlier ones; for example, storage
      // stays open until shutdown closes it.
      SimpleLogger.log("SimpleGateway(" + getName2() + ").startup : " + "fail to load storage !",
          -9223372019674906624L);

      return false;
    }

    // 1. check and load filters
    if (!loadFilters()) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").startup : " + "fail to load filters !",
          -9223372019674906624L);

      return false;
    }

    // 2. load settings
    if (!loadSettings()) {

      // Settings load after storage because setDays acts on the statistic lists that loadStorage
      // creates.
      SimpleLogger.log("SimpleGateway(" + getName2() + ").startup : " + "fail to load settings !",
          -9223372019674906624L);

      return false;
    }

    // 3. load queue by config
    if (!loadQueues()) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").startup : " + "fail to load queue !",
          -9223372019674906624L);

      return false;
    }

    // 4. pre-process
    if (!preprocess()) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").startup : "
          + "fail to preprocess before startup !", -9223372019674906624L);

      return false;
    }

    // 5. load assistants
    if (!loadAssistants()) {

      // Assistants are built with this gateway only after both queues exist and preprocess has
      // passed.
      SimpleLogger.log("SimpleGateway(" + getName2() + ").startup : "
          + "fail to load assistants !", -9223372019674906624L);

      return false;
    }

    // 6. start assistants
    if (!startAssistants()) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").startup : "
          + "fail to startup assistants !", -9223372019674906624L);

      return false;
    }

    // The base process starts last, so its routine never runs against queues or assistants that
    // have not started.
    return super.startup();
  }

  // execute the on shutdown operation of SimpleGateway
  protected void onShutdown() {}

  /** * Stop the gateway ** */
  public final void shutdown() {

    // The base process stops first. Then assistants, sessions and the hook are stopped before the
    // queues, and storage is closed last, after everything that could still add to statistics kept
    // in it.
    super.shutdown();

    // clear the loaded assistants
    stopAssistants();

    // clear the sessions
    disposeSessions();

    // and also the overriding on shutdown operation
    onShutdown();

    // shutdown the transmit queue
    if (transmitQueue != null) {

      // Null checks here and below cover a startup that failed before the queues or storage were
      // created.
      transmitQueue.shutdown();
    }

    // shutdown the receive queue
    if (receiveQueue != null) {

      receiveQueue.shutdown();
    }

    // close the storage
    try {

      if (storage != null) {

        storage.close();
      }
    } catch (Exception exception) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").shutdown : " + exception.getMessage(),
          -9223372019674906624L);

      SimpleLogger.log("SimpleGateway(" + getName2() + ").shutdown : " + "unexpected exit !",
          -9223372019674906624L);
    }
  }

  // get the statistic report
  public String getReport() {

    try {

      // Output statistics come first, then input, each followed by the flowmeter format's HTML and
      // separated by an hr line. If a list is null, for example after a failed loadStorage, the
      // exception is logged and null is returned.
      String html = "";
      html += outputStatistic.getHTML(flowmeterFormat);
      html += flowmeterFormat.getHTML();

      html += "<hr>\r\n";

      html += inputStatistic.getHTML(flowmeterFormat);
      html += flowmeterFormat.getHTML();

      return html;
    } catch (Exception exception) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").getReport : " + exception.getMessage(),
          -9223372019674906624L);

      SimpleLogger.log("SimpleGateway(" + getName2() + ").getReport : " + "unexpected exit !",
          -9223372019674906624L);

      return null;
    }
  }

  // check if the gateway has failed:
  // its needed transmit or receive sessions were not alive for the exception timeout
  public boolean hasFailed() {

    // True once performRoutine has not reset the exception timer within its timeout, 15 minutes by
    // default.
    return exceptionTimer.isExpired();
  }

  // the maintenance maybe used for gw maintenance
  public boolean maintenance() {

    // The needed flags are rebuilt from the running assistants on each call; for example, one
    // assistant needing transmit and another needing receive set both flags.
    boolean reTransmitNeeded = false;
    boolean reReceiveNeeded = false;

    // check assistants state
    Enumeration enumeration = assistants.elements();

    while (enumeration.hasMoreElements()) {

      GatewayAssistant assistant = (GatewayAssistant) enumeration.nextElement();

      if (assistant.isRunning()) {

        if (assistant.isTransmitNeeded()) {

          reTransmitNeeded = true;
        }

        if (assistant.isReceiveNeeded()) {

          reReceiveNeeded = true;
        }
      } else {

        // The first assistant found not running returns false at once and leaves both needed flags
        // as they were.
        SimpleLogger.log("SimpleGateway(" + getName2() + ").maintenance : " + "assistant("
            + assistant.getIndex() + ") stopped unexpectedly !", -9223372019674906624L);

        return false;
      }
    }

    // reset the transmit and receive needed flags
    setTransmitNeeded(reTransmitNeeded);
    setReceiveNeeded(reReceiveNeeded);

    return true;
  }

  // perform the routine
  protected boolean performRoutine() {

    // check if transmit queue was alive or not
    if (!transmitQueue.isRunning()) {

      // Both queues are used without a null check, so this must only run after loadQueues
      // succeeded; a stopped queue returns false.
      SimpleLogger.log("SimpleGateway(" + getName2() + ").routine : "
          + "transmit queue stopped unexpectedly !", -9223372019674906624L);

      return false;
    }

    // check if the receive queue was alive or not
    if (!receiveQueue.isRunning()) {

      SimpleLogger.log("SimpleGateway(" + getName2() + ").routine : "
          + "receive queue stopped unexpectedly !", -9223372019674906624L);

      return false;
    }

    // reset timeout if all transmit or receive sessions are alive
    if ((!transmitNeeded || transmittable) && (!receiveNeeded || receivable)) {

      // reset the exception timer
      exceptionTimer.reset();
    }

    // check sessions for transmit and receive kind
    // sessions might be closed or destroyed
    checkSessions();

    // The exception timer reset above reads transmittable and receivable as left by the previous
    // checkSessions call, since checkSessions only runs after it. For example, with transmitNeeded
    // true and no running transmitter the reset is skipped on every pass, and after the default 15
    // minutes hasFailed returns true.
    return true;
  }

  // check if the receive queue has room for one more message
  public boolean canAddReceiveMessage() {

    // Before loadQueues this returns false, so callers treat a gateway that has not started as
    // full.
    if (receiveQueue != null) {

      return receiveQueue.isWritable();
    } else {

      return false;
    }
  }

  // check if the has transmit messages or not
  // we might use this to check if there were something to transmit
  public boolean hasTransmitMessages() {

    // Returns false before startup, the same as an empty transmit queue.
    if (transmitQueue != null) {

      return transmitQueue.isReadable();
    } else {

      return false;
    }
  }

  // put message to receive queue
  public void addReceiveMessage(Message3 message) {

    // Nothing is counted here; input is counted when the message is polled, and the message is
    // silently dropped while the queue is null.
    if (receiveQueue != null) {

      receiveQueue.put(message);
    }
  }

  // poll and take the first message from transmit queue
  public Message3 pollTransmitMessage() {

    // Output was already counted when the message was added, so taking it here changes no counter.
    if (transmitQueue != null) {

      return (Message3) transmitQueue.take();
    } else {

      return null;
    }
  }

  // check if the receive queue has a message to poll
  public boolean canPollReceiveMessage() {

    if (receiveQueue != null) {

      return receiveQueue.isReadable();
    } else {

      return false;
    }
  }

  // get the size of the waiting messages in receive queue
  public int getReceiveQueueSize() {

    // The receive size comes from getInputFlux while the transmit size comes from getOutputFlux;
    // both return 0 before the queues load.
    if (receiveQueue != null) {

      return receiveQueue.getInputFlux();
    } else {

      return 0;
    }
  }

  // get the size of the waiting messages in transmit queue
  public int getTransmitQueueSize() {

    if (transmitQueue != null) {

      return transmitQueue.getOutputFlux();
    } else {

      return 0;
    }
  }

  // check if the transmit queue has room for one more message
  public boolean canAddTransmitMessage() {

    if (transmitQueue != null) {

      return transmitQueue.isWritable();
    } else {

      return false;
    }
  }

  // poll and take the first message from receive queue
  public Message3 pollReceiveMessage() {

    // Input is counted when a message leaves the receive queue, only for a non-null message whose
    // mode option 6 is not set.
    if (receiveQueue != null) {

      Message3 message = (Message3) receiveQueue.take();

      // increase input counter
      if (message != null) {

        // we won't increase input for this type of message
        if (!message.isModeOption6()) {

          increaseInput();
        }
      }

      return message;
    } else {

      return null;
    }
  }

  // put message to transmit queue
  public void addTransmitMessage(Message3 message) {

    // The message must not be null, since isModeOption6 is called on it; output is counted right
    // after the put, and only while the queue exists.
    if (transmitQueue != null) {

      transmitQueue.put(message);

      // we won't increase output for this type of message
      if (!message.isModeOption6()) {

        increaseOutput();
      }
    }
  }

  // to xml
  // used to serializa the gateway to xml
  public String toXml() {

    // Builds the gateway element with its name and protocol type attributes, then the optional
    // directory, the base process XML, and transmit and receive elements whose flag attribute is
    // "true" or "no". Every assistant follows, then every session.
    String xml = "";

    xml += ("<gateway name=\"" + getName2() + "\" type=\"" + ProtocolRegistry.getProtocolName(getType()) + "\">");

    if (directory != null) {

      xml += ("<directory>" + directory.getPath() + "</directory>");
    }

    xml += SimpleProcess.buildXml(this);

    // Both queues are used without a null check, so this is only valid after loadQueues succeeded.
    xml += ("<transmit transmittable=\"" + (transmittable ? "true" : "no") + "\">"
        + transmitQueue.toXml() + "</transmit>");

    xml += ("<receive receivable=\"" + (receivable ? "true" : "no") + "\">" + receiveQueue.toXml() + "</receive>");

    Enumeration assistantEnum = getAssistants();

    // get xml for assistants
    while (assistantEnum.hasMoreElements()) {

      SimpleProcess assistant = (GatewayAssistant) assistantEnum.nextElement();

      xml += assistant.toXml();
    }

    Enumeration sessionEnum = getSessions();

    // get xml for sessions
    while (sessionEnum.hasMoreElements()) {

      BaseSession2 session = (BaseSession2) sessionEnum.nextElement();

      xml += session.toXml();
    }

    xml += "</gateway>";

    return xml;
  }

  // print a row of summary
  protected void printSummary(PrintWriter writer) {

    // Pads each field with spaces to a fixed width but never truncates it. The first row holds
    // name 10, type 30 and four flags at 10, 10, 10 and 9; for example, "TN : no" is 7 characters
    // and gets 3 spaces.
    String nameText = getName2();

    while (nameText.length() < 10) {

      nameText += " ";
    }

    writer.print(nameText);

    String typeText = ProtocolRegistry.getProtocolName(type);

    while (typeText.length() < 30) {

      typeText += " ";
    }

    writer.print(typeText);

    String tnText = "TN : " + (transmitNeeded ? "yes" : "no");

    while (tnText.length() < 10) {

      tnText += " ";
    }

    writer.print(tnText);

    String rnText = "RN : " + (receiveNeeded ? "yes" : "no");

    while (rnText.length() < 10) {

      rnText += " ";
    }

    writer.print(rnText);

    String tText = "T : " + (transmittable ? "yes" : "no");

    while (tText.length() < 10) {

      tText += " ";
    }

    writer.print(tText);

    String rText = "R : " + (receivable ? "yes" : "no");

    while (rText.length() < 9) {

      rText += " ";
    }

    writer.println(rText);

    // 10 for the name plus 30 for the type is 40, so the second row's queue fields line up under
    // the TN column.
    for (int i = 0; i < 40; i++) {

      writer.print(" ");
    }

    // PH comes from canAddReceiveMessage and PP from hasTransmitMessages; R and W follow from
    // canPollReceiveMessage and canAddTransmitMessage.
    String hrText = "PH : " + (canAddReceiveMessage() ? "yes" : "no");

    while (hrText.length() < 10) {

      hrText += " ";
    }

    writer.print(hrText);

    String hwText = "PP : " + (hasTransmitMessages() ? "yes" : "no");

    while (hwText.length() < 10) {

      hwText += " ";
    }

    writer.print(hwText);

    String rqText = "R : " + (canPollReceiveMessage() ? "yes" : "no");

    while (rqText.length() < 10) {

      rqText += " ";
    }

    writer.print(rqText);

    String wqText = "W : " + (canAddTransmitMessage() ? "yes" : "no");

    while (wqText.length() < 9) {

      wqText += " ";
    }

    // The second row ends without a newline; printStatus prints an empty line right after calling
    // this.
    writer.print(wqText);
  }

  // fill properties table for listing
  public void fillProperties(Properties properties) {

    // The name is left out when null or empty, while type and the four flags are always written as
    // "yes" or "no".
    String name = getName2();

    if (name != null && name.length() > 0) {

      properties.put("name", name);
    }

    // add other properties
    properties.put("type", ProtocolRegistry.getProtocolName(type));

    properties.put("transmit needed", transmitNeeded ? "yes" : "no");
    properties.put("receive needed", receiveNeeded ? "yes" : "no");

    properties.put("transmittable", transmittable ? "yes" : "no");
    properties.put("receivable", receivable ? "yes" : "no");

    // Timeouts are shown in whole seconds; for example, the default 86,400,000 ms appears as
    // "86400s" and 900,000 ms as "900s".
    properties.put("report timeout", Long.toString(reportTimer.getTimeout() / 1000) + "s");
    properties.put("exception timeout", Long.toString(exceptionTimer.getTimeout() / 1000) + "s");

    // default, border and redundance are added only when true, so a missing key means false.
    if (hasDefaultMisc()) {

      properties.put("default", "true");
    }

    if (hasBorderMisc()) {

      properties.put("border", "true");
    }

    if (isRedundance()) {

      properties.put("redundance", "true");
    }
  }

  // print status of the gateway
  public void printStatus(PrintWriter writer) {

    // Prints a header, the summary, both queue dumps labelled tQueue and rQueue, then each
    // assistant's dump and each session's row, separated by 80-dash lines.
    writer.println("Status of gateway (name=\"" + getName2() + "\") at " + TimeStamp2.currentTime());

    writer.println("--------------------------------------------------------------------------------");

    // 0. print summary
    printSummary(writer);

    writer.println("");
    writer.println("--------------------------------------------------------------------------------");

    // 1. dump status of transmit queue
    transmitQueue.dumpStatus("tQueue", writer);

    writer.println("");

    // 2. dump status of receive queue
    receiveQueue.dumpStatus("rQueue", writer);

    writer.println("");
    writer.println("--------------------------------------------------------------------------------");

    Enumeration assistantEnum = getAssistants();

    // print status of assistants
    while (assistantEnum.hasMoreElements()) {

      GatewayAssistant assistant = (GatewayAssistant) assistantEnum.nextElement();

      // call print status for assistant
      assistant.dump(writer);

      writer.println("");
      writer.println("--------------------------------------------------------------------------------");
    }

    Enumeration enumeration = getSessions();

    // print status of sessions
    while (enumeration.hasMoreElements()) {

      BaseSession2 session = (BaseSession2) enumeration.nextElement();

      session.printRow(writer);

      writer.println("");
      writer.println("--------------------------------------------------------------------------------");
    }
  }
}
