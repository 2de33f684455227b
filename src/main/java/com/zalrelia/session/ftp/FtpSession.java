/*
 * Runs FTP over a text command link, with a fresh data socket for each transfer, in both server
 * and client roles. Server-side helpers answer with reply and move files or listings over
 * openData. Depending on dataMode, openData accepts on the listener from openAccepter or connects
 * to the address from setDataAddress. Client-side, openTransfer chains TYPE I, PASV, the data
 * connection and a command that must get a 1xx reply. routine uses it to STOR and then delete each
 * file in the work directory; process uses it to NLST, RETR, hand each file to the gateway and
 * DELE it. transferType, the data-channel fields and transferSize are shared by both roles.
 */
package com.zalrelia.session.ftp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.StringUtil;
import com.zalrelia.connection.ConnectionException;
import com.zalrelia.connection.CrLfOutputStream;
import com.zalrelia.connection.TextConnection;
import com.zalrelia.gateway.ftp.FTPGateway;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.console.ConsoleSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/*
 * FTP会话：命令链路为文本连接，每次传送另建一条数据连接。
 *     数据模式 0 : 连接到数据地址（PORT 给出的地址，或 PASV 应答的地址）
 *     数据模式 1 : 在本地侦听端口上接受数据连接（PASV）
 * 缺省的 routine/process 为客户端：发送时 STOR 工作目录中的消息文件，接收时 NLST、RETR、DELE。
 */
public class FtpSession extends ConsoleSession {

	/* 数据连接的等待时间（ms） */
	private static final int DATA_TIMEOUT = 60000;

	/**
	 * Passed to every copier call as the conversion mode. It starts as ASCII, and each successful
	 * setTransferType call replaces it with a new object.
	 */
	private TransferType transferType = new AsciiType();
	private StreamCopier copier = new StreamCopier();

	/**
	 * dataHost and dataPort matter only in mode 0, and accepter only in mode 1; resetDataChannel
	 * clears all four together.
	 */
	private int dataMode = 0;
	private String dataHost = null;
	private int dataPort = 0;
	private ServerSocket accepter = null;

	/**
	 * Grows by file.length() after each finished transfer, not by bytes counted on the socket;
	 * process reads it before each RETR.
	 */
	private long transferSize = 0;

	/* 构造函数 */
	public FtpSession( int id, int type, FTPGateway gateway ) {
		super( id, type, gateway );
	}

	public void finalize() {
		super.finalize();

		transferType = null;
		copier = null;
		dataHost = null;
		accepter = null;
	}

	/* 工作目录（同 getDirectory） */
	public File getWorkDir() {
		return getDirectory();
	}

	/* 同 setAuthenticated */
	public void setLoggedIn( boolean loggedIn ) {
		setAuthenticated( loggedIn );
	}

	/* 同 resetMessageTimer */
	public void markActive() {
		resetMessageTimer();
	}

	/* 本会话经数据连接传送的字节总数 */
	public long getTransferSize() {
		return transferSize;
	}

	/* 'A' ascii, 'I' binary */
	public boolean setTransferType( char code ) {
		// Any code other than A/a or I/i returns false and keeps the current type.
		switch( code ) {
		case 'A':
		case 'a':
			transferType = new AsciiType();
			return true;
		case 'I':
		case 'i':
			transferType = new BinaryType();
			return true;
		}
		return false;
	}

	public void setDataMode( int mode ) {
		dataMode = mode;
	}

	public void setDataAddress( String host, int port ) {
		dataHost = host;
		dataPort = port;
	}

	/* 打开数据连接的侦听端口，返回端口号，失败时返回 -1 */
	public int openAccepter() {
		try {
			// An older listener is closed first, so a repeated PASV leaves only one open.
			if( accepter != null )
				accepter.close();
			// Port 0 lets the system pick a free port; the timeout caps each later accept at
			// DATA_TIMEOUT.
			accepter = new ServerSocket( 0 );
			accepter.setSoTimeout( DATA_TIMEOUT );
			return accepter.getLocalPort();
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPSession(" + getName2() + ").openAccepter : " + e.getMessage(), -9223372028264841216L );
			accepter = null;
			return -1;
		}
	}

	/* 关闭侦听端口，清除数据地址 */
	public void resetDataChannel() {
		// A failed close is only logged; the fields below are cleared either way, and the mode
		// falls back to 0.
		try {
			if( accepter != null )
				accepter.close();
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPSession(" + getName2() + ").resetDataChannel : " + e.getMessage(), -9223372028264841216L );
		}
		accepter = null;
		dataHost = null;
		dataPort = 0;
		dataMode = 0;
	}

	protected void cleanup() {
		resetDataChannel();
		super.cleanup();
	}

