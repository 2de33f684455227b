/*
 * Encodes database kinds as int bit fields and converts them to and from short text names. Bits 16
 * to 23 hold the database family, the low 16 bits a version within it, and bit 24 marks access
 * through ODBC. toType builds such a value from a name like odbc.mysql, and toDescription writes a
 * name back from it.
 */
package com.zalrelia.connection.jdbc;

import com.zalrelia.SimpleLogger;

/**
 * JDBC连接类型定义
 */

public class ConnectionType {
	final static public int STANDARD             = 0x00000000;
	
	final static public int MYSQL                = 0x00020000;
	final static public int MSSQLSERVER          = 0x00030000;
	final static public int MSSQLSERVER_6_5      = 0x00030605;
	final static public int MSSQLSERVER_7        = 0x00030700;
	final static public int MSSQLSERVER_2000     = 0x00030800;
	final static public int ORACLE               = 0x00040000;
	final static public int ORACLE_7             = 0x00040700;
	final static public int ORACLE_8i            = 0x00040800;
	final static public int ORACLE_9i            = 0x00040900;
	final static public int INFOMIX              = 0x00050000;
	final static public int DB2                  = 0x00060000;
	final static public int SYBASE               = 0x00070000;
	final static public int ACCESS               = 0x00080000;
	final static public int ACCESS_97            = 0x00080100;
	final static public int ACCESS_2000          = 0x00080200;
	
	final static public int ODBC                 = 0x01000000;
	
	/**
	 * Keeps only the family byte, so 0x01020000 gives 0x00020000.
	 */
	final static public int TYPE_MASK            = 0x00FF0000;
	
	static public int typeMask(int type) {
		return type & TYPE_MASK;
	}
	
	static public int toType(String s) {
		int type;
		
		type = STANDARD;
		// s must not be null. An odbc prefix sets the ODBC bit, but it is stripped only when a dot
		// follows, so odbc.mysql continues as mysql, while a bare odbc is logged and then matches
		// no name.
		if (s.startsWith("odbc")) {
			type |= ODBC;
			if (s.length() >= 5 && s.charAt(4) == '.') s = s.substring(5);
			else SimpleLogger.log("ConnectionType.toType : invalid description of " + "ODBC type.",-9079256848778919936L);
		}
		// A name that matches none of these leaves the family bits at zero, which is STANDARD plus
		// any ODBC bit; plain oracle is stored as ORACLE_7.
		if (s.equals("mysql")) type |= MYSQL;
		else if (s.equals("mssqlserver")) type |= MSSQLSERVER;
		else if (s.equals("mssqlserver.6.5")) type |= MSSQLSERVER_6_5;
		else if (s.equals("mssqlserver.7")) type |= MSSQLSERVER_7;
		else if (s.equals("mssqlserver.2000")) type |= MSSQLSERVER_2000;
		else if (s.equals("oracle")) type |= ORACLE_7;
		else if (s.equals("oracle.7")) type |= ORACLE_7;
		else if (s.equals("oracle.8i")) type |= ORACLE_8i;
		else if (s.equals("oracle.9i")) type |= ORACLE_9i;
		else if (s.equals("infomix")) type |= INFOMIX;
		else if (s.equals("db2")) type |= DB2;
		else if (s.equals("access.97")) type |= ACCESS_97;
		else if (s.equals("access.2000")) type |= ACCESS_2000;
		return type;
	}
	
	static public String toDescription(int type) {
		StringBuffer sb;
		
		sb = new StringBuffer();
		// Only an exact ODBC top byte adds the prefix: for 0x01020000 the test gives 0x01000000,
		// and the result becomes odbc.mysql.
		if ((type & ~0x00FFFFFF) == ODBC) sb.append("odbc.");
		switch(typeMask(type)) {
		case MYSQL :
			sb.append("mysql");
			break;
		case MSSQLSERVER :
			sb.append("mssqlserver");
			break;
		case MSSQLSERVER_6_5 :
			sb.append("mssqlserver.6.5");
			break;
		case MSSQLSERVER_7 :
			sb.append("mssqlserver.7");
			break;
		case MSSQLSERVER_2000 :
			sb.append("mssqlserver.2000");
			break;
		case ORACLE :
			sb.append("oracle");
			break;
		case ORACLE_7 :
			sb.append("oracle.7");
			break;
		case ORACLE_8i :
			sb.append("oracle.8i");
			break;
		case ORACLE_9i :
			sb.append("oracle.9i");
			break;
		case INFOMIX :
			sb.append("informix");
			break;
		case DB2 :
			sb.append("db2");
			break;
		case SYBASE :
			sb.append("sybase");
			break;
		case ACCESS :
			sb.append("access");
			break;
		case ACCESS_97 :
			sb.append("access.97");
			break;
		case ACCESS_2000 :
			sb.append("access.2000");
			break;
		// Family bits of zero, as for STANDARD, or an unknown family fall through to standard and
		// are logged.
		default :
			sb.append("standard");
			SimpleLogger.log("ConnectionType.toString : invalid JDBC type.",-9079256848778919936L);
			break;
		}
		return sb.toString();
	}
}
