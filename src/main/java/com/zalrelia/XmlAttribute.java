/*
 * Reads one attribute of the form name="value" from a byte stream into the inherited name and
 * value fields. format writes an attribute back as an optional prefix and colon, then the name,
 * '=' and the value in double quotes.
 */
package com.zalrelia;

import java.io.IOException;
import java.io.InputStream;

public class  XmlAttribute extends ConfigEntry
{
    //--------------------------------------------------------------------------------------------
    public XmlAttribute ()
    {
    }

    //--------------------------------------------------------------------------------------------
    public XmlAttribute (String name, String value)
    {
        super (name, value);
    }

    //--------------------------------------------------------------------------------------------
    private void parseQuotedValue (InputStream input) throws IOException {
        int c = input.read ();

        // Either quote mark may open the value, and only the same mark closes it, so name='say
        // "hi"' keeps the inner double quotes.
        if (c != '"' && c != '\'')
            throw new IOException ("quotation mark needed");
        int stopper = c;

        StringBuffer buf = new StringBuffer ();

        while (true) {
            c = input.read ();
            if (c == -1)
                throw new IOException ("unexpected end of stream");
            if (c == stopper)
                break;
            // Bytes are taken one by one as chars, with no escape handling.
            buf.append ((char)c);           
        }
        
        setValue (buf.toString ());
    }
    
    //--------------------------------------------------------------------------------------------
    public void parseAttribute (InputStream input) throws IOException
    {
        String name = NameReader.readName (input);

        setQualifiedName (name);
        
        int c = input.read ();
        // The very next byte read after readName must be '='; anything else, including end of
        // stream, throws IOException.
        if (c != '=') 
            throw new IOException ("equal mark needed");

        parseQuotedValue (input);
    }
    
    //--------------------------------------------------------------------------------------------
    public static String format (XmlAttribute config)
    {
        // A null prefix omits "prefix:", and a null value is written as empty quotes; the value is
        // written without escaping.
        return (config.getPrefix () != null ? config.getPrefix () + ":" : "")              +
                config.getName () +
               "=" +
               "\"" +
               (config.getValue () != null ? config.getValue () : "") +
               "\"";
    }
}
