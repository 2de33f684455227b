/*
 * Drives a GSM modem over a serial line with AT commands and presents short messages stored on the
 * SIM as packets. Each command method sends one command, collects the reply lines with
 * readResponse, requires the last line to read OK and takes its data from the first line. Reading
 * is polled: getCapacity must run first to set the slot count. After that, each available() call
 * reads and deletes one SIM slot, and readPacket unwraps that PDU. Writing sends a submit PDU with
 * AT+CMGS and queues a GeneralResponsePdu holding the result, which later available() and
 * readPacket calls return ahead of any stored message.
 */
package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.NumberUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StreamUtil;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.pdu.GeneralResponsePdu;

import java.io.FilterInputStream;
import java.util.Vector;

//=============================================================================
/** ModemConnection
 */
public class ModemConnection extends SerialConnection {
  /**
   * Number of SIM storage slots, set by getCapacity; until it is positive, available() never
   * polls.
   */
  private int slotCount;
  /**
   * Last slot polled, cycling through 1 to slotCount; it is also stamped as the sequence of each
   * packet read from storage.
   */
  private int slotIndex;

  /**
   * Size field parsed from the most recent +CMGR header.
   */
  private int messageLength;

  /**
   * Hex PDU text saved by the latest successful poll in available(), which readPacket then
   * decodes.
   */
  private String lastResponse;

  /**
   * FIFO of submit results built by writePacket; these are served before any stored message.
   */
  private Vector pendingPdus = new Vector();

  //***************************************************************************
  public void finalize() {
    super.finalize();

    lastResponse = null;
    pendingPdus.removeAllElements();
    pendingPdus = null;
  }

  //***************************************************************************
  public void ping() throws ConnectionException {
    // Every command method below uses the same pattern. If the last reply line is not OK (case
    // ignored), that line is thrown as the exception message, and an empty reply gives "no
    // responses".
    sendCommand("AT", "\r\n");
  
    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();

    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    return;
  }
  
  /**
   * The identification is the first reply line, the one before the final OK, trimmed.
   */
  public String getManufacturer() throws ConnectionException {
    sendCommand("AT+CGMI", "\r\n");
  
    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();
    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    String identification = (String)vector.firstElement();
    if(identification == null || identification.length() <= 0) throw new ConnectionException("manufacture identification is null");
      
    return identification.trim();
  }
  
  public String getModel() throws ConnectionException {
    sendCommand("AT+CGMM", "\r\n");

    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();
    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    String model = (String)vector.firstElement();
    if(model == null || model.length() <= 0) throw new ConnectionException("manufacture model is null");

    return model.trim();
  }
  
  public String getRevision() throws ConnectionException {
    sendCommand("AT+CGMR", "\r\n");

    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();
    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    String revision = (String)vector.firstElement();
    if(revision == null || revision.length() <= 0) throw new ConnectionException("model revision is null");

    return revision.trim();
  }

  public String getSerialNumber() throws ConnectionException {
    sendCommand("AT+CGSN", "\r\n");

    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();

    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    String number = (String)vector.firstElement();
    if(number == null || number.length() <= 0) throw new ConnectionException("serial number is null");

    return number.trim();
  }

  public int getCapacity() throws ConnectionException {
    // The first reply line looks like "+CPMS: 3,30,3,30,3,30". The text after its last comma, here
    // 30, becomes slotCount and is also the return value.
    sendCommand("AT+CPMS=\"SM\"", "\r\n");

    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();
    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    String capacities = (String)vector.firstElement();
    if(capacities == null || capacities.length() <= 0) throw new ConnectionException("+CPMS response is null");

    int index = capacities.indexOf("+CPMS");
    if(index < 0) throw new ConnectionException("invalid +CPMS response");

    index = capacities.lastIndexOf(",");
    if(index <= 0) throw new ConnectionException("fail to get capacity");

    slotCount = NumberUtil.parseInt(capacities.substring(index + 1));

    return slotCount;
  }

