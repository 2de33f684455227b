/*
 * Stores Message3 objects in a FileIndexCache, passing the cache location and size straight
 * through, and encodes each message with its own writeFields and readFields rather than Java
 * serialization.
 */
package com.zalrelia.collection.cache;

import com.zalrelia.message.Message3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageObjectFileCache extends FileIndexCache {
    public MessageObjectFileCache(File cacheDirectory, int size) {
        super(cacheDirectory, size);
    }

    protected void writeObject(Object value, OutputStream stream) throws IOException {
        // Anything but a Message3 is rejected with an IOException, so only messages reach the
        // file.
        if (value instanceof Message3 == false) throw new IOException("invalid message instance");
        Message3 message = (Message3) value;
        DataOutputStream outputStream = new DataOutputStream(stream);
        message.writeFields(outputStream);
        outputStream.close();
    }

    /**
     * Each read returns a new Message3 filled from the stream, which is closed afterwards.
     */
    protected Object readObject(InputStream stream) throws IOException, ClassNotFoundException {
        Message3 message = new Message3();
        DataInputStream inputStream = new DataInputStream(stream);
        message.readFields(inputStream);
        inputStream.close();
        return message;
    }

}
