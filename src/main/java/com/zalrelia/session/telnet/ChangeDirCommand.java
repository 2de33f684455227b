/*
 * Changes the session's current directory from the second argument. "." leaves it alone, and ".."
 * moves to the parent path. Any other name is tried first as given, then relative to the current
 * directory. Only an existing directory is accepted, and it is stored in absolute form.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.connection.ConnectionException;

import java.io.File;

/**
 * Command ~cd~ changes current directory.
 */
public class ChangeDirCommand extends CommandOptions
{
//declares constructor
    public ChangeDirCommand()
    {
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
    //decide
        if(arguments[1].equals("."))
        {
        }
        else if(arguments[1].equals(".."))
        {
        //decide
            String directory = session.getDirectory2();
            // getParent returns null for a root path such as "/", so "cd .." at the top leaves the
            // directory unchanged and writes no message.
            String parent_directory = new File(directory).getParent();
            if(parent_directory != null)
                session.setDirectory(parent_directory);
        }
        else
        {
        //form pathname
            File file = new File(arguments[1]);

        //decide
            if(file.exists() && file.isDirectory())
                session.setDirectory(file.getAbsolutePath());
            else
            {
            //form pathname
                String directory = session.getDirectory2();
                // Example: from /home/ops, "logs" that is not found relative to the process
                // working directory becomes /home/ops/logs.
                file = new File(directory + File.separator + arguments[1]);

            //decide
                if(file.exists() && file.isDirectory())
                    session.setDirectory(file.getAbsolutePath());
                else
                    session.writeText("Fail to change directory.");
            }
        }
    }
}
