package com.zalrelia.session.telnet;

import com.zalrelia.StandardTime;
import com.zalrelia.TimeStamp2;
import com.zalrelia.connection.ConnectionException;

/**
 * Command ~time~ show system time and standard time.
 */
public class TimeCommand extends CommandOptions
{
//declares constructor
    public TimeCommand()
    {
        // execute prints local time first, then asks StandardTime, whose server the ntp command
        // sets.
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
    //get current time
        session.writeText("System Time : " + TimeStamp2.currentTime());

    //get standard time
        session.writeText("Standard Time : " + StandardTime.fetchTime());
    }
}
