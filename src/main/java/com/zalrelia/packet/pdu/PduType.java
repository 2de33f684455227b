/*
 * Static tests and display names for packet type codes: 0 is deliver, 1 submit, 2 receipt and 127
 * general response. Any other code answers false to every test and is named reserve.
 */
package com.zalrelia.packet.pdu;

public class PduType {


  /**
   * True only for 127, the same answer as isGeneralResponseType and isGeneralResponseFlag.
   */
  public static boolean isGeneralResponse(int command) {
    switch (command) {
      case 0:
        return false;
      case 1:
        return false;
      case 2:
        return false;
      case 127:
        return true;
    }
    return false;
  }

  /**
   * True for 0, 1 and 2; false for 127 and for unknown codes.
   */
  public static boolean isDeliverSubmitOrReceipt(int command) {
    switch (command) {
      case 0:
        return true;
      case 1:
        return true;
      case 2:
        return true;
      case 127:
        return false;
    }
    return false;
  }

  public static boolean isSubmit(int command) {
    switch (command) {
      case 0:
        return false;
      case 1:
        return true;
      case 2:
        return false;
      case 127:
        return false;
    }
    return false;
  }

  public static boolean isGeneralResponseType(int version) {
    switch (version) {
      case 0:
        return false;
      case 1:
        return false;
      case 2:
        return false;
      case 127:
        return true;
    }
    return false;
  }

  public static boolean isGeneralResponseFlag(int flag) {
    switch (flag) {
      case 0:
        return false;
      case 1:
        return false;
      case 2:
        return false;
      case 127:
        return true;
    }
    return false;
  }

  /**
   * True for 0 and 2 only.
   */
  public static boolean isDeliverOrReceipt(int candidate) {
    switch (candidate) {
      case 0:
        return true;
      case 1:
        return false;
      case 2:
        return true;
      case 127:
        return false;
    }
    return false;
  }

  /**
   * Combines two tests, so it is true for 0, 2 and 127.
   */
  public static boolean isDeliverOrResponse(int candidate) {
    return isGeneralResponseType(candidate) || isDeliverOrReceipt(candidate);
  }

  /**
   * Combines two tests, so it is true for 1 and 127.
   */
  public static boolean isSubmitOrResponse(int candidate) {
    return isSubmit(candidate) || isGeneralResponseFlag(candidate);
  }

  public static String getTypeName(int type) {
    switch (type) {
      case 0:
        return "deliver";
      case 1:
        return "submit";
      case 2:
        return "receipt";
      case 127:
        return "general response";
    }
    return "reserve";
  }

}
