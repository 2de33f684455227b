/*
 * Stores incoming deliver messages in a database table through one prepared insert statement, and
 * supplies the CREATE TABLE text for that table in four SQL dialects. login must run first: it
 * builds the insert for the session's table name and prepares it on the session's connection. Only
 * then does it call the parent login. Each performProcess call passes that statement to the
 * gateway's transmitMessage and turns the integer result into keep-running (true) or stop (false).
 * logout closes the statement before the parent logout. createTableSql is static and picks the
 * dialect from the connection type mask.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.Cmpp3JdbcGateway;
import com.zalrelia.gateway.jdbc.JdbcGateway;

import java.sql.PreparedStatement;

/**
 * 用来处理deliver请求
 *
 *
 */
public class Cmpp3DeliverReceiver extends JdbcSession {
   //
// fields
//-----------------------------------------------------------------------------
   private PreparedStatement insertStatement;

   //
// ctor
//-----------------------------------------------------------------------------
   public Cmpp3DeliverReceiver(int id, int pri, Cmpp3JdbcGateway gateway) {
      super(id, pri, gateway);
   }

   //
// closing
//-----------------------------------------------------------------------------
   public void finalize() {
      // Only drops the reference after the parent finalize; closing the statement is left to
      // logout.
      super.finalize();
      insertStatement = null;
   }

   //
// session behaviour
//-----------------------------------------------------------------------------
   protected boolean performProcess() {
      try {
         // The cast assumes the gateway is a JdbcGateway; a ClassCastException here would land in
         // the catch below and end processing with false.
         int result = ((JdbcGateway)getGateway()).transmitMessage(insertStatement);

         // A result of -1 is the only value that makes this method return false without an
         // exception, which signals the caller to stop the session.
         if (result == -1) {
            SimpleLogger.log(
               new StringBuffer().append("CMPP3Receiver(").append(getName2())
                                 .append(").process : ")
                                 .append("fail to receive message due to some internal error !")
                                 .toString(),
               -9223372028264841216L
            );
            return false;
         }
         else {
            // A result of 0 restarts both the enquire and message timers; a result of 1 leaves
            // them running and passes silently.
            if (result == 0) {
               resetEnquireTimer();
               resetMessageTimer();
            }
            else {
               // Any result other than -1, 0 or 1 (for example 2) is logged as invalid, but the
               // method still returns true, so the session keeps processing.
               if (result != 1)
                  SimpleLogger.log(
                     new StringBuffer().append("CMPP3Receiver(").append(getName2())
                                       .append(").process : ")
                                       .append("invalid result !").toString(),
                     -9223372028264841216L
                  );
            }
         }
         return true;
      }
      catch (Exception exception) {
         // Two log lines are written: the exception message (which may be null) and a fixed exit
         // notice; the method then returns false like the -1 case.
         SimpleLogger.log(
            new StringBuffer().append("CMPP3Receiver(").append(getName2())
                              .append(").process : ")
                              .append(exception.getMessage()).toString(),
            -9223372028264841216L
         );
         SimpleLogger.log(
            new StringBuffer().append("CMPP3Receiver(").append(getName2())
                              .append(").process : ")
                              .append("unexpected exit !").toString(),
            -9223372028264841216L
         );
         return false;
      }
   }

   /**
    * Uses the session's own table name, so the DDL matches the table that login's insert targets;
    * it yields null when the connection type matches no supported dialect.
    */
   protected String createTable(int type) {
      return createTableSql(type, getTableName());
   }

