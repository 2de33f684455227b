/*
 * Runs the server side of an FTP control session. accept() handles the login: it sends the welcome
 * text, reads one USER line and one PASS line, and checks them against the FtpServer credentials
 * from getAuthentication(). After a login, each call to process() reads at most one command line
 * and dispatches it by its prefix to a handle method. Many of these methods only reply 500, and
 * CWD, CDUP and PWD pretend the directory is fixed. File names are cut to their last path element
 * and resolved inside getWorkDir(). routine() hands that directory to the gateway for outbound
 * messages, and files received by STOR are passed to the gateway and then deleted.
 */
package com.zalrelia.session.ftp;

import com.zalrelia.ByteUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StringUtil;
import com.zalrelia.connection.ConnectionException;
import com.zalrelia.connection.TextConnection;
import com.zalrelia.gateway.ftp.FTPGateway;
import com.zalrelia.security.FtpServer;
import com.zalrelia.session.ServiceTypes;

import java.io.File;
import java.net.InetAddress;

/**
 * Command handlers for the session; reply codes, the connection, the timers, the data channel and
 * the transfer helpers all come from FtpSession.
 */
public class ServerSession extends FtpSession {

	/* 构造函数 */
	public ServerSession( int id, int type, FTPGateway gateway ) {
		// The type passed here is later tested with ServiceTypes: it decides whether STOR is
		// allowed and whether routine() pushes messages through the gateway.
		super( id, type, gateway );
	}

	protected void handleAcct(String[] params) throws ConnectionException {
		reply( 500, "ACCT: command not supported." );
	}
	
	/* 
	 * 说明：
	 * 	   工作目录被锁定，不会改变。
	 * 
	 */
	protected void handleCwd(String[] params) throws ConnectionException {
		// Replies with success code 250 but changes nothing, so every later file operation still
		// resolves against getWorkDir().
		reply( 250, "CWD: locked in current directory." );
	}

	protected void handleCdup(String[] params) throws ConnectionException {
		reply( 250, "CDUP: locked in current directory." );
	}

	protected void handleSmnt(String[] params) throws ConnectionException {
		reply( 500, "SMNT: command not supported." );
	}
	
	protected void handleQuit(String[] params) throws ConnectionException {
		// Only replies here; process() returns false right after this call, without resetting the
		// operation timer.
		reply( 221, "Goodbye." );
	}
	
	protected void handleRein(String[] params) throws ConnectionException {
		reply( 500, "REIN: command not supported." );
	}
	
	/* 
	 * 解析参数：
	 * 	   host-port 
	 *     如果是单机调试，host-port 应该为：127，0，0，1，port-hi，port-lo
	 *     
	 * 参数说明：
	 * 	   host-port 连接信息（主机地址和主机端口）
	 * 
	 */
	protected void handlePort( String[] params ) throws ConnectionException {
		// Needs at least six comma-separated fields and ignores any extra ones; a field that is
		// not a number makes parseInt throw, and process() catches that, logs it and returns
		// false.
		if( params != null && params.length >= 6 ) {
			String v1 = params[0];
			String v2 = params[1];
			String v3 = params[2];
			String v4 = params[3];
			String h1 = params[4];
			String h2 = params[5];
			
			// The port is hi*256 + lo, so "4,1" gives (4 << 8) | 1 = 1025; no range check is made
			// on either field.
			int port = ( Integer.parseInt(h1) << 8) | (Integer.parseInt(h2) );
			String host = v1 + "." + v2 + "." + v3 + "." + v4;
			// 数据连接只能连到控制连接的对端
			if( !host.equals( ((TextConnection)getConnection()).getAdapter().getName() ) ) {
				reply( 500, "PORT: host is not the client !" );
				return;
			}
			setDataAddress( host, port );
			// Mode 0 is set here for PORT and mode 1 in handlePasv, which records how the data
			// channel was set up.
			setDataMode( 0 );
			reply( 200, "PORT: command successful." );
		}
		else
			reply( 500, "PORT: no host-port !" );
	}
	