  //***************************************************************************
  public void setMessageFormat(int format) throws ConnectionException {
    // The value is sent as given; under the AT command standard, 0 selects PDU mode, which is the
    // hex form that readMessage and writePacket work with.
    sendCommand("AT+CMGF=" + format, "\r\n");
  
    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();
    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    return;
  }
    
  public void setVerbose(boolean verbose) throws ConnectionException {
    // ATV1 requests word result codes and ATV0 numeric ones. Every method here checks for the word
    // OK, so word codes must be on for these commands to succeed.
    sendCommand("ATV" + (verbose? "1": "0"), "\r\n");

    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();
    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    return;
  }
    
  public void setVerboseErrors(boolean verbose) throws ConnectionException {
    // true sends AT+CMEE=1 and false sends AT+CMEE=0; any error text that replaces OK becomes the
    // exception message.
    sendCommand("AT+CMEE=" + (verbose? "1": "0"), "\r\n");

    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();
    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    return;
  }
    
  //***************************************************************************
  public void deleteMessage(int index) throws ConnectionException {
    // Frees the slot at the given index; available() calls this right after reading a slot, so
    // each stored message is returned once.
    sendCommand("AT+CMGD=" + index, "\r\n");

    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();
    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    return;
  }
    
  public String readMessage(int index) throws ConnectionException {
    // A reply of "+CMGR: 0,,24", then the PDU line, then OK sets messageLength to 24 and returns
    // the second line, which is the hex PDU.
    sendCommand("AT+CMGR=" + index, "\r\n");

    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();
    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    String status = (String)vector.firstElement();
    if(status == null || status.length() <= 0) throw new ConnectionException("response is null");

    status = status.trim();
    int index2 = status.indexOf("+CMGR");
    if(index2 < 0) throw new ConnectionException("invalid response");

    index2 = status.lastIndexOf(",");
    if(index2 < 0) throw new ConnectionException("fail to find size");

    messageLength = NumberUtil.parseInt(status.substring(index2 + 1));

    String pdu = (String)vector.elementAt(1);

    return pdu;
  }
    
  public int sendMessage(int length, String pdu) throws ConnectionException {
    // The command ends with a bare carriage return, and the modem answers with a "> " prompt
    // before it accepts the PDU.
    sendCommand("AT+CMGS=" + length, "\r");

    try {
      byte[] expected = "> ".getBytes();

      FilterInputStream dataInputStream = getDataInput();
      byte[] received;
      // Blocks until the prompt bytes arrive; any bytes read before them are logged.
      received = StreamUtil.readUntilSequence(dataInputStream, expected);
      if(received != null && received.length > 0) {
        SimpleLogger.log("ModemSerialStreamConnection.send : @<<@" + (new String(received)), 72057594037927936L);
      }

      SimpleLogger.log("ModemSerialStreamConnection.send : device is ready !", 72057594037927936L);

      // Steps past the two prompt bytes so they are not taken as part of the reply read below.
      dataInputStream.skip(expected.length);
    } catch(Exception ex) {
      throw new ConnectionException(ex.getMessage());
    }

    // The PDU is ended by byte 0x1a (Ctrl-Z), which tells the modem to send it.
    sendCommandWithTerminator(pdu, (byte)0x1a);

    Vector vector = new Vector();
    readResponse(vector);

    if(vector.size() <= 0) throw new ConnectionException("no responses");

    String response = (String)vector.lastElement();
    if(response == null || response.length() <= 0) throw new ConnectionException("response is null");

    if(!response.equalsIgnoreCase("OK")) {
      throw new ConnectionException(response);
    }

    String result = (String)vector.firstElement();
    if(result == null || result.length() <= 0) throw new ConnectionException("+CMGS response is null");

    result = result.trim();
    int index = result.indexOf("+CMGS");
    if(index < 0) throw new ConnectionException("invalid +CMGS response");

    // For a first line of "+CMGS: 12", the text after the first six characters, " 12", is trimmed
    // and parsed to the reference 12. A non-numeric tail throws NumberFormatException to the
    // caller, and writePacket stores that exception's message as the result.
    int messageReference = Integer.parseInt(result.substring(6).trim());


    return messageReference;
  }

