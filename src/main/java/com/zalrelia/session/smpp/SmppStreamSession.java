/*
 * Runs an SMPP session over a stream connection, either binding out as a client with login and
 * logout, or answering an incoming bind with accept. These three methods talk to the
 * SmppConnection directly, sending or reading one packet at a time. They change the authenticated
 * flag only after every check passes. Later traffic flows through preprocess and postprocess,
 * which keep the enquiry state and timeouts of the reader and writer current and rewrite
 * destinations with the account prefix. The service type, which accept may replace, selects the
 * commands that isExportable and isImportable let through.
 */
package com.zalrelia.session.smpp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.SmppConnection;
import com.zalrelia.gateway.smpp.SmppGateway;
import com.zalrelia.gateway.stream.StreamGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.BindPacket;
import com.zalrelia.packet.smpp.BindReceiverPacket;
import com.zalrelia.packet.smpp.BindReceiverResponsePacket;
import com.zalrelia.packet.smpp.BindResponsePacket;
import com.zalrelia.packet.smpp.BindTransceiverPacket;
import com.zalrelia.packet.smpp.BindTransceiverResponsePacket;
import com.zalrelia.packet.smpp.BindTransmitterPacket;
import com.zalrelia.packet.smpp.BindTransmitterResponsePacket;
import com.zalrelia.packet.smpp.DeliverSmPacket;
import com.zalrelia.packet.smpp.Parameter;
import com.zalrelia.packet.smpp.SessionNoticePacket;
import com.zalrelia.packet.smpp.SmppCommandIds;
import com.zalrelia.packet.smpp.SmppErrorCodes;
import com.zalrelia.packet.smpp.SmppResponsePacket;
import com.zalrelia.packet.smpp.SubmitSmPacket;
import com.zalrelia.packet.smpp.UnbindPacket;
import com.zalrelia.packet.smpp.UnbindResponsePacket;
import com.zalrelia.security.DefaultTypedAccount;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronousSession;

/**
 * <p>Description: this is a stream session which only driven by SMPP connection.</p>
 */