	/* 
	 * 说明：
	 * 	   接受传输连接之前侦听连接。
	 * 
	 */
	protected void handlePasv( String[] params ) throws ConnectionException {
		// A negative result means no listening socket could be opened; otherwise pt is the port
		// that goes into the 227 reply.
		int pt = openAccepter();
		if( pt < 0 ) {
			reply( 500, "PASV: fail to open accepter." );
			return;
		}
		
		InetAddress addr = null;
		try {
			// The advertised address is whatever getLocalHost resolves to; it is not taken from
			// the control connection.
			addr = InetAddress.getLocalHost();
		}
		catch( Exception e ){
			reply( 500, "PASV: fail to get address of local host." );
			return;
		}
		
		// Only the first four address bytes are formatted, as the h1..h4 fields; & 0xFF turns
		// signed bytes into 0..255.
		byte[] host = addr.getAddress();
		byte[] port = ByteUtil.toBytes( pt );
		
		String params1 = "Entering Passive Mode (";
		params1 += (host[0] & 0xFF) + ",";
		params1 += (host[1] & 0xFF) + ",";
		params1 += (host[2] & 0xFF) + ",";
		params1 += (host[3] & 0xFF) + ",";
		// port[1] is printed before port[0] as the hi,lo pair, which the client combines as hi*256
		// + lo.
		params1 += (port[1] & 0xFF) + ",";
		params1 += (port[0] & 0xFF) + ").";
		
		reply( 227, params1 );
		
		// Passive mode is recorded only after a successful 227 reply; both failure paths return
		// before this.
		setDataMode( 1 );
	}

	/* 
	 * 解析参数：
	 *     type-code 
	 *     
	 * 参数说明：
	 * 	   type-code 传送类型，'A' for ascii string
	 * 									'I' for locale independent binary type
	 * 
	 */
	protected void handleType(String[] params) throws ConnectionException {
		if( params != null && params.length > 0 ) {
			// Only the first character counts, so "A N" is read as 'A'; setTransferType decides
			// which codes are valid.
			char type = params[0].charAt( 0 );
			if( !setTransferType( type ) ) {
				reply( 500, "TYPE: invalid type-code." );
				return;
			}
			
			reply( 200, "Type set." );
		}
		else
			reply( 500, "TYPE: no type-code !" );
	}

	protected void handleStru(String[] params) throws ConnectionException {
		if( params != null && params.length > 0 ) {
			// Only file structure "F" is accepted, in either case; any other code gets a 500
			// reply.
			if( !params[0].equalsIgnoreCase( "F" ) ) {
				reply( 500, "STRU: invalid structure-code." );
				return;
			}
			
			reply( 200, "STRU set." );
		}
		else
			reply( 500, "STRU: invalid structrue-code !" );
	}

	protected void handleMode(String[] params) throws ConnectionException {
		if( params != null && params.length > 0 ) {
			// Only stream mode "S" is accepted, in either case.
			if( !params[0].equalsIgnoreCase( "S" ) ) {
				reply( 500, "MODE: invalid mode." );
				return;
			}
			
			reply( 200, "MODE set." );
		}
		else
			reply( 500, "MODE: invalid mode-code !" );
	}
	
	/* 
	 * 解析参数：
	 *     pathname 
	 *     
	 * 参数说明：
	 * 	   pathname 参数用于定位检索的文件
	 * 
	 */
	protected void handleRetr(String[] params) throws ConnectionException {
		// return
		if( params == null || params.length <= 0 ) {
			reply( 500, "RETR: invalid pathname !" );
			return;
		}
		
		// trim
		int pos = Math.max( params[0].lastIndexOf( File.separatorChar ), params[0].lastIndexOf( '/' ) );
		if( pos >= 0 )
			params[0] = params[0].substring( pos + 1 );
		
		// transmit file
		String pathname = getWorkDir() + File.separator + params[0];
		// No reply is sent here when sendFile succeeds.
		if( !sendFile( pathname ) )
			reply( 500, "RETR: fail to send file." );
	}

	/* 
	 * 解析参数：
	 *     pathname 
	 *     
	 * 参数说明：
	 * 	   pathname 参数用于命名存储的文件
	 * 
	 */
	protected void handleStor(String[] params) throws ConnectionException {
		// return
		if( params == null || params.length <= 0 ) {
			reply( 500, "STOR: invalid pathname !" );
			return;
		}
		
		// trim
		int pos = Math.max( params[0].lastIndexOf( File.separatorChar ), params[0].lastIndexOf( '/' ) );
		if( pos >= 0 )
			params[0] = params[0].substring( pos + 1 );
		
		// loading message
		long size = getTransferSize();
		String pathname = getWorkDir() + File.separator + params[0];
		if( receiveFile( pathname ) ) {
			File f = new File( pathname );
			// A non-zero result means the gateway rejected the file: it is left on disk, no reply
			// is sent here, and the session is not marked active.
			if( ((FTPGateway)getGateway()).receiveMessage( f, size ) != 0 ) {
				SimpleLogger.log( "FTPServer(" + getName2() + ").run : " + "fail to receive message !", -9223372028264841216L );
				return;
			}
			
			// delete message
			if( !f.delete() ) {
				SimpleLogger.log( "FTPServer(" + getName2() + ").run : " + "fail to delete message (" + f.getName() + ") !", -9223372028264841216L );
			}
			else 
				markActive();
		}
		else
			reply( 500, "STOR: fail to receive file !" );
	}

