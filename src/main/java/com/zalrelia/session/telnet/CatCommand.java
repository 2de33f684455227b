/*
 * Streams a named file to the telnet session one character at a time. The argument is tried first
 * as given, which covers absolute paths and names relative to the process working directory, and
 * then joined to the session's current directory. If both attempts find nothing or find a
 * directory, a message is written instead of an exception.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.connection.ConnectionException;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * Command ~cat~ shows all content of a file.
 */
public class CatCommand extends CommandOptions
{
//declares constructor
    public CatCommand()
    {
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
    //form file
        File file = new File(arguments[1]);
        if(!file.exists() || file.isDirectory())
        {
            // Fallback that resolves the name against the session's own directory2. For example,
            // "app.log" in /var/run becomes /var/run/app.log.
            file = new File(session.getDirectory2() + File.separator + arguments[1]);
            if(!file.exists() || file.isDirectory())
            {
                session.writeText("Invalid file name.");
                return;
            }
        }

        try
        {
            InputStreamReader reader = new FileReader(file);
        //read content
            int c = reader.read();
            // read returns -1 only at end of file, so every character up to the end is sent.
            while(c != -1)
            {
                session.writeChar((char) c);

                c = reader.read();
            }

            reader.close();
        }
        catch(Exception e)
        {
            // Any read failure is rethrown as a ConnectionException carrying only the message,
            // which TelnetServer.performProcess catches and turns into a false result.
            throw new ConnectionException(e.getMessage());
        }
    }
}
