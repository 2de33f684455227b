package com.zalrelia.session.telnet;

import com.zalrelia.connection.ConnectionException;

/**
 * Command ~pwd~ show current directory.
 */
public class PwdCommand extends CommandOptions
{
//declares constructor
    public PwdCommand()
    {
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
        // Prints the session directory, which starts as the process working directory.
        session.writeText(session.getDirectory2());
    }
}
