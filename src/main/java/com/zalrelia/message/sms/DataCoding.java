/*
 * Translates between the inherited encoding name and a one-byte data coding value. The names
 * ASCII, Octet, Binary, UCS2 and GB2312 map to 0, 3, 4, 8 and 15.
 */
package com.zalrelia.message.sms;

import com.zalrelia.message.MessageEncoding;

public class DataCoding extends MessageEncoding
{
    public DataCoding()
    {
    }

    /**
     * Names match ignoring case, so the lower-case names written by setCoding parse back to the
     * same byte. A null, empty or unknown name, including "reserve", gives -1.
     */
    public byte getCoding()
    {
        String coding = getEncoding();
        if (coding != null && coding.length() > 0)
        {
            if (coding.equalsIgnoreCase("ASCII"))
                return 0;
            if (coding.equalsIgnoreCase("Octet"))
                return 3;
            if (coding.equalsIgnoreCase("Binary"))
                return 4;
            if (coding.equalsIgnoreCase("UCS2"))
                return 8;
            if (coding.equalsIgnoreCase("GB2312"))
                return 15;
            else
                return -1;
        } else
        {
            return -1;
        }
    }

    /**
     * Any code other than the five listed stores "reserve", so the original code is not kept. For
     * example, setCoding(9) followed by getCoding() gives -1.
     */
    public void setCoding(byte coding)
    {
        switch (coding)
        {
        case 0:
            setEncoding("ASCII");
            break;

        case 3:
            setEncoding("octet");
            break;

        case 4:
            setEncoding("binary");
            break;

        case 8:
            setEncoding("UCS2");
            break;

        case 15:
            setEncoding("GB2312");
            break;

        default:
            setEncoding("reserve");
            break;
        }
    }
}
