/*
 * Writes a version value held as a ShortInteger or a TextBytesValue by delegating to that type's
 * writeTo; a null value or any other type raises IOException and nothing is written.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class WapVersion implements Serializable {
    private Object version;

    public void finalize() {
        version = null;
    }

    public void writeVersion(OutputStream ostream) throws IOException {
        if (version == null)
            throw new IOException("null version vaule");
        if (version instanceof ShortInteger)
            ((ShortInteger)version).writeTo(ostream);
        else if (version instanceof TextBytesValue)
            ((TextBytesValue)version).writeTo(ostream);
        else
            throw new IOException(version.getClass().getName() + " not supported");
    }
}
