/*
 * Extends the SMPP stream session so that, for service type 16842753 only, deliver_sm is also
 * importable and deliver_sm_resp exportable; every other decision comes from the inherited role
 * tables.
 */
package com.zalrelia.session.smpp;

import com.zalrelia.gateway.smpp.ReceiptGateway;
import com.zalrelia.packet.SimplePacket;

/**
 * <p>Description: a stream session which also passes deliver_sm and its
 * response for session type 16842753.</p>
 */

public class SmppRestrictedSession
    extends SmppStreamSession {

  /**
   * constructor
   */
  public SmppRestrictedSession(int role, int serviceType, ReceiptGateway gw) {
    super(role, serviceType, gw);
  }

  public boolean isExportable(SimplePacket packet) {
    switch (getType()) {
      case 16842753:

        // deliver_sm_resp
        if (packet.version == -2147483643) {
          return true;
        }

        // Other commands for this type, and all commands for other types, fall through to the
        // inherited check.
        break;
      default:
    }
    return super.isExportable(packet);
  }

  public boolean isImportable(SimplePacket packet) {
    switch (getType()) {
      case 16842753:

        // deliver_sm
        if (packet.version == 5) {
          return true;
        }

        break;
      default:
    }
    return super.isImportable(packet);
  }

}