   //
// login & logout
//-----------------------------------------------------------------------------
   public boolean login() {
      try {
         JdbcConnection connection = (JdbcConnection)getConnection();

         // Without a connection there is nothing to prepare on, so login fails before touching the
         // parent login.
         if (connection == null) {
            SimpleLogger.log(
               new StringBuffer().append("CMPP3Receiver(").append(getName2())
                                 .append(").login : ")
                                 .append("connection of session is null").toString(),
               -9223372028264841216L
            );
            return false;
         }

         StringBuffer buffer = new StringBuffer();

         // Names 20 columns but only 19 placeholders; ih_process is always written as the literal
         // 'cmpp_deliver_responsed', overriding the 'insert_cmpp_deliver' default in every
         // createTableSql dialect. Any code that binds the parameters must follow this column
         // order, e.g. index 16 is smsc_sequence, 17 ih_gateway, 18 src_terminal_type and 19
         // link_id. The id and ih_timestamp columns are not listed, so their values come from the
         // table definition.
         buffer.append("insert into ").append(getTableName()).append(" (")
            .append("msg_id,").append("destination_id,").append("service_id,")
            .append("tp_pid,").append("tp_udhi,")
            .append("msg_fmt,").append("src_terminal_id,")
            .append("registered_delivery,").append("msg_length,")
            .append("msg_content,").append("msg_mr,")
            .append("status,").append("submit_time,")
            .append("done_time,").append("dest_terminal_id,")
            .append("smsc_sequence,").append("ih_gateway,")
            .append("src_terminal_type,").append("link_id,")
            .append("ih_process").append(" )")
            .append("values(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,'cmpp_deliver_responsed')");

         // Preparing before the parent login means a failed prepare returns false and the parent
         // login is never attempted.
         insertStatement = connection.prepareStatement(buffer.toString());
         // Each execution of the insert is limited to 15 seconds; a timeout surfaces as an
         // exception from transmitMessage and ends processing through performProcess's catch.
         insertStatement.setQueryTimeout(15);
         return super.login();
      }
      catch (Exception exception) {
         SimpleLogger.log(
            new StringBuffer().append("CMPP3Receiver(").append(getName2())
                              .append(").login : ")
                              .append(exception.getMessage()).toString(),
            -9223372028264841216L
         );
         SimpleLogger.log(
            new StringBuffer().append("CMPP3Receiver(").append(getName2())
                              .append(").login : ")
                              .append("unexpected exit !").toString(),
            -9223372028264841216L
         );
         return false;
      }
   }

   public boolean logout() {
      try {
         // The null check covers a logout after a login that failed before the statement was
         // prepared. If close throws, the parent logout is skipped and false is returned.
         if (insertStatement != null) insertStatement.close();
         return super.logout();
      }
      catch (Exception exception) {
         SimpleLogger.log(
            new StringBuffer().append("CMPP3Receiver(").append(getName2())
                              .append(").logout : ")
                              .append(exception.getMessage()).toString(),
            -9223372028264841216L
         );
         SimpleLogger.log(
            new StringBuffer().append("CMPP3Receiver(").append(getName2())
                              .append(").logout : ")
                              .append("unexpected exit !").toString(),
            -9223372028264841216L
         );
         return false;
      }
   }

