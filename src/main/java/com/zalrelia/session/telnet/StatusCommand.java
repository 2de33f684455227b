/*
 * Writes the status dump of a named gateway to the session. The session's own gateway is used when
 * the name matches it without regard to case; otherwise the name is looked up in its MultiCenter
 * host. printStatus writes through a PrintWriter that wraps the session writer, which is flushed
 * afterwards.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.connection.ConnectionException;
import com.zalrelia.gateway.MultiCenter;
import com.zalrelia.gateway.SimpleCenter;
import com.zalrelia.gateway.SimpleGateway;

import java.io.PrintWriter;

/**
 * Command ~sog~ shows dump of a gateway.
 */
public class StatusCommand extends CommandOptions
{
    /**
     * Constructs a new Status command.
     */
    public StatusCommand()
    {
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
        SimpleGateway gateway = session.getGateway();

        // When the host is not a MultiCenter, a name that does not match is ignored and the
        // session's own gateway is dumped. When findGateway returns null, the no-gateway message
        // is written instead.
        if(gateway != null && !arguments[1].equalsIgnoreCase(gateway.getName2()))
        {
            SimpleCenter center = gateway.getHost();
            if(center instanceof MultiCenter)
                gateway = ((MultiCenter) center).findGateway(arguments[1]);
        }

    //decides
        if(gateway != null)
        {
        //send message
            PrintWriter writer = new PrintWriter(session.getWriter());
            gateway.printStatus(writer);
            writer.flush();
        }
        else
            session.writeText("No specified gateway.");
    }
}
