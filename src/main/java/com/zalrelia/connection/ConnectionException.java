/*
 * Exception thrown by the connection classes; it carries only a text message, and wrapped causes
 * are reduced to their message.
 */
package com.zalrelia.connection;

import com.zalrelia.AppException;

//=============================================================================
/** ConnectionException
 */
public class ConnectionException extends AppException {
  //***************************************************************************
  public ConnectionException(String message) {
    super(message);
  }
}

//-----------------------------------------------------------------------------
// EOF
