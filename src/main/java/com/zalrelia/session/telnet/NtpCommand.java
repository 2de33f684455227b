package com.zalrelia.session.telnet;

import com.zalrelia.StandardTime;
import com.zalrelia.connection.ConnectionException;

/**
 * Command ~ntp~ displays or sets server address and port with standard time service.
 */
public class NtpCommand extends CommandOptions
{
//declares constructor
    public NtpCommand()
    {
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
        // One word shows the server, a host alone uses port 13, and host plus port sets both. A
        // non-numeric port throws NumberFormatException out of execute.
        if(arguments.length == 1)
        {
        //display server
            session.writeText(StandardTime.getServer());
        }
        else if(arguments.length == 2)
        {
        //set server
            StandardTime.setServer(arguments[1], 13);
        }
        else if(arguments.length == 3)
        {
        //set server
            StandardTime.setServer(arguments[1], Integer.parseInt(arguments[2]));
        }
        else
            session.writeText("ntp [host] [port]");
    }
}