	protected void handleStou(String[] params) throws ConnectionException {
		reply( 500, "STOU: command not supported." );
	}

	protected void handleAppe(String[] params) throws ConnectionException {
		reply( 500, "APPE: command not supported." );
	}

	protected void handleAllo(String[] params) throws ConnectionException {
		reply( 500, "ALLO: command not supported." );
	}

	protected void handleRest(String[] params) throws ConnectionException {
		reply( 500, "REST: command not supported." );
	}

	protected void handleRnfr(String[] params) throws ConnectionException {
		reply( 500, "RNFR: command not supported." );
	}

	protected void handleRnto(String[] params) throws ConnectionException {
		reply( 500, "RNTO: command not supported." );
	}

	protected void handleAbor(String[] params) throws ConnectionException {
		reply( 500, "ABOR: command not supported." );
	}

	/* 
	 * 解析参数：
	 *     pathname 
	 *     
	 * 参数说明：
	 * 	   pathname 相对当前工作目录的文件路径（本地）
	 * 
	 */
	protected void handleDele(String[] params) throws ConnectionException {
		// return
		if( params == null || params.length <= 0 ) {
			reply( 500, "DELE: invalid pathname." );
			return;
		}
		
		// trim
		int pos = Math.max( params[0].lastIndexOf( File.separatorChar ), params[0].lastIndexOf( '/' ) );
		if( pos >= 0 )
			params[0] = params[0].substring( pos + 1 );

		// delete file
		File dir = getWorkDir();
		// Unlike RETR and STOR, the file is resolved as a child of the directory File.
		File file = new File( dir, params[0] );
		// Both a missing file and a failed delete get 550, so the client can tell them apart only
		// by the message text.
		if( !file.exists() ) {
			reply( 550, "DELE: file does not exist." );
			return;
		}
		if( !file.delete() ) {
			reply( 550, "DELE: could not delete file." );
			return;
		}
		
		reply( 250, "DELE: command successful." );
	}

	protected void handleRmd(String[] params) throws ConnectionException {
		reply( 500, "RMD: command not supported." );
	}

	protected void handleMkd(String[] params) throws ConnectionException {
		reply( 500, "MKD: command not supported." );
	}

	protected void handlePwd(String[] params) throws ConnectionException {
		// Always reports "/" whatever getWorkDir() is, which fits the fixed directory from CWD and
		// CDUP.
		reply( 257, "\"/\" is current directory." );
	}

	/* 
	 * 说明：
	 * 	   所有本地消息组中检索文件的列表。
	 * 
	 */
	protected void handleList( String[] params ) throws ConnectionException {
		// Arguments are ignored; the listing is always of the absolute working directory.
		String path = getWorkDir().getAbsolutePath();
		sendList( path );
	}

	/* 
	 * 解析参数：
	 *     [ -l ]
	 * 
	 * 参数说明：
	 * 	   -l 参数表示详细的信息,否则为简单名称列表
	 * 	   
	 * 说明：
	 * 	   本地消息组中检索文件的列表的简单名称。
	 * 
	 */
	protected void handleNlst( String[] params ) throws ConnectionException {
		String path = getWorkDir().getAbsolutePath();
		// An argument of "-l", in either case, gives the full listing; any other argument gets the
		// name list. process() always passes a one-element array here.
		if( params.length > 0 && params[0].equalsIgnoreCase( "-l" ) )
			sendList( path );
		else
			sendNameList( path );
	}

	protected void handleSite(String[] params) throws ConnectionException {
		reply( 500, "SITE: command not supported." );
	}

	protected void handleSyst(String[] params) throws ConnectionException {
		reply( 215, "SYST: simple ftp server (written by maintainer@mail.example)." );
	}

	protected void handleStat(String[] params) throws ConnectionException {
		reply( 500, "STAT: command not supported." );
	}

	protected void handleHelp(String[] params) throws ConnectionException {
		reply( 500, "HELP: command not supported." );
	}

	protected void handleNoop(String[] params) throws ConnectionException {
		reply( 200, "NOOP: command successful.");
	}
	
