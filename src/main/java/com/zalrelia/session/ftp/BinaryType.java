/*
 * Image transfer type with FTP type code 'I': it hands back the data socket's own streams
 * unwrapped, so bytes pass through unchanged.
 */
package com.zalrelia.session.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class BinaryType extends TransferType {

	public BinaryType() {
		super( "binary", 'I' );
	}

	public InputStream openInput( Socket socket ) throws IOException {
		return socket.getInputStream();
	}

	public OutputStream openOutput( Socket socket ) throws IOException  {
		return socket.getOutputStream();
	}

}
