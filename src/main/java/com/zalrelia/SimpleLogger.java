/*
 * Keeps one static list of LogSink listeners and fans every message out to it. start registers a
 * console logger and a file logger that share one filter value, then writes a banner and the
 * system properties; stop closes the file loggers and empties the list. The helper methods render
 * exceptions, packets, messages and properties as text through a PrintWriter over a byte buffer
 * and hand it to log, which trims it and calls dispatch. Subclasses are also flag sets; isLogging,
 * setFilter and clearFilter act only on the flags of registered SimpleLogger sinks.
 */
package com.zalrelia;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public abstract class  SimpleLogger extends FlagSet implements LogSink
{
    /**
     * Shared by every static method. Vector synchronizes each single call, but the loops over it
     * are not locked as a whole.
     */
    static private Vector listeners = new Vector ();   

    //-----------------------------------------------------------------
    static public boolean start (long filter)
    {
        // If the file logger fails to open, the console logger added before it stays registered
        // and false is returned.
        try {
             ConsoleLogger  consoleLogger  = new ConsoleLogger ();
             consoleLogger.setFlags (filter);
             addListener (consoleLogger);

             FileLogger fileLogger = new FileLogger ();
             fileLogger.setFlags (filter);
             fileLogger.open ();
             addListener (fileLogger);

             logTitle ("ZalreLia Core 2.0");
             // Sends the whole system property set right after the banner, under a fixed filter
             // value.
             logProperties (System.getProperties (), 576460752303423488L);

             return true;
        } catch (Exception e) {
             System.out.println ("SimpleLog.initialize : " + e.getMessage ());
             System.out.println ("SimpleLog.initialize : unexpected exit !");
             return false;
        }
    }

    //-----------------------------------------------------------------
    public static void stop ()
    {
        try {
             // Only FileLogger sinks get close(); the others are simply dropped by
             // removeAllElements.
             for (Enumeration e = listeners.elements (); e.hasMoreElements (); ) {
                  LogSink sink = (LogSink)e.nextElement ();
                  if (sink instanceof FileLogger)
                      ((FileLogger)sink).close ();
             }

             listeners.removeAllElements ();
        } catch (Exception e) {
             System.out.println ("SimpleLog.uninitialize : " + e.getMessage ());
             System.out.println ("SimpleLog.uninitialize : unexpected exit !");
        }
    }

    //-----------------------------------------------------------------
    public static void addListener (LogSink listener)
    {
        // contains compares with equals, so registering the same sink twice leaves one entry.
        if (!listeners.contains (listener))
            listeners.addElement (listener);
    }

    //-----------------------------------------------------------------
    public static void removeListener (LogSink listener)
    {
        if (listeners.contains (listener))
            listeners.removeElement (listener);
    }

    //-----------------------------------------------------------------
    public abstract void log (long timestamp, long filter, String message) throws LogException;

    //-----------------------------------------------------------------
    public static void dispatch (long timestamp, long filter, String message)
    {
        for (Enumeration e = listeners.elements (); e.hasMoreElements (); ) {
             LogSink sink = (LogSink)e.nextElement ();
             try {
                  sink.log (timestamp, filter, message);
             } catch (Exception e2) {
                  // A sink whose log call throws is removed, so it gets no later messages unless
                  // it is added again.
                  listeners.removeElement (sink);
             }
        }
    }

    //-----------------------------------------------------------------
    public static boolean isLogging (long filter)
    {
        // Returns false as soon as one registered SimpleLogger lacks the flag. Sinks of other
        // types are not checked, and an empty list yields true.
        for (Enumeration e = listeners.elements (); e.hasMoreElements (); ) {
             LogSink sink = (LogSink)e.nextElement ();
             if (sink instanceof SimpleLogger &&
                 !((SimpleLogger)sink).hasFlag (filter))
                 return false;
        }

        return true;
    }

    //-----------------------------------------------------------------
    public static void setFilter (long filter)
    {
        // Adds the bits to each registered SimpleLogger; clearFilter below removes them the same
        // way.
        for (Enumeration e = listeners.elements (); e.hasMoreElements (); ) {
             LogSink sink = (LogSink)e.nextElement ();

             if (sink instanceof SimpleLogger)
                 ((SimpleLogger)sink).addFlag (filter);
        }
    } 

    //-----------------------------------------------------------------
    public static void clearFilter (long filter)
    {
        for (Enumeration e = listeners.elements (); e.hasMoreElements (); ) {
             LogSink sink = (LogSink)e.nextElement ();

             if (sink instanceof SimpleLogger)
                 ((SimpleLogger)sink).removeFlag (filter);
        }
    }

    //-----------------------------------------------------------------
    public static void log (String message)
    {
        try {
             // The length test runs before trim, so a whitespace-only message is dispatched as an
             // empty string. The filter -1L has every bit set.
             if (message != null && message.length () > 0) {
                  message = message.trim ();

                  dispatch (System.currentTimeMillis (), -1L, message);
             }
        } catch (Exception e) {
             System.out.println ("SimpleLog.log : " + e.getMessage ());
             System.out.println ("SimpleLog.log : unexpected exit !");
        }
    } 

    //-----------------------------------------------------------------
    public static void log (String message, long filter)
    {
        // Unlike log(String) this form has no catch, but dispatch already absorbs failures thrown
        // by sinks.
        if (message != null && message.length () > 0) {
             message = message.trim ();
             dispatch (System.currentTimeMillis (), filter, message);
        }
    }  

    //-----------------------------------------------------------------
    public static void logException (Exception e, long filter)
    {
        // The stack trace text is built only when every SimpleLogger sink has the flag. The filter
        // sent with it also has its highest bit set.
        if (isLogging (filter)) {
            try {
                 ByteArrayOutputStream buf = new ByteArrayOutputStream ();
                 OutputStreamWriter stream = new OutputStreamWriter (buf);
                 PrintWriter writer = new PrintWriter (stream);

                 e.printStackTrace (writer);
                 // Closing the writer first flushes buffered characters into buf; reading buf
                 // before that could miss text. Both conversions use the platform default charset.
                 writer.close ();
                 stream.close ();
                 buf.close ();

                 log (buf.toString (), filter | 0x8000000000000000L);
            } catch (Exception e2) {
                 System.out.println ("SimpleLog.logException : " + e2.getMessage ());
                 System.out.println ("SimpleLog.logException : unexpected exit !");
            }
        }
    }  

    //-----------------------------------------------------------------
    public static void logBuffer (com.zalrelia.packet.BasePacket buf, long filter)
    {
        if (isLogging (filter)) {
            try {
                 ByteArrayOutputStream buffer = new ByteArrayOutputStream ();
                 OutputStreamWriter stream = new OutputStreamWriter (buffer);
                 PrintWriter writer = new PrintWriter (stream);

                 // Same render-then-log pattern as logException, but without the extra filter bit.
                 com.zalrelia.packet.BasePacket.dump (writer, buf);
                 writer.close ();
                 stream.close ();
                 buffer.close ();
  
                 log (buffer.toString (), filter);
            } catch (Exception e) {
                 System.out.println ("SimpleLog.logBuffer : " + e.getMessage ());
                 System.out.println ("SimpleLog.logBuffer : unexpected exit !");
            }
        }
    }  

    //-----------------------------------------------------------------
    public static void logPacket (com.zalrelia.packet.SimplePacket packet, long filter)
    {
        if (isLogging (filter)) {
            try {
                 ByteArrayOutputStream buffer = new ByteArrayOutputStream ();
                 OutputStreamWriter stream = new OutputStreamWriter (buffer);
                 PrintWriter writer = new PrintWriter (stream);

                 packet.dump (writer);
                 writer.close ();
                 stream.close ();
                 buffer.close ();
  
                 log (buffer.toString (), filter);
            } catch (Exception e) {
                 System.out.println ("SimpleLog.logPacket : " + e.getMessage ());
                 System.out.println ("SimpleLog.logPacket : unexpected exit !");
            }
        }
    }  

    //-----------------------------------------------------------------
    public static void logMessage (com.zalrelia.message.Message3 message, long filter)
    {
        // Rendered through the message's own dump method; any exception, including one from a null
        // message, is caught and printed to standard output.
        if (isLogging (filter)) {
            try {
                 ByteArrayOutputStream buffer = new ByteArrayOutputStream ();
                 OutputStreamWriter stream = new OutputStreamWriter (buffer);
                 PrintWriter writer = new PrintWriter (stream);

                 message.dump (writer);
                 writer.close ();
                 stream.close ();
                 buffer.close ();
  
                 log (buffer.toString (), filter);
            } catch (Exception e) {
                 System.out.println ("SimpleLog.logMessage : " + e.getMessage ());
                 System.out.println ("SimpleLog.logMessage : unexpected exit !");
            }
        }
    }  

    //-----------------------------------------------------------------
    public static void logProperties (Properties props, long filter)
    {
        // All properties go out as one message, with one tab-indented key=value line each. A null
        // props throws NullPointerException, which this method does not catch.
        String message = "SimpleLog.logProperties : log properties !" + BannerUtil.getLineSeparator ();
        for (Enumeration e = props.propertyNames (); e.hasMoreElements (); ) {
             String key = (String)e.nextElement ();
             message += "\t" + key + "=" + props.getProperty (key) + BannerUtil.getLineSeparator ();
        }

        log (message, filter);
    }  
    
    //-----------------------------------------------------------------
    public static void logTitle (String title)
    {
        try {
             ByteArrayOutputStream buffer = new ByteArrayOutputStream ();
             OutputStreamWriter stream = new OutputStreamWriter (buffer);
             PrintWriter writer = new PrintWriter (stream);

             writer.println ("-------------------------------------------------------------------------------");
             // Centres the title in a 79-column box. "ZalreLia Core 2.0" has 17 characters, so
             // startPos is 30 and the second loop runs from 48 to 77, giving 30 spaces on each
             // side. A title over 77 characters gets no padding; a null title throws, and the
             // catch below reports it.
             int startPos = (77 - title.length ()) / 2;
             
            writer.print ("|");
            for (int i = 0; i < startPos; i++)
                 writer.print (" ");
            writer.print (title);
            for (int i = startPos + title.length () + 1; i < 78; i++)
                writer.print (" ");                     
            writer.println ("|");
                     
             writer.println ("|-----------------------------------------------------------------------------|");
             writer.println ("|                        Example Software Company Ltd.                        |");
             writer.println ("|-----------------------------------------------------------------------------|");
             writer.println ("| Company Site :    www.company.example | Supported by :  www.support.example |");
             writer.println ("| Technology BBS :    bbs.forum.example | e-Mail :    support@company.example |");
             writer.println ("|-----------------------------------------------------------------------------|");
             writer.println ("| Address : 1 Example Street                                                  |");
             writer.println ("|           Example City                                                      |");
             writer.println ("|-----------------------------------------------------------------------------|");
             writer.println ("| Zip Code : 000000 | Telephone : 00-00-00000000  | Fax : 00-00-00000000      |");
             writer.println ("-------------------------------------------------------------------------------");
             writer.close ();
             stream.close ();
             buffer.close ();
  
            // log trims the text, so the final line separator is dropped.
            log (buffer.toString ());
       } catch (Exception e) {
            System.out.println ("SimpleLog.logTitile : " + e.getMessage ());
            System.out.println ("SimpleLog.logTitile : unexpected exit !");
       }
    }
}
