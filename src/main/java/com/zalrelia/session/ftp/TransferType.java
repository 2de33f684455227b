/*
 * Base transfer type holding a name and a one-letter FTP type code; its stream openers return
 * null, so usable streams come from subclasses such as AsciiType and BinaryType.
 */
package com.zalrelia.session.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TransferType {
	
	private String name;
	private char typeCode;
	
	public TransferType( String name, char typeCode ) {
		this.name = name;
		this.typeCode = typeCode;
	}

	public void finalize() {
		name = null;
	}

	public String getName() {
	    return name;
	}

	public InputStream openInput( Socket socket ) throws IOException {
		return null;
	}

	public OutputStream openOutput( Socket socket ) throws IOException {
		return null;
	}

}
