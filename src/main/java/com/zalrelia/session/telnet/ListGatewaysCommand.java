/*
 * Prints the name and protocol name of every gateway reachable from the session gateway's host.
 * Only a MultiCenter host can enumerate gateways. A SingleCenter or any other host gets a single
 * message, and a session with no gateway prints nothing. Unlike the other command classes here, it
 * does not extend CommandOptions, and it ignores its arguments.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.connection.ConnectionException;
import com.zalrelia.gateway.MultiCenter;
import com.zalrelia.gateway.ProtocolRegistry;
import com.zalrelia.gateway.SimpleCenter;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.gateway.SingleCenter;

import java.util.Enumeration;

/**
 * Command ~lg~ show list of all gateways.
 */
public class ListGatewaysCommand
{
//declares constructor
    public ListGatewaysCommand()
    {
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
        SimpleGateway gateway = session.getGateway();

    //assertion
        if(gateway == null)
            return;

        SimpleCenter center = gateway.getHost();
        if(center instanceof MultiCenter)
        {
            // The session's own gateway variable is reused as the loop variable. The protocol name
            // is looked up in ProtocolRegistry by each gateway's type value.
            Enumeration gateways = ((MultiCenter) center).enumerateGateways();
            while(gateways.hasMoreElements())
            {
            //get gateway
                gateway = (SimpleGateway) gateways.nextElement();
            //send message
                session.writeText("gateway(" + gateway.getName2() + ").type = " +
                    ProtocolRegistry.getProtocolName(gateway.getType()));
            }
        }
        else if(center instanceof SingleCenter)
            session.writeText("No specified gateway.");
        else
            session.writeText("No specified center.");
    }
}