	/* 建立数据连接 */
	protected Socket openData() throws Exception {
		// Mode 1 blocks in accept until a peer connects or DATA_TIMEOUT passes, which throws; the
		// listener stays open for later transfers. Any other mode value connects out, as mode 0
		// does.
		if( dataMode == 1 ) {
			if( accepter == null )
				throw new Exception( "no data accepter" );
			return accepter.accept();
		}
		if( dataHost == null )
			throw new Exception( "no data address" );
		Socket socket = new Socket( dataHost, dataPort );
		socket.setSoTimeout( DATA_TIMEOUT );
		return socket;
	}

	//==============================================
	// 命令链路
	//==============================================
	/* 应答：code text */
	public void reply( int code, String text ) throws ConnectionException {
		((TextConnection)getConnection()).writeLine( code + " " + text );
	}

	/* 读取应答（多行应答时返回最后一行） */
	protected String readReply() throws ConnectionException {
		TextConnection conn = (TextConnection)getConnection();
		String line = conn.readLine();
		// A line such as "230-Welcome" starts a multi-line reply. The loop then skips lines until
		// one starts with "230 " and returns that final line, or null if the link ends first.
		if( line != null && line.length() > 3 && line.charAt( 3 ) == '-' ) {
			String code = line.substring( 0, 3 ) + " ";
			while( line != null && !line.startsWith( code ) )
				line = conn.readLine();
		}
		return line;
	}

	/* 读取应答并检查应答码 */
	public boolean expectReply( int code ) throws ConnectionException {
		String line = readReply();
		// Matches by prefix on the decimal code, so expectReply(226) accepts "226 Transfer
		// complete."; a null line also fails.
		if( line == null || !line.startsWith( Integer.toString( code ) ) ) {
			SimpleLogger.log( "FTPSession(" + getName2() + ").expectReply : " + "invalid reply(" + line + ") !", -9223372028264841216L );
			return false;
		}
		return true;
	}

	/* 发送命令并检查应答码 */
	public boolean sendCommand( String command, int code ) throws ConnectionException {
		((TextConnection)getConnection()).writeLine( command );
		return expectReply( code );
	}

	/* 心跳（客户端覆盖之） */
	public boolean enquire() {
		return true;
	}

	public boolean isLoggedIn() {
		// A session counts as logged in only while it is authenticated and enquire succeeds; here
		// enquire always returns true.
		return isAuthenticated() && enquire();
	}

	//==============================================
	// 服务端传送：应答 150 / 226
	//==============================================
	public boolean sendFile( String pathname ) {
		File file = new File( pathname );
		// A missing or non-regular path returns false before any reply is sent, so the caller must
		// answer the client.
		if( !file.isFile() )
			return false;

		try {
			reply( 150, "Opening " + transferType.getName() + " mode data connection for " + file.getName() + "." );
			// On a failed transfer, no 226 or error reply is sent here, although the 150 already
			// went out.
			if( !transmitData( file ) )
				return false;
			reply( 226, "Transfer complete." );
			return true;
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPSession(" + getName2() + ").sendFile : " + e.getMessage(), -9223372028264841216L );
			return false;
		}
	}

	public boolean receiveFile( String pathname ) {
		try {
			reply( 150, "Opening " + transferType.getName() + " mode data connection." );
			// FileOutputStream creates the file at pathname, or truncates it if it exists.
			if( !receiveData( new File( pathname ) ) )
				return false;
			reply( 226, "Transfer complete." );
			return true;
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPSession(" + getName2() + ").receiveFile : " + e.getMessage(), -9223372028264841216L );
			return false;
		}
	}

	/* 详细列表 */
	public void sendList( String path ) throws ConnectionException {
		writeList( path, true );
	}

	/* 名称列表 */
	public void sendNameList( String path ) throws ConnectionException {
		writeList( path, false );
	}

	protected void writeList( String path, boolean detailed ) throws ConnectionException {
		// listFiles gives null when the path is not a directory or cannot be read; that becomes
		// 550 without opening the data connection.
		File[] files = new File( path ).listFiles();
		if( files == null ) {
			reply( 550, "No such directory." );
			return;
		}

		reply( 150, "Opening ascii mode data connection for file list." );
		try {
			Socket socket = openData();
			PrintWriter writer = new PrintWriter( new CrLfOutputStream( socket.getOutputStream() ) );
			SimpleDateFormat format = new SimpleDateFormat( "MMM dd HH:mm", Locale.US );
			for( int i = 0; i < files.length; i++ ) {
				// Subdirectories and other non-regular entries are left out of both listings.
				if( !files[i].isFile() )
					continue;
				// The detailed form is an ls-style line: fixed mode, link count and owner, then
				// size, modification time with US month names, and the name.
				if( detailed )
					writer.println( "-rw-r--r--   1 ftp      ftp      " + files[i].length() + " " + format.format( new Date( files[i].lastModified() ) ) + " " + files[i].getName() );
				else
					writer.println( files[i].getName() );
			}
			writer.close();
			socket.close();
			reply( 226, "Transfer complete." );
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPSession(" + getName2() + ").writeList : " + e.getMessage(), -9223372028264841216L );
			// Sent after the 150, so on a data connection failure the client sees 150 followed by
			// 425.
			reply( 425, "Can't open data connection." );
		}
	}

