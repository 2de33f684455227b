/*
 * Shortens over-long link ids and terminal ids in outgoing submit and deliver packets, and
 * restores them in response headers. stampHeader swaps each link id longer than 8 characters and
 * each terminal id longer than 21 characters for a generated short id. It stores the original in
 * the gateway storage under a prefixed key. stampResponseHeader looks those keys up for
 * 8-character link ids and for terminal ids that start with "132". One SequenceGenerator feeds
 * both kinds of mapped id, and both stamping methods finish by calling the CmppGateway version.
 */
package com.zalrelia.gateway.cmpp;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceGenerator;
import com.zalrelia.SimpleLogger;
import com.zalrelia.collection.storage.SimpleStorage;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppResponse;
import com.zalrelia.packet.cmpp.CmppSubmit;

/**
 * Replaces long terminal ids and link ids by short mapped ids, kept in the
 * gateway storage, and restores them on the way back.
 */

public class Cmpp3CmppGateway
    extends CmppGateway {
  /**
   * Counter shared by link-id and terminal-id mapping, so each mapped id of either kind takes the
   * next number; cleared in finalize.
   */
  private SequenceGenerator sequence;

  public Cmpp3CmppGateway(String pGatewayName) {
    super(0x2020001, pGatewayName);
    sequence = new SequenceGenerator();
  }

  protected Cmpp3CmppGateway(int pGatewayType, String pGatewayName) {
    super(pGatewayType, pGatewayName);
    sequence = new SequenceGenerator();
  }

  public void finalize() {
    super.finalize();
    sequence = null;
  }

  /**
   * Returns an 11-character id made of "132" plus eight digits, and records the original under
   * "terminalid@" plus that id; logs and returns null if anything throws. Example: sequence 123 is
   * padded to "00000123" and returned as "13200000123".
   */
  public String setMappedTerminalId(String pTerminalId) {
    SimpleStorage infoStorage;
    String mappedTerminalId;

    try {

      // The mask drops the sign bit so the remainder is never negative, e.g. -5 becomes 2147483643
      // and then 47483643; the modulo keeps at most eight digits, so only 100000000 distinct ids
      // exist.
      mappedTerminalId = Integer.toString(
          (sequence.nextSequence() & 0x7fffffff) % 100000000);
      while (mappedTerminalId.length() < 8)
        mappedTerminalId = '0' + mappedTerminalId;
      // This prefix is what stampResponseHeader tests to decide that a terminal id may be a mapped
      // one.
      mappedTerminalId = "132" + mappedTerminalId;
      infoStorage = getStorage();
      infoStorage.setStringProperty("terminalid@" + mappedTerminalId,
                                    pTerminalId);
      return mappedTerminalId;

    }
    catch (Exception exp) {
      SimpleLogger.log("CMPP3CMPPGateway(" + getGatewayName() +
                       ").setMappedTerminalID : " + exp.getMessage(),
                       -9223372019674906624L);
      SimpleLogger.log("CMPP3CMPPGateway(" + getGatewayName() +
                       ").setMappedTerminalID : " + "unexpected exit !",
                       -9223372019674906624L);
      return null;
    }
  }

  /**
   * Returns the original terminal id stored for a mapped id, or null when no entry exists or the
   * storage lookup throws.
   */
  public String getMappedTerminalId(String pMappedTerminalId) {
    SimpleStorage infoStorage;

    try {

      infoStorage = getStorage();
      return infoStorage.getStringProperty("terminalid@" + pMappedTerminalId,
                                           null);

    }
    catch (Exception exp) {
      SimpleLogger.log("CMPP3CMPPGateway(" + getGatewayName() +
                       ").getMappedTerminalID : " + exp.getMessage(),
                       -9223372019674906624L);
      SimpleLogger.log("CMPP3CMPPGateway(" + getGatewayName() +
                       ").getMappedTerminalID : " + "unexpected exit !",
                       -9223372019674906624L);
      return null;
    }
  }

  /**
   * Maps a link id to the hex form of the next sequence number, stored under "linkid@" plus that
   * hex string; returns null after logging on failure.
   */
  public String setMappedLinkId(String pLinkId) {
    SimpleStorage infoStorage;
    String mappedLinkId;

    try {
      infoStorage = getStorage();
      mappedLinkId = HexUtil.toHex(sequence.nextSequence());
      infoStorage.setStringProperty("linkid@" + mappedLinkId, pLinkId);
      return mappedLinkId;

    }
    catch (Exception exp) {
      SimpleLogger.log("CMPP3CMPPGateway(" + getGatewayName() + ").setMappedLinkID : " +
                       exp.getMessage(), -9223372019674906624L);
      SimpleLogger.
          log("CMPP3CMPPGateway(" + getGatewayName() + ").setMappedLinkID : " +
              "unexpected exit !",
              -9223372019674906624L);
      return null;
    }
  }

  /**
   * Returns the stored original link id, or null when none is found or the lookup throws;
   * stampResponseHeader writes that null straight into the packet.
   */
  public String getMappedLinkId(String pMappedLinkId) {
    SimpleStorage infoStorage;

    try {

      infoStorage = getStorage();
      return infoStorage.getStringProperty("linkid@" + pMappedLinkId, null);

    }
    catch (Exception exp) {
      SimpleLogger.log("CMPP3CMPPGateway(" + getGatewayName() + ").getMappedLinkID : " +
                       exp.getMessage(), -9223372019674906624L);
      SimpleLogger.
          log("CMPP3CMPPGateway(" + getGatewayName() + ").getMappedLinkID : " +
              "unexpected exit !",
              -9223372019674906624L);
      return null;
    }
  }

  /**
   * Applies the length limits before the parent stamps the header. Version 4 requests are read as
   * submits, version 5 requests as delivers, and other versions pass through unchanged. A failed
   * mapping leaves the field null.
   */
  protected boolean stampHeader(SimplePacket pRequest) {
    SimplePacket request;
    CmppSubmit submit;
    CmppDeliver deliver;
    int k;

    request = (CmppResponse)pRequest;
    if (request.version == 4) {
      submit = (CmppSubmit)request;

      if (submit.linkId != null && submit.linkId.
          length() > 8) {
        submit.linkId = setMappedLinkId(submit.linkId);
      }

      if (submit.srcTerminalId != null && submit.
          srcTerminalId.length() > 21) {
        submit.srcTerminalId = setMappedTerminalId(submit.srcTerminalId);
      }

      // Only the first destUsrTl destination entries are examined; each is mapped on its own and
      // takes its own sequence number.
      for (k = 0; k < submit.destUsrTl; k++) {
        if (submit.destTerminalIds[k] != null &&
            submit.destTerminalIds[k].length() > 21) {
          submit.destTerminalIds[k] = setMappedTerminalId(submit.destTerminalIds[k]);
        }
      }

    }
    else if (request.version == 5) {
      deliver = (CmppDeliver)request;

      if (deliver.linkId != null && deliver.
          linkId.length() > 8) {
        deliver.linkId = setMappedLinkId(deliver.linkId);
      }

      if (deliver.srcTerminalId != null && deliver.
          srcTerminalId.length() > 21) {
        System.out.println("deliver.src_terminal_id" + deliver.srcTerminalId);
        deliver.srcTerminalId = setMappedTerminalId(deliver.srcTerminalId);
        System.out.println("deliver.src_terminal_id" + deliver.srcTerminalId);
      }

    }
    return super.stampHeader(pRequest);
  }

  /**
   * Falls back to the id as received when no mapping exists, so a real number that happens to
   * start with "132" is kept.
   */
  private String restoreTerminalId(String pTerminalId) {
    String terminalId = getMappedTerminalId(pTerminalId);
    return terminalId != null ? terminalId : pTerminalId;
  }

  /**
   * Reverses stampHeader for version 4 and 5 packets before the parent stamps the response header.
   */
  protected boolean stampResponseHeader(SimplePacket pResponse) {
    SimplePacket response;
    CmppSubmit submit;
    CmppDeliver deliver;
    int k;

    response = (CmppResponse)pResponse;
    if (response.version == 4) {
      submit = (CmppSubmit)response;
      if (submit.linkId != null &&
          submit.linkId.length() == 8) {
        // Submit link ids are lower-cased before the lookup, while deliver link ids below are
        // looked up as received.
        submit.linkId = getMappedLinkId(submit.linkId.toLowerCase());
      }

      if (submit.srcTerminalId != null &&
          submit.srcTerminalId.startsWith("132")) {
        submit.srcTerminalId = restoreTerminalId(submit.srcTerminalId);
      }

      for (k = 0; k < submit.destUsrTl; k++) {
        if (submit.destTerminalIds[k] != null &&
            submit.destTerminalIds[k].startsWith("132")) {
          submit.destTerminalIds[k] = restoreTerminalId(submit.destTerminalIds[k]);
        }
      }

    }
    else if (response.version == 5) {
      deliver = (CmppDeliver)response;
      if (deliver.linkId != null &&
          deliver.linkId.length() == 8) {
        deliver.linkId = getMappedLinkId(deliver.linkId);
      }

      if (deliver.srcTerminalId != null &&
          deliver.srcTerminalId.startsWith("132")) {
        deliver.srcTerminalId = restoreTerminalId(deliver.srcTerminalId);
      }

    }
    return super.stampResponseHeader(pResponse);
  }

}
