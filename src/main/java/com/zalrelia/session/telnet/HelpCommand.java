/*
 * Prints a fixed usage list to the session, one line per command name, and ignores its arguments.
 * The list is plain text kept apart from the dispatcher in TelnetServer.performProcess, so a
 * command added or renamed there needs its line added here by hand.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.connection.ConnectionException;

/**
 * Command ~help~ displays the list of all help command line options,
 * simplify a brief sentence describing each topic.
 */
public class HelpCommand extends CommandOptions
{
//declares constructor
    public HelpCommand()
    {
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
        // Each writeText call sends one line. Names are padded so the dashes line up in one
        // column: "adapt" plus four spaces fills nine characters, as does "shutdown" plus one.
        session.writeText("adapt    -- show all ethernet adapters of system.");
        session.writeText("adlog    -- add log request of system.");
        session.writeText("cat      -- show content of file.");
        session.writeText("cd       -- change current directory.");
        session.writeText("exit     -- exit this session.");
        session.writeText("help     -- show command list.");
        session.writeText("lg       -- show list of all gateways.");
        session.writeText("ntp      -- display or set NTP service.");
        session.writeText("lls      -- show all licenses of a gateway.");
        session.writeText("prop     -- show properties of system.");
        session.writeText("pwd      -- show current directory.");
        session.writeText("rmlog    -- remove log request of system.");
        session.writeText("xrmsg    -- receive xml message.");
        session.writeText("sog      -- dump status of a gateway.");
        session.writeText("xsmsg    -- send xml message.");
        // performProcess refuses shutdown unless the session's gateway has the default misc, and
        // only then terminates the centers.
        session.writeText("shutdown -- shutdown system.");
        session.writeText("time     -- show system time and standard time.");
        session.writeText("xsog     -- dump xml status of a gateway.");
    }
}
