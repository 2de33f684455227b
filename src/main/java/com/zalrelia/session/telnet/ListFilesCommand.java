/*
 * Lists the entries of the session's current directory. It writes a header with the entry count,
 * then one listing per entry produced by FileUtility.printListing through a PrintWriter that wraps
 * the session's writer.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.FileUtility;
import com.zalrelia.connection.ConnectionException;

import java.io.File;
import java.io.PrintWriter;

/**
 * Command ~ls~ shows all files in current directory.
 */
public class ListFilesCommand extends CommandOptions
{
    /**
     * Constructs a new ListFiles command.
     */
    public ListFilesCommand()
    {
        super();
    }

//implements operations
    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
        PrintWriter writer = new PrintWriter(session.getWriter());

        File folder = new File(session.getDirectory2());
        String files[] = folder.list();

        // File.list returns null when the path is not a readable directory. That case is counted
        // as zero entries, so the header still prints.
        int files_count = (files != null) ? files.length : 0;

        session.writeText(session.getDirectory2() + " : " +
            files_count + " file(s) was found !");
        for(int j = 0; j < files_count; j++)
        {
            String filename = files[j];
            FileUtility.printListing(new File(folder, filename), writer);
        }

        // The header went out through writeText, while the listings go through the PrintWriter;
        // flush passes them on once the loop ends.
        writer.flush();
    }
}
