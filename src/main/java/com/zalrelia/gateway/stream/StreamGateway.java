package com.zalrelia.gateway.stream;

import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.gateway.assistant.GatewayAssistant;

/**
 * gateway whose sessions are made by stream assistants (connecters and accepters)
 */
public class StreamGateway extends SimpleGateway {

  public StreamGateway(int type, String name) {

    super(type, name);
  }

  // check if the assistant of the family already holds enough sessions of the type
  // return true if no more session of that type is allowed
  public boolean isSessionLimitReached(int family, int type) {

    // With no assistant for the family there is no limit to enforce, so more sessions are allowed.
    GatewayAssistant assistant = findAssistant(family);

    if (assistant != null) {

      return assistant.hasEnoughSessions(type);
    } else {

      return false;
    }
  }
}
