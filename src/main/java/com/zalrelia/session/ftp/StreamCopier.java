/*
 * Copies data between a local stream and a data socket, letting the TransferType wrap the socket
 * side; one 1024-byte buffer is shared by send and receive, so concurrent calls on one instance
 * would share it.
 */
package com.zalrelia.session.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class StreamCopier {

	private byte[] buffer = new byte[1024];
	
	public void finalize() {
		buffer = null;
	}
	
	/*
	 * 发送：
	 * 	   socket 为输出发送目的地socket
	 *     input 为发送数据输入数据流
	 */
	public void send( InputStream input, Socket socket, TransferType type ) throws IOException {
		OutputStream output = type.openOutput( socket );
		
		int bytes_read = 0;
		while( (bytes_read = input.read( buffer )) > 0 ) {
			output.write( buffer, 0, bytes_read );
		}
		
		// Only the socket-side stream is closed here; the caller's input stream stays open.
		output.close();
	}

	/*
	 * 接收：
	 *     socket 为接收数据socket
	 *     output 为接收数据输出数据流
	 */
	public void receive( Socket socket, OutputStream output, TransferType type ) throws IOException {
		InputStream intput = type.openInput( socket );
		
		int bytes_read = 0;
		while( (bytes_read = intput.read( buffer, 0, 1024 )) > 0 )
			output.write( buffer, 0, bytes_read );
		
		// Likewise only the socket-side input is closed; the caller keeps ownership of output.
		intput.close();
	}
}
