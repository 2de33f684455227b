/*
 * Writes the XML form of a named gateway to the session as one writeText call. The gateway is
 * found the same way as in StatusCommand: the session's own gateway first, then a lookup in its
 * MultiCenter host.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.connection.ConnectionException;
import com.zalrelia.gateway.MultiCenter;
import com.zalrelia.gateway.SimpleCenter;
import com.zalrelia.gateway.SimpleGateway;

/**
 * Command ~xsog~ shows xml dump of a specified gateway.
 */
public class XmlStatusCommand extends CommandOptions
{
//declares constructor
    public XmlStatusCommand()
    {
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
        SimpleGateway target = session.getGateway();

        // Under a host that is not a MultiCenter, a name that does not match falls back to the
        // session's own gateway rather than to the no-gateway message.
        if(target != null && !arguments[1].equalsIgnoreCase(target.getName2()))
        {
            SimpleCenter center = target.getHost();
            if(center instanceof MultiCenter)
                target = ((MultiCenter) center).findGateway(arguments[1]);
        }

    //decide
        if(target != null)
        {
        //send message
            session.writeText(target.toXml());
        }
        else
            session.writeText("No specified gateway.");
    }
}
