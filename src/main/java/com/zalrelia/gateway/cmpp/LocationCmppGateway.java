/*
 * Location-service CMPP gateway. Before building an outgoing packet, it may queue a separate bill
 * message. On receipt, it sets each submit or deliver message's type from the leading token of its
 * text, and drops messages whose text gives no type by returning null.
 */
package com.zalrelia.gateway.cmpp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.StringUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.message.sms.SmsMultipartBody;
import com.zalrelia.packet.SimplePacket;

public class LocationCmppGateway
    extends CmppGateway {

  public LocationCmppGateway(String pGatewayName) {
    super(0x2020003, pGatewayName);
  }

  protected SimplePacket createRequestPacket(Message3 pMessage) {
    SimplePacket request;
    Message3 bill;
    SmsMultipartBody smsBody;
    String billMsg, prefix;

    try {
      // A bill is queued only for SLISyncReq or ELIRequest status reports that have a positive
      // bill fee and a non-empty bill text.
      if ( (pMessage.isMessageType("SLISyncReq") || pMessage.isMessageType("ELIRequest")) &&
          pMessage.isStatusReport() &&
          pMessage.getBillFee() > 0) {

        billMsg = pMessage.getBillMessage();
        if (billMsg != null && billMsg.length() > 0) {
          // the bill goes back with source and first destination swapped
          bill = Message3.deepCopy(pMessage);
          bill.setReportRequired(false);
          prefix = bill.getSource();
          bill.setSource(bill.getDestination(0));
          bill.setDestination(0, prefix);
          smsBody = bill.getSmsContent();
          if (smsBody != null) {
            // The bill text replaces the content as GBK bytes, with encoding 0xf.
            smsBody.setEncoding( (byte) 0xf);
            smsBody.setContent(billMsg.getBytes("GBK"));
          }
          // The bill is queued, and the original message still gets its own packet below.
          addTransmitMessage(bill);
        }
      }
      request = super.createRequestPacket(pMessage);
      return request;
    }
    catch (Exception exp) {
      // Any exception, such as an unsupported GBK charset, is logged and yields no packet.
      SimpleLogger.log("LocationCMPPGateway(" + getGatewayName() + ").getRequest : " +
                       exp.getMessage(), -9223372019674906624L);
      SimpleLogger.log("LocationCMPPGateway(" + getGatewayName() + ").getRequest : " +
                       "unexpected exit !", -9223372019674906624L);
      return null;
    }
  }

  protected Message3 toMessage(SimplePacket pRequest) {
    Message3 message;
    String command, parameters, tokens[];

    message = super.toMessage(pRequest);
    if (pRequest.version == 4 ||
        pRequest.version == 5) {
      // Example: text "ELIRequest;x;y" split on ";" gives message type "ELIRequest". Empty text,
      // no tokens or an empty first token make the method return null. Other versions keep the
      // parent's message as it is.
      command = message.getSmsContent().getText();
      if (command != null && command.length() > 0) {
        parameters = command;
        tokens = StringUtil.split(parameters, ";");
        if (tokens != null && tokens.length > 0) {
          command = tokens[0];
          if (command != null && command.length() > 0) {
            message.setMessageType(command);
          }
          else {
            SimpleLogger.log("LocationCMPPGateway(" + getGatewayName() +
                             ").getMessage : " + "message type is null !",
                             -9223372019674906624L);
            return null;
          }
        }
        else {
          SimpleLogger.log("LocationCMPPGateway(" + getGatewayName() +
                           ").getMessage : " + "arguments is empty !",
                           -9223372019674906624L);
          return null;
        }
      }
      else {
        SimpleLogger.log("LocationCMPPGateway(" + getGatewayName() + ").getMessage : " +
                         "parameters is null !", -9223372019674906624L);
        return null;
      }
    }
    return message;
  }

}
