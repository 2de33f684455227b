/*
 * Client side of an FTP control connection: login reads the server's 220 greeting, then sends USER
 * and PASS, and marks the session logged in only after both are accepted; logout sends QUIT and
 * enquire sends NOOP as a heartbeat. Each step hands sendCommand the reply code it expects, and
 * any refusal or exception is logged and turned into a false return instead of being thrown.
 */
package com.zalrelia.session.ftp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.gateway.ftp.FTPGateway;
import com.zalrelia.security.FtpServer;

/*
 * 注意 : FTP与简单的Request-Response协议不同之处在于它对请求而言将创造一个新的连接
 */
public class ClientSession extends FtpSession {

	public ClientSession( int id, int type, FTPGateway gateway ) {
		super( id, type, gateway );
	}
	
	/* 登录 */
	public boolean login() {
		// The authentication must be an FtpServer holding the account and password; without one
		// nothing is exchanged and login fails at once.
		FtpServer ftp = (FtpServer)getAuthentication();
		if( ftp == null ) {
			SimpleLogger.log( "FTPClient(" + getName2() + ").login : " + "fail to get authenticate !", -9223372028264841216L );
			return false;
		}
		
		try {
			// 获取cmd链路信号
			if( !expectReply( 220 ) ) {
				SimpleLogger.log( "FTPClient(" + getName2() + ").login : " + "fail to accept welcome !", -9223372028264841216L );
				return false;
			}
			
			// send user
			if( !sendCommand( "USER " + ftp.getAccount(), 331 ) ) {
				SimpleLogger.log( "FTPClient(" + getName2() + ").login : " + "fail to execute USER command !", -9223372028264841216L );
				return false;
			}
			
			// send password
			if( !sendCommand( "PASS " + ftp.getPassword(), 230 ) ) {
				SimpleLogger.log( "FTPClient(" + getName2() + ").login : " + "fail to execute USER command !", -9223372028264841216L );
				return false;
			}

			// Reached only once PASS got 230; every earlier return leaves the logged-in flag as it
			// was.
			setLoggedIn( true );
			return true;
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPClient(" + getName2() + ").login : " + e.getMessage(), -9223372028264841216L );
			SimpleLogger.log( "FTPClient(" + getName2() + ").login : " + "unexpected exit !", -9223372028264841216L );
			return false;
		}
	}
	
	/* 注销 */
	public boolean logout() {
		try {
			if( !sendCommand( "QUIT", 221 ) ) {
				SimpleLogger.log( "FTPClient(" + getName2() + ").logout : " + "fail to execute QUIT command !", -9223372028264841216L );
				return false;
			}
			
			// The flag is cleared only when QUIT is answered with 221; otherwise the session still
			// counts as logged in.
			setLoggedIn( false );
			return true;
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPClient(" + getName2() + ").logout : " + e.getMessage(), -9223372028264841216L );
			SimpleLogger.log( "FTPClient(" + getName2() + ").logout : " + "unexpected exit !", -9223372028264841216L );
			return false;
		}
	}

	/* 心跳 */
	public boolean enquire() {
		try {
			if( !sendCommand( "NOOP", 200 ) ) {
				SimpleLogger.log( "FTPClient(" + getName2() + ").enquire : " + "fail to execute NOOP command !", -9223372028264841216L );
				return false;
			}

			return true;
		}
		catch( Exception e ) {
			SimpleLogger.log( "FTPClient(" + getName2() + ").enquire : " + e.getMessage(), -9223372028264841216L );
			SimpleLogger.log( "FTPClient(" + getName2() + ").enquire : " + "unexpected exit !", -9223372028264841216L );
			return false;
		}
	}
}