	protected boolean routine() {
		// Only receiver-kind sessions push messages. Gateway result -1 is logged as a failure, 0
		// marks the session active, and 1 does nothing. Any other value is printed to standard
		// output. The method returns true in every case.
		if( ServiceTypes.isReceiverKind( getType() ) ) {
			int rst = ((FTPGateway)getGateway()).transmitMessage( (Object)getWorkDir() );
			switch( rst ) {
			case -1:
				SimpleLogger.log( "FTPServer(" + getName2() + ").routine : " + "fail to transmit message !", -9223372028264841216L );
				break;
			case 0:
				markActive();
				break;
			case 1:
				break;
			default:
				System.out.println( "FTPServer(" + getName2() + ").routine : invalid status !" );
				break;
			}
		}
		
		return true;
	}

	/* 命令处理 */
	protected boolean process() {
		try {
			TextConnection conn = (TextConnection)getConnection();

			// Returns at once when nothing is buffered, so the caller is never blocked in
			// readLine.
			if( conn.available() <= 0 )
				return true; // no data available
			
			// read command
			String line = conn.readLine();
			// A null or empty line is treated as a failed read and ends the session with false.
			if( line != null && line.length() > 0 ) {
				SimpleLogger.log( "FTPServer(" + getName2() + ").process : " + line, 1152921513196781568L );

				// ABOR - abort
				if( line.startsWith( "ABOR" ) )
					handleAbor( (String[])null );
				
				// ACCT - account
				else if( line.startsWith( "ACCT" ) )
					handleAcct( (String[])null );
				
				// ALLO - allocate
				else if( line.startsWith( "ALLO" ) )
					handleAllo( (String[])null );
				
				// APPE - append
				else if( line.startsWith( "APPE" ) )
					handleAppe( (String[])null );
				
				// CDUP - change to parent dir of dir
				else if( line.startsWith( "CDUP" ) )
					handleCdup( (String[])null );
				
				// CWD - change working dir
				else if( line.startsWith( "CWD" ) )
					handleCwd( (String[])null );
				
				// DELE - delete
				else if( line.startsWith( "DELE" ) ) 
					handleDele( new String[]{ line.substring( 4 ).trim() } );

				// HELP - display
				else if( line.startsWith( "HELP" ) )
					handleHelp( (String[])null );
				
				// LIST - list
				else if( line.startsWith( "LIST" ) ) 
					handleList( (String[])null );
				
				// MODE - sets mode
				else if( line.startsWith( "MODE" ) )
					handleMode( new String[]{ line.substring( 4 ).trim() } );
				
				// MKD - make dir
				else if( line.startsWith( "MKD" ) ) 
					handleMkd( (String[])null );
				
				// NLST - name list
				else if( line.startsWith( "NLST" ) ) 
					handleNlst( new String[]{ line.substring( 4 ).trim() } );
				
				// NOOP - no operation
				else if( line.startsWith( "NOOP" ) ) {
					// NOOP also resets the passive timer, on top of the operation timer reset
					// after every command.
					resetPassiveTimer();
					handleNoop( (String[])null );
				}
				
				// PASV - enter passive mode
				else if( line.startsWith( "PASV" ) ) {
					// Any earlier data channel setup is discarded before a new PASV or PORT is
					// handled.
					resetDataChannel();
					handlePasv( (String[])null );
				}
				
				// PORT - data port
				else if( line.startsWith( "PORT" ) ) { 
					resetDataChannel();
					handlePort( StringUtil.split( line.substring( 4 ).trim(), "," ) );
				}
				
				// PWD - print dir
				else if( line.startsWith( "PWD" ) ) 
					handlePwd( (String[])null );
				
				// QUIT - exit
				else if( line.startsWith( "QUIT" ) ) {
					handleQuit( (String[])null );
					return false;
				}
				
				// REIN - reinitialize
				else if( line.startsWith( "REIN" ) )
					handleRein( (String[])null );
				
				// REST - restart incomplete transfer
				else if( line.startsWith( "REST" ) ) 
					handleRest( (String[])null );
				
				// RETR - retrieve
				else if( line.startsWith( "RETR" ) ) {
					// The session is marked active before the transfer starts, whether or not RETR
					// succeeds.
					markActive();
					handleRetr( new String[]{ line.substring( 4 ).trim() } );
				}
				
				// RMD - remove dir
				else if( line.startsWith( "RMD" ) )
					handleRmd( (String[])null );
				
				// RNFR - rename from
				else if( line.startsWith( "RNFR" ) )
					handleRnfr( (String[])null );
				
				// RNTO - rename to
				else if( line.startsWith( "RNTO" ) ) 
					handleRnto( (String[])null );
				
				// SITE - site parameter
				else if( line.startsWith( "SITE" ) )
					handleSite( (String[])null );
				
				// SMNT - mount file structure
				else if( line.startsWith( "SMNT" ) )
					handleSmnt( (String[])null );
				
				// STAT - returns server status
				else if( line.startsWith( "STAT" ) )
					handleStat( (String[])null );
				
				// STOR - store
				else if( line.startsWith( "STOR" ) ) {
					// STOR is allowed only for transmitter-kind sessions; otherwise the session
					// replies 500 and reads no data.
					if( !ServiceTypes.isTransmitterKind( getType() ) ) {
						reply( 500, "Transmission not permitted." );
					}
					else {
						markActive();
						handleStor( new String[]{ line.substring( 4 ).trim() } );
					}
				}
				
				// STOU - store unique
				else if( line.startsWith( "STOU" ) ) 
					handleStou( (String[])null );
				
				// STRU - file structure
				else if( line.startsWith( "STRU" ) )
					handleStru( new String[]{ line.substring( 4 ).trim() } );
				
				// SYST - operation system
				else if( line.startsWith( "SYST" ) )
					handleSyst( (String[])null );
				
				// TYPE - type of data
				else if( line.startsWith( "TYPE" ) )
					handleType( new String[]{ line.substring( 4 ).trim() } );
				
				// invalid
				else
					reply( 500, "command not understood." );

				// Runs after every dispatched command, including unknown ones; only QUIT skips it.
				resetOperationTimer();
				
				return true;
			}
			else {
				SimpleLogger.log( "FTPServer(" + getName2() + ").process : " + "fail to read line !", -9223372028264841216L );
				return false;
			}
		}
		catch( Exception e ) {
			// Any exception ends the session with false, including a ConnectionException thrown by
			// reply.
			SimpleLogger.log( "FTPServer(" + getName2() + ").process : " + e.getMessage(), -9223372028264841216L );
			SimpleLogger.log( "FTPServer(" + getName2() + ").process : " + "unexpected exit !", -9223372028264841216L );
			return false;
		}
	}

