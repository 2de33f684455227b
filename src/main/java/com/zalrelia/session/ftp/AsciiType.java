/*
 * ASCII transfer type with FTP type code 'A': it wraps the data socket's streams in
 * CrlfFilterInputStream for reading and CrLfOutputStream for writing.
 */
package com.zalrelia.session.ftp;

import com.zalrelia.connection.CrLfOutputStream;
import com.zalrelia.connection.CrlfFilterInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class AsciiType extends TransferType {

	public AsciiType() {
		super( "ascii", 'A' );
	}

	public InputStream openInput( Socket socket ) throws IOException {
		return new CrlfFilterInputStream( socket.getInputStream() );
	}

	public OutputStream openOutput( Socket socket ) throws IOException  {
		return new CrLfOutputStream( socket.getOutputStream() );
	}

}
