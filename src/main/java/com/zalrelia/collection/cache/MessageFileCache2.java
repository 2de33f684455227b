/*
 * Gives a FileQueueCache the Message3 field encoding in place of Java serialization, by overriding
 * serialize and deserialize.
 */
package com.zalrelia.collection.cache;

import com.zalrelia.message.Message3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageFileCache2
	extends FileQueueCache {

	//
	public MessageFileCache2(File file, int blockSize) {
		super(file, blockSize);
	}
	
	//
	protected void serialize(Object object, OutputStream out)
		throws IOException {
		
		// Rejects any object that is not a Message3 with an IOException before anything is
		// written.
		if (object instanceof Message3 == false) {
			throw new IOException("invalid message instance");
		}
		
		Message3 message = (Message3)object;
		
		DataOutputStream dout = new DataOutputStream(out);
		message.writeFields(dout);
		dout.close();
	}
	
	//
	protected Object deserialize(InputStream in) 
		throws IOException, ClassNotFoundException {
		
		// Builds a fresh Message3 and fills it from the stream; closing the DataInputStream also
		// closes the stream passed in.
		Message3 message = new Message3();
		
		DataInputStream din = new DataInputStream(in);
		message.readFields(din);
		din.close();
		
		return message;
	}
}