public class SmppStreamSession
    extends AsynchronousSession {

  /**
   * This prefix drives address rewriting. It stays null until login finds an account or accept
   * validates the bind credentials, and while null it turns off rewriting.
   */
  private String accountPrefix;

  /**
   * constructor
   */
  public SmppStreamSession(int role, int serviceType, SmppGateway gw) {
    super(role, serviceType, gw, new SmppConnection());
  }

  public void finalize() {
    super.finalize();
    accountPrefix = null;
  }

  public boolean preprocess(SimplePacket packet) {
    log("<<<<<<<<",
        "packet(" + SmppCommandIds.getCommandName(packet.version) +
        "," + packet.sequence + ")");
    // enquire_link
    if (packet.version == 21) {
      // An enquire_link pauses the writer's enquiry and its response resumes the reader's;
      // postprocess swaps the two objects.
      writer.pauseEnquire();
      writer.touch();
    }
    // enquire_link_resp
    else if (packet.version == -2147483627) {
      reader.resumeEnquire();
      reader.touch();
    }
    else if (SmppCommandIds.isDataCommand(packet.version)) {
      // Data commands refresh the timeout here and reset it in postprocess.
      this.refreshTimeout();
      writer.touch();
    }

    // submit_sm
    if (packet.version == 4) {
      SubmitSmPacket ssp = (SubmitSmPacket) packet;
      if ( (accountPrefix != null) && (accountPrefix.length() > 0)) {
        // Prefix "99" turns destination "99123" into "123"; addresses without the prefix are left
        // alone.
        if (ssp.destination != null && ssp.destination.address != null &&
            ssp.destination.address.startsWith(accountPrefix)) {
          ssp.destination.address = ssp.destination.address.substring(accountPrefix.length());
        }
      }

      // A missing or empty body becomes the text "(No Content)" with data coding 0 and an smLength
      // recomputed from the new array.
      if ( (ssp.shortMessage == null) || (ssp.shortMessage.length <= 0)) {
        ssp.dataCoding = 0;
        ssp.shortMessage = "(No Content)".getBytes();
        ssp.smLength = ssp.shortMessage.length;
      }
    }
    return super.preprocess(packet);
  }

  public boolean postprocess(SimplePacket packet) {
    log(">>>>>>>>",
        "packet(" + SmppCommandIds.getCommandName(packet.version) +
        "," + packet.sequence + ")");
    // enquire_link
    if (packet.version == 21) {
      reader.pauseEnquire();
      reader.touch();
    }
    // enquire_link_resp
    else if (packet.version == -2147483627) {
      writer.resumeEnquire();
      writer.touch();
    }
    else if (SmppCommandIds.isDataCommand(packet.version)) {
      this.resetTimeout();
      reader.touch();
    }

    // deliver_sm
    if ( (accountPrefix != null) && (accountPrefix.length() > 0) &&
        packet.version == 5) {
      DeliverSmPacket dsp = (DeliverSmPacket) packet;
      Parameter sa = dsp.destination;
      if (sa != null && sa.address != null) {
        dsp.destination.address = accountPrefix + sa.address;
      }
    }
    return super.postprocess(packet);
  }

  public boolean isRequest(SimplePacket packet) {
    if (SmppCommandIds.isRequest(packet.version)) {
      return true;
    }
    return false;
  }

  public boolean isResponse(SimplePacket packet) {
    if (SmppCommandIds.isResponse(packet.version)) {
      return true;
    }
    return false;
  }

  /**
   * unbind and unbind_resp
   */
  public boolean isSpecial(SimplePacket packet) {
    // -2147483642 is command id 6 with the high bit set, the same response form that login and
    // logout check against.
    if (packet.version == 6 ||
        packet.version == -2147483642) {
      return true;
    }
    return false;
  }

  /**
   * @see ServiceTypes
   */
  public boolean isExportable(SimplePacket packet) {
    // Type codes map to role tables, and isImportable uses the opposite direction for each code;
    // the two groups of three codes mirror each other, and unknown types block all commands.
    switch (getType()) {
      case 16842753:
        return SmppCommandIds.isSentByTransmitter(packet.version);

      case 16842754:
        return SmppCommandIds.isSentByReceiver(packet.version);

      case 16842755:
        return SmppCommandIds.isSentByTransceiver(packet.version);

      case 16908289:
        return SmppCommandIds.isSentToTransmitter(packet.version);

      case 16908290:
        return SmppCommandIds.isSentToReceiver(packet.version);

      case 16908291:
        return SmppCommandIds.isSentToTransceiver(packet.version);

      default:
        return false;
    }
  }

  /**
   * @see ServiceTypes
   */
  public boolean isImportable(SimplePacket packet) {
    switch (getType()) {
      case 16842753:
        return SmppCommandIds.isSentToTransmitter(packet.version);

      case 16842754:
        return SmppCommandIds.isSentToReceiver(packet.version);

      case 16842755:
        return SmppCommandIds.isSentToTransceiver(packet.version);

      case 16908289:
        return SmppCommandIds.isSentByTransmitter(packet.version);

      case 16908290:
        return SmppCommandIds.isSentByReceiver(packet.version);

      case 16908291:
        return SmppCommandIds.isSentByTransceiver(packet.version);

      default:
        return false;
    }
  }

  /**
   * External Software Interface
   * login to remote asynchronous SMPP Server as a real SMPP client (ESME)
   */
  public boolean login() {
    DefaultTypedAccount al = (DefaultTypedAccount) getAuthentication();
    if (al == null) {
      SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                       ").login : " +
                       "fail to get authenticate !",
                       -9223372028264841216L);
      return false;
    }
    accountPrefix = al.getPrefix();

    BindPacket bp = null;
    // The role part of the service type picks the bind command: 1 for transmitter, 2 for receiver,
    // 3 for transceiver; any other role aborts before anything is sent.
    switch (ServiceTypes.getRole(getType())) {
      case 1:
        bp = new BindTransmitterPacket(0);
        break;
      case 2:
        bp = new BindReceiverPacket(0);
        break;
      case 3:
        bp = new BindTransceiverPacket(0);
        break;
      default:
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").login : " +
                         "invalid session type !",
                         -9223372028264841216L);
        return false;
    }

    // Sequence 1 is used when the session is built once data is available; otherwise the writer's
    // sequence is taken, and the reply must echo whichever one was chosen.
    if (isBuildWhenDataAvailable()) {
      bp.sequence = 1;
    }
    else {
      bp.sequence = writer.getSequence();
    }
    bp.systemId = al.getAccount();
    bp.password = al.getPassword();
    bp.systemType = al.getType();
    bp.interfaceVersion = al.getVersion();

    // Validation runs before any I/O, so a rejected bind leaves the connection untouched.
    if (!bp.isValid()) {
      SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                       ").login : " + "invalid SMPP bind !", -9223372028264841216L);
      return false;
    }

    // The bind is sent and its single reply read straight from the connection; any exception in
    // this exchange is logged twice and turned into a false result.
    try {
      ( (SmppConnection) this.getConnection()).send(bp);

      SimplePacket packet = (SmppResponsePacket) ( (SmppConnection) this.getConnection()).readPacket();

      if (packet == null) {
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").login : " +
                         "fail to read packet !",
                         -9223372028264841216L);
        return false;
      }

      // a response carries the request's command id with the high bit set
      if ( (bp.version | 0x80000000) != packet.version) {
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").login : " +
                         "invalid bind response packet !",
                         -9223372028264841216L);
        return false;
      }

      // The reply must carry this bind's own sequence, so a reply to some other request is
      // rejected.
      if (bp.sequence != packet.sequence) {
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").login : " +
                         "sequence is not according to previous !",
                         -9223372028264841216L);
        return false;
      }

      BindResponsePacket brp = (BindResponsePacket) packet;

      // A non-zero status means the server refused the bind; its description from SmppErrorCodes
      // is logged and the session stays unauthenticated.
      if (brp.status != 0) {
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").login : " + SmppErrorCodes.getDescription(brp.status) + " !",
                         -9223372028264841216L);
        return false;
      }

      // This point is reached only when the command id, sequence and status all check out.
      setAuthenticated(true);
      return true;
    } catch (Exception e) {
      SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                       ").login : " + e.getMessage(),
                       -9223372028264841216L);
      SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                       ").login : " + "unexpected exit !",
                       -9223372028264841216L);
      return false;
    }
  }

  /**
   * External Software Interface
   * logout from remote asynchronous SMPP Server as a real SMPP client (ESME)
   */
  public boolean logout() {
    // Unbind always takes the writer's current sequence, unlike login, which may use 1.
    SimplePacket unbind = new UnbindPacket(0);
    unbind.sequence = writer.getSequence();

    try {
      ( (SmppConnection) this.getConnection()).send(unbind);

      SimplePacket packet = (SmppResponsePacket) ( (SmppConnection) this.getConnection()).readPacket();

      if (packet == null) {
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").logout : " +
                         "fail to read packet !",
                         -9223372028264841216L);
        return false;
      }

      // These are the same checks as in login: command id 6 with the high bit set, a matching
      // sequence and status 0; only then is the authenticated flag cleared.
      if ( (unbind.version | 0x80000000) != packet.version) {
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").logout : " +
                         "invalid unbind response packet !",
                         -9223372028264841216L);
        return false;
      }

      if (unbind.sequence != packet.sequence) {
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").logout : " +
                         "sequence is not according to previous !",
                         -9223372028264841216L);
        return false;
      }

      UnbindResponsePacket urp = (UnbindResponsePacket) packet;

      if (urp.status != 0) {
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").logout : " + SmppErrorCodes.getDescription(urp.status) + " !",
                         -9223372028264841216L);
        return false;
      }

      setAuthenticated(false);
      return true;
    } catch (Exception e) {
      SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                       ").logout : " + e.getMessage(),
                       -9223372028264841216L);
      SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                       ").logout : " + "unexpected exit !",
                       -9223372028264841216L);
      return false;
    }
  }

  /**
   * SMPP Server Interface
   * be notified as a asynchronous SMPP client (ESME) of other side.
   */
  public boolean accept() {
    try {
      // The peer's bind request is expected as the first packet read here; its command id decides
      // both the response class and the new session type.
      SimplePacket packet = (SmppResponsePacket) ( (SmppConnection) this.getConnection()).readPacket();

      if (packet == null) {
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").accept : " +
                         "fail to read packet !",
                         -9223372028264841216L);
        return false;
      }

      BindResponsePacket brp = null;
      switch (packet.version) {
        // bind_receiver
        case 1:
          brp = new BindReceiverResponsePacket(packet.sequence);
          this.setType(16908290);
          break;
        // bind_transmitter
        case 2:
          brp = new BindTransmitterResponsePacket(packet.sequence);
          this.setType(16908289);
          break;
        // bind_transceiver
        case 9:
          brp = new BindTransceiverResponsePacket(packet.sequence);
          this.setType(16908291);
          break;
        default:
          SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                           ").accept : " +
                           "invalid bind packet !",
                           -9223372028264841216L);
          return false;
      }

      BindPacket bp = (BindPacket) packet;

      // This runs after setType, so the session limit is checked against the type just taken from
      // the bind; when the limit is reached, the credentials are not examined.
      if ( ( (StreamGateway) getGateway()).isSessionLimitReached(getFamily(), getType())) {
        // already bound
        brp.status = 5;
      }
      else {
        // The system id is checked before the password, so a bind with both wrong reports invalid
        // system id (15); the prefix is recorded only when both match.
        DefaultTypedAccount al = (DefaultTypedAccount) getAuthentication();
        if (al == null || bp.systemId == null ||
            !bp.systemId.equals(al.getAccount())) {
          // invalid system id
          brp.status = 15;
        }
        else if (bp.password == null ||
                 !bp.password.equals(al.getPassword())) {
          // invalid password
          brp.status = 14;
        }
        else {
          accountPrefix = al.getPrefix();
        }
      }

      // The response is sent whether or not the bind was accepted, so the peer always gets the
      // outcome; a non-zero status then makes accept return false without authenticating.
      brp.systemId = getGateway().getName();

      ( (SmppConnection) this.getConnection()).send(brp);

      if (brp.status != 0) {
        SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                         ").accept : " +
                         "invalid status(" + brp.status + ") !",
                         -9223372028264841216L);
        return false;
      }

      setAuthenticated(true);
      return true;
    } catch (Exception e) {
      SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                       ").accept : " + e.getMessage(),
                       -9223372028264841216L);
      SimpleLogger.log("SMPPStreamSession(" + this.getName() +
                       ").accept : " + "unexpected exit !",
                       -9223372028264841216L);
      return false;
    }
  }

  /**
   * inform gateway of this logined session.
   */
  public boolean isLoggedIn() {
    // Each call writes a session notice packet with msgId -1, the session id as status, the
    // described type as text and priority 0, before returning the superclass result.
    SimplePacket packet = new SessionNoticePacket(0);
    PacketInfo info = new PacketInfo();
    info.setMsgId(-1);
    info.setStatus(getSessionId());
    info.setText(ServiceTypes.describe(getType()));
    info.setPriority(0);
    packet.setInfo(info);
    writePacket(packet);
    return super.isLoggedIn();
  }

}