  //***************************************************************************
  public synchronized int available() throws ConnectionException {
    // Returns 1 when a queued submit result or a freshly read message is ready and -1 otherwise;
    // each call polls exactly one slot. With slotCount 30 and slotIndex 30, the next call reads
    // slot 1. A failed read counts as an empty slot, and a failed delete after a successful read
    // is ignored.
    if(pendingPdus.size() > 0) return 1;
    if(slotCount <= 0) return -1;

    slotIndex ++;
    if(slotIndex > slotCount) slotIndex = 1;
    if(slotIndex > slotCount) return -1;

    String pdu = null;

    try {
      pdu = readMessage(slotIndex);
    } catch(Exception ex) {}

    if(pdu == null || pdu.length() <= 0) return -1;

    lastResponse = pdu;

    try {
      deleteMessage(slotIndex);
    } catch(Exception ex) {}

    return 1;
  }
    
  public SimplePacket readPacket() throws ConnectionException {
    // Queued submit results are served first, oldest first.
    if(pendingPdus.size() > 0) {
      GeneralResponsePdu pdu = (GeneralResponsePdu)pendingPdus.elementAt(0);
      pendingPdus.removeElementAt(0);

      SimpleLogger.logPacket(pdu, 1125899906842624L);

      return pdu;
    }

    SimplePacket packet = new SimplePacket();
    // Decodes the text saved by available(), so available() must have returned 1 for a stored
    // message first. lastResponse is not cleared, so calling again without polling decodes the
    // same PDU again.
    packet.setData(lastResponse.getBytes());

    SimpleLogger.logBuffer(packet, 2251799813685248L);

    packet = unwrap(packet);
    if(packet == null) throw new ConnectionException("fail to unwrap packet");

    if(verify(packet) == false) {
      throw new ConnectionException("fail to postprocess packet");
    }

    // When needsReset holds for the decoded packet, input is marked terminated, but the packet is
    // still returned.
    if(needsReset(packet)) setInputTerminated();

    // The sequence records the SIM slot the message came from.
    packet.sequence = slotIndex;

    return packet;
  }
    
  public synchronized void writePacket(SimplePacket packet) throws ConnectionException {
    if(canPreprocess(packet) == false) {
      throw new ConnectionException("fail to preprocess packet");
    }

    packet = wrap(packet);
    if(packet == null) throw new ConnectionException("fail to wrap packet");

    SimpleLogger.logBuffer(packet, 2251799813685248L);

    // Only wrapped packets with version 1 are sent; any other version returns here after logging,
    // and no result is queued.
    if(packet.version != 1) return;

    byte[] pdu = packet.getData();
    if(pdu == null || pdu.length <= 0) throw new ConnectionException("submit pdu is null");

    // Example: a 60-character hex PDU starting with "07" gives 60/2 - 7 - 1 = 22 octets, where the
    // final 1 covers the SMSC length octet itself.
    String spdu = new String(pdu, 0, packet.getLength());
    // length in octets, without the leading SMSC address field
    int tpduLength = packet.getLength() / 2 - HexUtil.parseInt(spdu.substring(0, 2)) - 1;

    // The result copies the request's sequence and info.
    GeneralResponsePdu response = new GeneralResponsePdu(packet.sequence);
    response.setInfo(packet.getInfo());

    try {
      response.messageReference = sendMessage(tpduLength, spdu);
      response.result = "OK";
    } catch(Exception ex) {
      response.result = new String(ex.getMessage());
    }

    pendingPdus.addElement(response);

    // For a packet that needs a reset, output is marked terminated after its result has been
    // queued.
    if(needsReset(packet)) setOutputTerminated();
  }
}

//-----------------------------------------------------------------------------
// EOF