   //
// statics
//-----------------------------------------------------------------------------
   public static String createTableSql(int type, String table) {
      // typeMask is compared against four fixed values, one per branch; any other type reaches the
      // final else and returns null, so callers must handle a null DDL string.
      if (ConnectionType.typeMask(type)==262144) {
         StringBuffer buffer = new StringBuffer();

         // VARCHAR2/RAW/SYSDATE dialect. The id column is a plain NOT NULL primary key with no
         // generator in this DDL. smsc_sequence is nullable here, unlike the other three dialects,
         // and msg_content is limited to 255 raw bytes.
         buffer.append("CREATE TABLE ").append(table).append(" (")
            .append("id NUMBER NOT NULL PRIMARY KEY,")
            .append("msg_id VARCHAR2(64) DEFAULT '0000000000000001' NOT NULL,")
            .append("destination_id VARCHAR2(32) NULL,")
            .append("service_id VARCHAR2(10) NULL,")
            .append("tp_pid SMALLINT DEFAULT 0 NOT NULL,")
            .append("tp_udhi SMALLINT DEFAULT 0 NOT NULL,")
            .append("msg_fmt SMALLINT DEFAULT 0 NOT NULL,")
            .append("src_terminal_id VARCHAR2(50) NULL,")
            .append("src_terminal_type SMALLINT DEFAULT 0 NOT NULL,")
            .append("registered_delivery SMALLINT DEFAULT 0 NOT NULL,")
            .append("msg_length INTEGER DEFAULT 0 NOT NULL,")
            .append("msg_content RAW(255) NULL,")
            .append("msg_mr VARCHAR2(16) NULL,")
            .append("link_id VARCHAR2(20) NULL,")
            .append("status VARCHAR2(7) NULL,")
            .append("submit_time VARCHAR2(10) NULL,")
            .append("done_time VARCHAR2(10) NULL,")
            .append("dest_terminal_id VARCHAR2(32) NULL,")
            .append("smsc_sequence INTEGER NULL,")
            .append("ih_process VARCHAR2(64) ")
            .append("DEFAULT '").append("insert_cmpp_deliver")
            .append("' NOT NULL,")
            .append("ih_gateway VARCHAR2(32) NULL,")
            .append("ih_timestamp DATE DEFAULT SYSDATE NOT NULL")
            .append(")");

         return buffer.toString();
      }
      else if (ConnectionType.typeMask(type)==131072) {
         StringBuffer buffer = new StringBuffer();

         // AUTO_INCREMENT dialect: id is generated by the table. msg_id defaults to 0 rather than
         // '0000000000000001' as in the other branches. msg_content is a binary VARCHAR(255), and
         // ih_timestamp is filled by CURRENT_TIMESTAMP on insert.
         buffer.append("CREATE TABLE ").append(table).append(" (")
            .append("id BIGINT(16) UNSIGNED NOT NULL AUTO_INCREMENT,")
            .append("msg_id VARCHAR(64) NOT NULL DEFAULT 0,")
            .append("destination_id VARCHAR(32) DEFAULT NULL,")
            .append("service_id VARCHAR(10) DEFAULT NULL,")
            .append("tp_pid TINYINT(1) UNSIGNED NOT NULL DEFAULT 0,")
            .append("tp_udhi TINYINT(1) UNSIGNED NOT NULL DEFAULT 0,")
            .append("msg_fmt TINYINT(1) UNSIGNED NOT NULL DEFAULT 0,")
            .append("src_terminal_id VARCHAR(50) DEFAULT NULL,")
            .append("src_terminal_type TINYINT(1) UNSIGNED NOT NULL DEFAULT 0,")
            .append("registered_delivery TINYINT(1) UNSIGNED NOT NULL DEFAULT 0,")
            .append("msg_length INT(8) UNSIGNED NOT NULL DEFAULT 0,")
            .append("msg_content VARCHAR(255) BINARY DEFAULT NULL,")
            .append("msg_mr VARCHAR(16) DEFAULT 0,")
            .append("status VARCHAR(7) DEFAULT NULL,")
            .append("submit_time VARCHAR(10) DEFAULT NULL,")
            .append("done_time VARCHAR(10) DEFAULT NULL,")
            .append("dest_terminal_id VARCHAR(32) DEFAULT NULL,")
            .append("smsc_sequence INT(8) UNSIGNED NOT NULL DEFAULT 0,")
            .append("link_id VARCHAR(20) NULL,")
            .append("ih_process VARCHAR(64) ")
            .append("NOT NULL DEFAULT '").append("insert_cmpp_deliver")
            .append("',").append("ih_gateway VARCHAR(32) DEFAULT NULL,")
            .append("ih_timestamp TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,")
            .append("PRIMARY KEY (id)")
            .append(")");

         return buffer.toString();
      }
      else if (ConnectionType.typeMask(type)==393216) {
         StringBuffer buffer = new StringBuffer();

         // Identity dialect: id is GENERATED ALWAYS, so the database assigns it and rejects
         // explicit values. msg_content uses FOR BIT DATA to hold bytes. Fixed-width CHARACTER
         // columns pad shorter values, e.g. a 5-character status is stored padded to 7. ih_process
         // is VARCHAR(32) here but 64 elsewhere; the 22-character insert literal still fits.
         buffer.append("CREATE TABLE ").append(table).append(" (")
            .append("id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1,INCREMENT BY 1,NO CACHE),")
            .append("msg_id VARCHAR(64) WITH DEFAULT '0000000000000001',")
            .append("destination_id VARCHAR(32),")
            .append("service_id VARCHAR(10),")
            .append("tp_pid SMALLINT NOT NULL WITH DEFAULT 0,")
            .append("tp_udhi SMALLINT NOT NULL WITH DEFAULT 0,")
            .append("msg_fmt SMALLINT NOT NULL WITH DEFAULT 0,")
            .append("src_terminal_id VARCHAR(50),")
            .append("src_terminal_type SMALLINT NOT NULL WITH DEFAULT 0,")
            .append("registered_delivery SMALLINT NOT NULL WITH DEFAULT 0,")
            .append("msg_length INTEGER NOT NULL WITH DEFAULT 0,")
            .append("msg_content VARCHAR(255) FOR BIT DATA,")
            .append("link_id VARCHAR(20),")
            .append("msg_mr CHARACTER(16),")
            .append("status CHARACTER(7),")
            .append("submit_time CHARACTER(10),")
            .append("done_time CHARACTER(10),")
            .append("dest_terminal_id VARCHAR(32),")
            .append("smsc_sequence  INTEGER NOT NULL WITH DEFAULT 0,")
            .append("ih_process VARCHAR(32) ")
            .append("NOT NULL WITH DEFAULT '").append("insert_cmpp_deliver")
            .append("',")
            .append("ih_gateway VARCHAR(32),")
            .append("ih_timestamp TIMESTAMP NOT NULL WITH DEFAULT CURRENT TIMESTAMP,")
            .append("PRIMARY KEY (ID)")
            .append(")");

         return buffer.toString();
      }
      else if (ConnectionType.typeMask(type)==196608) {
         StringBuffer buffer = new StringBuffer();

         // IDENTITY(1,1) dialect: id starts at 1 and increases by 1 per row. msg_content is
         // VARBINARY(255), ih_timestamp defaults to getdate(), and ih_gateway allows 64 characters
         // instead of 32.
         buffer.append("CREATE TABLE ").append(table).append(" (")
            .append("id INT IDENTITY(1,1) PRIMARY KEY,")
            .append("msg_id VARCHAR(64) DEFAULT '0000000000000001' NOT NULL,")
            .append("destination_id VARCHAR(32) NULL,")
            .append("service_id VARCHAR(10) NULL,")
            .append("tp_pid SMALLINT DEFAULT 0 NOT NULL,")
            .append("tp_udhi SMALLINT DEFAULT 0 NOT NULL,")
            .append("msg_fmt SMALLINT DEFAULT 0 NOT NULL,")
            .append("src_terminal_id VARCHAR(50) NULL,")
            .append("src_terminal_type SMALLINT DEFAULT 0 NOT NULL,")
            .append("registered_delivery SMALLINT DEFAULT 0 NOT NULL,")
            .append("msg_length INT DEFAULT 0 NOT NULL,")
            .append("msg_content VARBINARY(255) NULL,")
            .append("link_id VARCHAR(20) NULL,")
            .append("msg_mr CHAR(16) NULL,")
            .append("status CHAR(7) NULL,")
            .append("submit_time CHAR(10) NULL,")
            .append("done_time CHAR(10) NULL,")
            .append("dest_terminal_id VARCHAR(32) NULL,")
            .append("smsc_sequence INT DEFAULT 0 NOT NULL,")
            .append("ih_process VARCHAR(64) ")
            .append("DEFAULT '").append("insert_cmpp_deliver")
            .append("' NOT NULL,")
            .append("ih_gateway VARCHAR(64) NULL,")
            .append("ih_timestamp DATETIME DEFAULT getdate() NOT NULL")
            .append(")");

         return buffer.toString();
      }
      else
         return null;
   }
}
