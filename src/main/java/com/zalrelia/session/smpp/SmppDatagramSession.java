/*
 * Adapts the generic asynchronous datagram session to SMPP traffic framed by an SmppCodec. Each
 * packet passes through preprocess or postprocess. There the enquiry state and activity marks of
 * the reader and writer are updated, and destination addresses are rewritten with the account
 * prefix. The prefix is captured from the authenticated account in login or accept, so no
 * rewriting happens before either one runs. isExportable and isImportable decide, per service
 * type, which command ids may cross the session. isLoggedIn writes a session notice packet before
 * deferring to the superclass.
 */
package com.zalrelia.session.smpp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.SmppCodec;
import com.zalrelia.gateway.smpp.SmppGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smpp.DeliverSmPacket;
import com.zalrelia.packet.smpp.FlaggedPacket;
import com.zalrelia.packet.smpp.Parameter;
import com.zalrelia.packet.smpp.SessionNoticePacket;
import com.zalrelia.packet.smpp.SmppCommandIds;
import com.zalrelia.packet.smpp.SubmitSmPacket;
import com.zalrelia.security.DefaultTypedAccount;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronizeDatagramSession;

/**
 * <p>Description: this is a Datagram session which only driven by SMPP connection.</p>
 */

public class SmppDatagramSession
    extends AsynchronizeDatagramSession {

  /**
   * Stripped from submit_sm destinations and prepended to deliver_sm destinations. It stays null
   * until login or accept finds an account, and a null or empty value turns off both rewrites.
   */
  private String accountPrefix;

  /**
   * constructor
   */
  public SmppDatagramSession(int role, int serviceType, SmppGateway gw) {
    super(role, serviceType, gw, new SmppCodec());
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
      // An enquire_link seen here pauses the writer's own enquiry and refreshes its activity mark,
      // and the matching response resumes the reader's; postprocess runs the same steps with
      // reader and writer swapped.
      writer.pauseEnquire();
      writer.touch();
    }
    // enquire_link_resp
    else if (packet.version == -2147483627) {
      reader.resumeEnquire();
      reader.touch();
    }
    else if (SmppCommandIds.isDataCommand(packet.version)) {
      // Any data command counts as traffic: the timeout is refreshed here, while postprocess calls
      // resetTimeout instead.
      this.refreshTimeout();
      writer.touch();
    }

    // submit_sm
    if (packet.version == 4) {
      SubmitSmPacket ssp = (SubmitSmPacket) packet;
      if ( (accountPrefix != null) && (accountPrefix.length() > 0)) {
        if (ssp.destination != null && ssp.destination.address != null) {
          // The prefix is removed only when the address really begins with it; for example prefix
          // "99" turns "99123" into "123", while "123" stays unchanged.
          if (ssp.destination.address.startsWith(accountPrefix)) {
            ssp.destination.address = ssp.destination.address.substring(accountPrefix.length());
          }
        }
      }

      // A missing or empty body is replaced by the text "(No Content)" with data coding 0, and
      // smLength is recomputed from the new array so the length field matches the body.
      if ( (ssp.shortMessage == null) || (ssp.shortMessage.length <= 0)) {
        ssp.dataCoding = 0;
        ssp.shortMessage = "(No Content)".getBytes();
        ssp.smLength = ssp.shortMessage.length;
      }
    }
    // Rewrites are done before the superclass sees the packet, so it receives the changed address
    // and body.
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
   * @see ServiceTypes
   */
  public boolean isExportable(SimplePacket packet) {
    // Redundance types ignore the role tables: the listed responses and enquire_link always pass,
    // submit_sm and deliver_sm pass only when bit value 4 of esmClass is set, and every other
    // command is blocked.
    if (ServiceTypes.isRedundance(getType())) {
      switch (packet.version) {
        // submit_sm_resp, deliver_sm_resp, enquire_link_resp, enquire_link
        case -2147483644:
        case -2147483643:
        case -2147483627:
        case 21:
          return true;

        // submit_sm, deliver_sm
        case 4:
        case 5:
          if ( ( ( (FlaggedPacket) packet).esmClass & 4) !=
              0) {
            return true;
          }
          else {
            return false;
          }

        default:
          return false;
      }
    }
    else {
      // Each type code picks one role, and isImportable uses the opposite direction for the same
      // code; the two groups of three codes mirror each other, and unknown codes block everything.
      switch (getType()) {
        case 33619969:
          return SmppCommandIds.isSentByTransmitter(packet.version);

        case 33619970:
          return SmppCommandIds.isSentByReceiver(packet.version);

        case 33619971:
          return SmppCommandIds.isSentByTransceiver(packet.version);

        case 33685505:
          return SmppCommandIds.isSentToTransmitter(packet.version);

        case 33685506:
          return SmppCommandIds.isSentToReceiver(packet.version);

        case 33685507:
          return SmppCommandIds.isSentToTransceiver(packet.version);

        default:
          return false;
      }
    }
  }

  /**
   * @see ServiceTypes
   */
  public boolean isImportable(SimplePacket packet) {
    if (ServiceTypes.isRedundance(getType())) {
      switch (packet.version) {
        // submit_sm_resp, deliver_sm_resp, enquire_link_resp, enquire_link
        case -2147483644:
        case -2147483643:
        case -2147483627:
        case 21:
          return true;
        // submit_sm, deliver_sm
        case 4:
        case 5:
          if ( ( ( (FlaggedPacket) packet).esmClass & 4) !=
              0) {
            return true;
          }
          else {
            return false;
          }
        default:
          return false;
      }
    }
    else {
      // Directions here are the reverse of isExportable for every code, so one packet is never
      // both exportable and importable by role table alone.
      switch (getType()) {
        case 33619969:
          return SmppCommandIds.isSentToTransmitter(packet.version);

        case 33619970:
          return SmppCommandIds.isSentToReceiver(packet.version);

        case 33619971:
          return SmppCommandIds.isSentToTransceiver(packet.version);

        case 33685505:
          return SmppCommandIds.isSentByTransmitter(packet.version);

        case 33685506:
          return SmppCommandIds.isSentByReceiver(packet.version);

        case 33685507:
          return SmppCommandIds.isSentByTransceiver(packet.version);

        default:
          return false;
      }
    }
  }

  /**
   * External Software Interface
   * login to remote asynchronous SMPP Server as a real SMPP client (ESME)
   */
  public boolean login() {
    // With no account, login fails without calling the superclass. Otherwise the prefix is
    // recorded first, so it is in place for any packet processed once the superclass login runs.
    DefaultTypedAccount al = (DefaultTypedAccount) getAuthentication();
    if (al == null) {
      SimpleLogger.log("SMPPDatagramSession(" + this.getName() +
                       ").login : " +
                       "fail to get authenticate !",
                       -9223372028264841216L);
      return false;
    }

    accountPrefix = al.getPrefix();
    return super.login();
  }

  /**
   * SMPP Server Interface
   * be notified as a asynchronous SMPP client (ESME) of other side.
   */
  public boolean accept() {
    // This is the same account lookup as login; the datagram variant does no bind exchange of its
    // own and leaves acceptance to the superclass.
    DefaultTypedAccount al = (DefaultTypedAccount) getAuthentication();
    if (al == null) {
      SimpleLogger.log("SMPPDatagramSession(" + this.getName() +
                       ").accept : " +
                       "fail to get authenticate !",
                       -9223372028264841216L);
      return false;
    }

    accountPrefix = al.getPrefix();
    return super.accept();
  }

  /**
   * inform gateway of this logined session.
   */
  public boolean isLoggedIn() {
    // Each call writes a notice packet with msgId -1, the session id as status, the described
    // service type as text and priority 0, before returning the superclass answer. Repeated calls
    // write repeated notices.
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
