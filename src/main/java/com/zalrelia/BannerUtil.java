/*
 * Console banner helpers: printBanner wraps standard output in a writer and hands it to
 * printTitleBox, which draws the title centred between two dashed rules.
 */
package com.zalrelia;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class  BannerUtil
{
    //-----------------------------------------------------------------
    public static String getLineSeparator ()
    {
        return System.getProperty ("line.separator");
    }

    //-----------------------------------------------------------------
    public static void printTitleBox (PrintWriter writer, String title)
    {
        writer.println ("-------------------------------------------------------------------------------");
        // A title of up to 77 characters yields a 79-character row. For example, "Hi" has startPos
        // (77-2)/2 = 37, then 37 spaces, the title, and spaces from 40 to 77, so 1+37+2+38+1 = 79.
        // A longer title gives a negative startPos and pushes the right border out.
        int startPos = (77 - title.length ()) / 2;

        writer.print ("|");
        for (int i = 0; i < startPos; i++)
             writer.print (" ");
        writer.print (title);
        for (int i = startPos + title.length () + 1; i < 78; i++)
             writer.print (" ");
        writer.println ("|");

        writer.println ("-------------------------------------------------------------------------------");
    }

    //-----------------------------------------------------------------
    public static void printBanner (String title)
    {
        // The writer is flushed but never closed, because closing it would also close System.out.
        PrintWriter writer = new PrintWriter (new OutputStreamWriter (System.out));

        printTitleBox (writer, title);
        writer.flush ();
    }
}
