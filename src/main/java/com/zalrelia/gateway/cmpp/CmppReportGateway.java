/*
 * CmppExtendedGateway that turns every outgoing message into a CmppSearchFee packet instead of a
 * submit or deliver.
 */
package com.zalrelia.gateway.cmpp;

import com.zalrelia.message.Message3;
import com.zalrelia.message.sms.SmsMultipartBody;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.CmppSearchFee;

public class CmppReportGateway
    extends CmppExtendedGateway {
  public CmppReportGateway(String pGatewayName) {
    super(0x2020201, pGatewayName);
  }

  /**
   * Skips offerPacket and never returns null; the packet stays unfilled when the message has no
   * SMS content.
   */
  public SimplePacket createRequestPacket(Message3 pMessage) {
    CmppSearchFee report;
    SmsMultipartBody smsmMsg;
    report = new CmppSearchFee(0);
    smsmMsg = pMessage.getSmsContent();
    if (smsmMsg != null)
      smsmMsg.getPacket(report);
    return report;
  }
}