	/* 经数据连接发送文件 */
	protected boolean transmitData( File file ) {
		try {
			Socket socket = openData();
			FileInputStream input = new FileInputStream( file );
			copier.send( input, socket, transferType );
			input.close();
			socket.close();
			transferSize += file.length();
			return true;
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPSession(" + getName2() + ").transmitData : " + e.getMessage(), -9223372028264841216L );
			return false;
		}
	}

	/* 经数据连接接收文件 */
	protected boolean receiveData( File file ) {
		try {
			Socket socket = openData();
			FileOutputStream output = new FileOutputStream( file );
			copier.receive( socket, output, transferType );
			output.close();
			socket.close();
			transferSize += file.length();
			return true;
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPSession(" + getName2() + ").receiveData : " + e.getMessage(), -9223372028264841216L );
			return false;
		}
	}

	//==============================================
	// 客户端传送
	//==============================================
	/* 二进制方式，PASV 取得数据地址 */
	protected boolean preparePassive() throws ConnectionException {
		if( !(transferType instanceof BinaryType) ) {
			if( !sendCommand( "TYPE I", 200 ) )
				return false;
			setTransferType( 'I' );
		}

		((TextConnection)getConnection()).writeLine( "PASV" );
		String line = readReply();
		if( line == null || !line.startsWith( "227" ) ) {
			SimpleLogger.log( "FTPClient(" + getName2() + ").pasv : " + "invalid reply(" + line + ") !", -9223372028264841216L );
			return false;
		}

		// Parses the six numbers between the parentheses of the 227 reply. For
		// "(h1,h2,h3,h4,19,137)" the host is "h1.h2.h3.h4" and the port is 19 << 8 | 137 = 5001.
		int begin = line.indexOf( '(' );
		int end = line.indexOf( ')', begin + 1 );
		String[] values = (begin < 0 || end < 0) ? null : StringUtil.split( line.substring( begin + 1, end ), "," );
		if( values == null || values.length < 6 ) {
			SimpleLogger.log( "FTPClient(" + getName2() + ").pasv : " + "invalid reply(" + line + ") !", -9223372028264841216L );
			return false;
		}

		// A non-numeric field throws NumberFormatException out of this method; routine and process
		// catch it as a plain Exception.
		int port = (Integer.parseInt( values[4].trim() ) << 8) | Integer.parseInt( values[5].trim() );
		setDataAddress( values[0].trim() + "." + values[1].trim() + "." + values[2].trim() + "." + values[3].trim(), port );
		setDataMode( 0 );
		return true;
	}

	/* 先建立数据连接，再发送命令，等待 1xx 应答 */
	protected Socket openTransfer( String command ) throws Exception {
		if( !preparePassive() )
			return null;

		Socket socket = openData();
		((TextConnection)getConnection()).writeLine( command );
		String line = readReply();
		// Any reply not starting with 1, such as a 550 for a missing file, closes the fresh data
		// socket and returns null.
		if( line == null || !line.startsWith( "1" ) ) {
			SimpleLogger.log( "FTPClient(" + getName2() + ").transfer : " + command + " : invalid reply(" + line + ") !", -9223372028264841216L );
			socket.close();
			return null;
		}
		return socket;
	}

	/* STOR */
	protected boolean storeFile( File file ) throws Exception {
		Socket socket = openTransfer( "STOR " + file.getName() );
		if( socket == null )
			return false;

		FileInputStream input = new FileInputStream( file );
		copier.send( input, socket, transferType );
		input.close();
		// Closing the data socket marks the end of the upload, after which the server sends 226.
		socket.close();
		transferSize += file.length();
		return expectReply( 226 );
	}

	/* RETR */
	protected boolean retrieveFile( String name, File file ) throws Exception {
		Socket socket = openTransfer( "RETR " + name );
		if( socket == null )
			return false;

		FileOutputStream output = new FileOutputStream( file );
		copier.receive( socket, output, transferType );
		output.close();
		socket.close();
		transferSize += file.length();
		return expectReply( 226 );
	}

