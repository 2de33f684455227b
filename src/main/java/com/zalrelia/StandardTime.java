/*
 * Sets the inherited time from a text timestamp fetched from a network time service, then advances
 * it with the local clock. fetchTime or fetchRawTime reads the server's whole reply over TCP.
 * parse splits that reply into month, day, time and year, rebuilds it as "year-MM-day time" for
 * the superclass parser, and notes the local moment of the sync. getCurrentTime adds the local
 * time elapsed since then. The server and port are static, so setServer changes them for every
 * instance.
 */
package com.zalrelia;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;

public class  StandardTime extends Timeout
{
    static private String  server = "www.time.ac.cn";
    static private int     port   = 13;
    /**
     * Starts at construction time, so before any parse, getCurrentTime offsets from the moment the
     * object was created.
     */
    private long syncTime = System.currentTimeMillis ();

    //----------------------------------------------------------------------------------------------
    public StandardTime ()
    {
    }

    //----------------------------------------------------------------------------------------------
    public StandardTime (long mseconds)
    {
        super (mseconds);
    }

    //----------------------------------------------------------------------------------------------
    public long getCurrentTime ()
    {
        // If 5000 ms have passed locally since syncTime, the result is the parsed value plus 5000.
        return getTimeInMillis () + (System.currentTimeMillis () - syncTime);
    }

    //----------------------------------------------------------------------------------------------
    public boolean parse (String string)
    {
        // Expects space-separated tokens: a leading token that is skipped, a three-letter month
        // name, the day, the time and the year. A null string throws NullPointerException.
        StringTokenizer tokens = new StringTokenizer (string, " ");

        // nextToken never returns null, so fewer tokens than expected end in a
        // NoSuchElementException thrown out of parse rather than a false return.
        tokens.nextToken ();

        String month = tokens.nextToken ();

        if (month == null || month.length () <= 0) {
            System.out.println ("StandardTime.parse : fail to get month !");
            return false;
        }

        String strMonth = null;
        // Names match case-insensitively and become two-digit numbers; anything else returns
        // false.
        if (month.equalsIgnoreCase ("Jan"))
            strMonth = "01";
        else
        if (month.equalsIgnoreCase ("Feb")) 
            strMonth = "02";
        else
        if (month.equalsIgnoreCase ("Mar"))
            strMonth = "03";
        else
        if (month.equalsIgnoreCase ("Apr"))
            strMonth = "04";
        else
        if (month.equalsIgnoreCase ("May"))
            strMonth = "05";
        else
        if (month.equalsIgnoreCase ("Jun"))
            strMonth = "06";
        else
        if (month.equalsIgnoreCase ("Jul"))
            strMonth = "07";
        else
        if (month.equalsIgnoreCase ("Aug"))
            strMonth = "08";
        else
        if (month.equalsIgnoreCase ("Sep"))
            strMonth = "09";
        else
        if (month.equalsIgnoreCase ("Oct"))
            strMonth = "10";
        else
        if (month.equalsIgnoreCase ("Nov"))
            strMonth = "11";
        else
        if (month.equalsIgnoreCase ("Dec"))
            strMonth = "12";
        else {
            System.out.println ("StandardTime.parse : invalid month !");
            return false;
        }

        String date = (String)tokens.nextElement ();

        if (date == null || date.length () <= 0) {
            System.out.println ("StandardTime.parse : fail to get date !");
            return false;                                                 
        }                                                                 
                                                                          
        String time = (String)tokens.nextElement ();

        if (time == null || time.length () <= 0) {
            System.out.println ("StandardTime.parse : fail to get time !");
            return false;                                                 
        }                                                                 
                                                                          
        String year = (String)tokens.nextElement ();

        if (year == null || year.length () <= 0) {
            System.out.println ("StandardTime.parse : fail to get year !");
            return false;                                                 
        }                                                                 
                                                                          
        // The day token is copied unchanged, so a one-digit day stays one digit; month "03" and
        // day "7" give year-03-7.
        String justDate = year + "-" + strMonth + "-" + date;
        String justTime = time;
                                                                          
        // The superclass result is not checked. syncTime is taken afterwards, so later offsets
        // count from this call.
        super.parse (justDate + " " + justTime);
        
        syncTime = System.currentTimeMillis ();

        return true;
    }

    //----------------------------------------------------------------------------------------------
    static public String getServer ()
    {
        // Returns host and port as one "host:port" string.
        return server + ":" + port;
    }

    //----------------------------------------------------------------------------------------------
    static public void setServer (String host, int portNo)
    {
        server = host;
        port   = portNo;
    }

    //----------------------------------------------------------------------------------------------
    static public String fetchRawTime (String standardServer, int standardPort)
    {
        try {
             StringBuffer   standardTime = new StringBuffer ();
             InetAddress    standardIpAddress = InetAddress.getByName (standardServer);
             Socket         standardSocket = new Socket (standardIpAddress, standardPort);
             // Each read waits at most 15 seconds before throwing, which ends in the null return
             // below.
             standardSocket.setSoTimeout (15 * 1000);

             InputStream standardStream = standardSocket.getInputStream ();

             // Reads one byte at a time until the server closes the connection, turning each byte
             // straight into a char.
             while (true) {
                    int c = standardStream.read ();
                    if (c == -1)
                        break;

                    standardTime.append ((char)c);
             }

             standardStream.close ();
             standardSocket.close ();

             return standardTime.toString ();
        } catch (Exception e) {
             System.out.println ("StandardTime.getStandardTime : " + e.getMessage ());
             System.out.println ("StandardTime.getStandardTime : unexpected exit !");
        return null;
        }
    } 

    //----------------------------------------------------------------------------------------------
    static public String fetchTime ()
    {
        // Uses the static server settings as last set by setServer.
        return fetchRawTime (server, port);
    }
}
