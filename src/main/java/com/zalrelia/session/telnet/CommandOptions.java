package com.zalrelia.session.telnet;

import org.apache.commons.cli.Options;

/**
 * Options of a command are the cryptic arguments after the command name on command line.
 * And usually they start with ~/~- symbol sign.
 */
public class CommandOptions extends Options
{
//declares constructor
    public CommandOptions()
    {
        // No options are added; commands run through their static execute methods.
        super();
    }
}