	/* NLST */
	protected Vector listNames() throws Exception {
		Socket socket = openTransfer( "NLST" );
		if( socket == null )
			return null;

		Vector names = new Vector();
		// Names are decoded with the platform default charset; each name is trimmed and blank
		// lines are dropped.
		BufferedReader reader = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
		String line;
		while( (line = reader.readLine()) != null ) {
			line = line.trim();
			if( line.length() > 0 )
				names.addElement( line );
		}
		reader.close();
		socket.close();

		// Names already read are discarded if the final reply is not 226.
		if( !expectReply( 226 ) )
			return null;
		return names;
	}

	/* 客户端发送：网关的消息存入工作目录，逐个 STOR 后删除 */
	protected boolean routine() {
		if( ServiceTypes.isTransmitterKind( getType() ) ) {
			// -1 is logged, 0 marks the session active, 1 passes silently, and anything else is
			// logged as invalid; the store loop below runs in every case.
			int rst = ((FTPGateway)getGateway()).transmitMessage( (Object)getWorkDir() );
			switch( rst ) {
			case -1:
				SimpleLogger.log( "FTPClient(" + getName2() + ").routine : " + "fail to transmit message !", -9223372028264841216L );
				break;
			case 0:
				markActive();
				break;
			case 1:
				break;
			default:
				SimpleLogger.log( "FTPClient(" + getName2() + ").routine : " + "invalid status !", -9223372028264841216L );
				break;
			}

			// Every regular file in the directory is stored, including ones left by an earlier
			// run, not only those just written.
			File[] files = getWorkDir().listFiles();
			for( int i = 0; files != null && i < files.length; i++ ) {
				if( !files[i].isFile() )
					continue;
				try {
					if( !storeFile( files[i] ) ) {
						SimpleLogger.log( "FTPClient(" + getName2() + ").routine : " + "fail to store file (" + files[i].getName() + ") !", -9223372028264841216L );
						// The first failure stops the loop, leaving this file and all later ones
						// in place for the next call.
						return false;
					}
				}
				catch( Exception e ) {
					SimpleLogger.log( "FTPClient(" + getName2() + ").routine : " + e.getMessage(), -9223372028264841216L );
					return false;
				}
				resetOperationTimer();
				// A file is deleted only after its STOR got 226. If deletion fails, the file stays
				// and is stored again next time.
				if( !files[i].delete() )
					SimpleLogger.log( "FTPClient(" + getName2() + ").routine : " + "fail to delete file (" + files[i].getName() + ") !", -9223372028264841216L );
			}
		}

		return true;
	}

	/* 客户端接收：NLST，逐个 RETR 交给网关，再 DELE */
	protected boolean process() {
		// Non-receiver sessions have nothing to fetch and report success.
		if( !ServiceTypes.isReceiverKind( getType() ) )
			return true;

		try {
			Vector names = listNames();
			if( names == null ) {
				SimpleLogger.log( "FTPClient(" + getName2() + ").process : " + "fail to execute NLST command !", -9223372028264841216L );
				return false;
			}
			resetOperationTimer();

			for( int i = 0; i < names.size(); i++ ) {
				String name = (String)names.elementAt( i );
				int pos = name.lastIndexOf( '/' );
				// Only the part after the last '/' names the local file, so "out/a.txt" lands as
				// "a.txt" in the work directory.
				File file = new File( getWorkDir(), name.substring( pos + 1 ) );

				// The gateway receives the running total from before this file.
				long size = getTransferSize();
				if( !retrieveFile( name, file ) ) {
					SimpleLogger.log( "FTPClient(" + getName2() + ").process : " + "fail to retrieve file (" + name + ") !", -9223372028264841216L );
					// A partly written file is removed before giving up.
					file.delete();
					return false;
				}

				int rst = ((FTPGateway)getGateway()).receiveMessage( file, size );
				file.delete();
				if( rst == 1 )
					break; // receive queue is full, keep the file on the server
				if( rst != 0 ) {
					SimpleLogger.log( "FTPClient(" + getName2() + ").process : " + "fail to receive message !", -9223372028264841216L );
					// Other non-zero results skip DELE, so the file stays on the server and the
					// next NLST fetches it again.
					continue;
				}
				markActive();

				// Only a file the gateway accepted is deleted on the server; a reply other than
				// 250 ends the whole pass.
				if( !sendCommand( "DELE " + name, 250 ) ) {
					SimpleLogger.log( "FTPClient(" + getName2() + ").process : " + "fail to execute DELE command !", -9223372028264841216L );
					return false;
				}
			}
			return true;
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPClient(" + getName2() + ").process : " + e.getMessage(), -9223372028264841216L );
			SimpleLogger.log( "FTPClient(" + getName2() + ").process : " + "unexpected exit !", -9223372028264841216L );
			return false;
		}
	}

	protected boolean performRoutine() {
		// The inherited routine runs first; if it fails, the FTP sending is skipped.
		if( !super.performRoutine() )
			return false;
		return routine();
	}

	protected boolean performProcess() {
		return process();
	}
}
