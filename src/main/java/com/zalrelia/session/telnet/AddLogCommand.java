package com.zalrelia.session.telnet;

import com.zalrelia.LogLevelMask;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.ConnectionException;

/**
 * Command ~adlog~ add logging level of events.
 */
public class AddLogCommand extends CommandOptions
{
//declares constructor
    public AddLogCommand()
    {
        // No options are registered; the static execute below sets the logger filter to the mask
        // parsed from arguments[1], so the caller must supply that argument.
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
    //set log level mask
        SimpleLogger.setFilter(LogLevelMask.parseLevelMask(arguments[1]));
    }
}