	/* 认证 */
	public boolean accept() {
		// A missing authentication object ends accept() without sending any reply, not even the
		// welcome.
		FtpServer auth = (FtpServer)getAuthentication();
		if( auth == null ) {
			SimpleLogger.log( "FTPServer(" + getName2() + ").accept : " + "fail to get authenticate !", -9223372028264841216L );
			return false;
		}
		
		try {
			// send welcome
			reply( 220, auth.getWelcome() );
		
			// read user
			TextConnection conn = (TextConnection)getConnection();
			String user = conn.readLine();
			if( user != null && user.length() > 0 ) {
				if( !user.startsWith( "USER" ) ) {
					SimpleLogger.log( "FTPServer(" + getName2() + ").accept : " + "invalid USER command !", -9223372028264841216L );
					return false;
				}
				user = user.substring( 4 ).trim();
			}
			else {
				SimpleLogger.log( "FTPSession(" + getName2() + ").accept : " + "fail to read user !", -9223372028264841216L );
				return false;
			}
			reply( 331, "Need password." );

			// read password
			String pass = conn.readLine();
			if( pass != null && pass.length() > 0 ) {
				if( !pass.startsWith( "PASS" ) ) {
					SimpleLogger.log( "FTPServer(" + getName2() + ").accept : " + "invalid PASS command !", -9223372028264841216L );
					return false;
				}
				pass = pass.substring( 4 ).trim();
			}
			else {
				SimpleLogger.log( "FTPServer(" + getName2() + ").accept : " + "fail to read password !", -9223372028264841216L );
				return false;
			}
			
			// Both account and password are compared exactly and case-sensitively, after the
			// four-letter prefix and surrounding spaces are removed.
			if( user.equals( auth.getAccount() ) && pass.equals( auth.getPassword() ) ) {
				reply( 230, "User logged in." );
				// The logged-in flag is set before returning true, and only on this path.
				setLoggedIn( true );
				return true;
			}

			reply( 530, "Not logged in." );
			SimpleLogger.log( "FTPServer(" + getName2() + ").accept : " + "fail to login !", -9223372028264841216L );
			return false;
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPServer(" + getName2() + ").accept : " + e.getMessage(), -9223372028264841216L );
			SimpleLogger.log( "FTPServer(" + getName2() + ").accept : " + "unexpected exit !", -9223372028264841216L );
			return false;
		}
	}
}
