/*
 * Reads pending SGIP submit rows from a database table one at a time, hands each to the gateway
 * for sending and writes the outcome back into the same row. login prepares a select for rows with
 * an id above lastId that are still marked 'insert_sgip_submit', plus an update keyed by id.
 * performProcess runs the select when no cursor is open and otherwise consumes the current row,
 * while performRoutine advances the shared resultSet with next() and closes it when exhausted.
 * performRoutine must have moved the cursor onto a row before performProcess reads from it;
 * lastId, the cursor and the sequence counter are state both hooks share.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.JdbcGateway;
import com.zalrelia.gateway.jdbc.SgipJdbcGateway;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Every statement here uses getTableName(), so the select, the update and createTable all address
 * the same table.
 */
public class SgipTransmitter extends JdbcSession {
   //
// fields
//-----------------------------------------------------------------------------
   private PreparedStatement selectStatement;
   /**
    * Sets msg_id, ih_process and ih_result for one row by id; moving ih_process away from
    * 'insert_sgip_submit' is what keeps a handled row out of later selects.
    */
   private PreparedStatement updateStatement;
   /**
    * Open cursor from selectStatement, or null when a new query is due; performRoutine and
    * performProcess both read it and set it back to null.
    */
   private ResultSet resultSet;
   /**
    * Id of the most recent row taken from the cursor; the select fetches only rows with a larger
    * id. It starts at 0, so the first query covers every pending row with a positive id.
    */
   private long lastId = 0;
   /**
    * Gives one number per row handed to the gateway; its hex form is stored as msg_id.
    */
   private SequenceId sequence;

   //
// ctor
//-----------------------------------------------------------------------------
   public SgipTransmitter(int id, int pri, SgipJdbcGateway gateway) {
      super(id, pri, gateway);
      // The sequence is keyed by the gateway's name, not by this session's id.
      sequence = new SequenceId(gateway.getName2());
   }

   //
// closing
//-----------------------------------------------------------------------------
   public void finalize() {
      super.finalize();
      selectStatement = null;
      updateStatement = null;
      resultSet = null;
      // References are dropped after the base finalize; the statements are closed in logout.
      sequence = null;
   }

   //
// session behaviour
//-----------------------------------------------------------------------------
   protected boolean performRoutine() {
      try {
         // With no cursor, performProcess has not queried yet, so there is nothing to advance.
         if (resultSet != null) {
            // An exhausted cursor is closed and nulled so the next performProcess issues a new
            // select from lastId; setMaximum gets 1 in that case and -1 while rows remain.
            if (!resultSet.next()) {
               setMaximum(1);
               resultSet.close();
               resultSet = null;
            }
            else setMaximum(-1);
         }
         return true;
      }
      catch (Exception exception) {
         SimpleLogger.log(
            new StringBuffer().append("SGIPTransmitter(").append(getName2())
                              .append(").routine : ")
                              .append(exception.getMessage()).toString(),
            -9223372028264841216L
         );
         SimpleLogger.log(
            new StringBuffer().append("SGIPTransmitter(").append(getName2())
                              .append(").routine : ")
                              .append("unexpected exit !").toString(),
            -9223372028264841216L
         );
         return false;
      }
   }

   protected boolean performProcess() {
      try {
         if (resultSet == null) {
            // Querying from lastId instead of 0 keeps rows already taken out of the new cursor.
            selectStatement.setLong(1, lastId);
            resultSet = selectStatement.executeQuery();
         }
         else {
            // Keeps the previous lastId so a retry can roll back to it.
            long id = lastId;

            lastId = resultSet.getLong("id");

            // Splits rows among sessions by id modulo getDevideMode(): with mode 3 and residue 1,
            // this session handles ids 4 and 7 and skips 5 and 6. A skipped row still advances
            // lastId, gets no update and does not reset the enquire timer.
            if (getDevideMode()>1 && lastId%getDevideMode()!=getResidueMode())
               return true;

            // A fresh number is drawn for every attempt, so a row retried after a 1 result gets a
            // different number next time.
            long number = sequence.nextId();
            int result = ((JdbcGateway)getGateway()).receiveMessage(resultSet, number);

            // A 1 result rolls lastId back and drops the cursor, so the next performProcess
            // selects from the previous id and the same row comes up again; no update is written.
            if (result == 1) {
               lastId = id;
               resultSet.close();
               resultSet = null;
               setMaximum(1);
            }
            else {
               // -1 marks the row 'fail_to_process' with ih_result -1; the changed ih_process
               // keeps it out of future selects, so it is not retried.
               if (result == -1) {
                  updateStatement.setString(1, HexUtil.toHex(number));
                  updateStatement.setString(2, "fail_to_process");
                  updateStatement.setInt(3, -1);
                  updateStatement.setLong(4, lastId);
                  updateStatement.execute();
                  SimpleLogger.log(
                     new StringBuffer().append("SGIPTransmitter(").append(getName2())
                                       .append(").process : ")
                                       .append("fail to transmit message due to some internal error !")
                                       .toString(),
                     -9223372028264841216L
                  );
               }
               else {
                  // 0 restarts the message timer and marks the row 'sgip_submit_success' with
                  // ih_result 0.
                  if (result == 0) {
                     resetMessageTimer();
                     updateStatement.setString(1, HexUtil.toHex(number));
                     updateStatement.setString(2, "sgip_submit_success");
                     updateStatement.setInt(3, 0);
                     updateStatement.setLong(4, lastId);
                     updateStatement.execute();
                  }
                  else {
                     // Unknown results leave the row unchanged and still pending; lastId has
                     // already moved past it, so this session's later selects do not return it.
                     SimpleLogger.log(
                        new StringBuffer().append("SGIPTransmitter(").append(getName2())
                                          .append(").process : ")
                                          .append("invalid result !")
                                          .toString(),
                        -9223372028264841216L
                     );
                  }
               }
            }
            // Every row that reached the gateway resets the enquire timer, whatever the result.
            resetEnquireTimer();
         }
         return true;
      }
      catch (Exception exception) {
         // Any SQL or gateway exception ends processing with false after two log lines; lastId may
         // already hold the failing row's id.
         SimpleLogger.log(
            new StringBuffer().append("SGIPTransmitter(").append(getName2())
                              .append(").process : ")
                              .append(exception.getMessage()).toString(),
            -9223372028264841216L
         );
         SimpleLogger.log(
            new StringBuffer().append("SGIPTransmitter(").append(getName2())
                              .append(").process : ")
                              .append("unexpected exit !").toString(),
            -9223372028264841216L
         );
         return false;
      }
   }

   protected String createTable(int type) {
      // Only the mask 196608 is handled, using IDENTITY, TEXT and VARBINARY; any other mask
      // returns null. The tab characters only align the generated SQL.
      if (ConnectionType.typeMask(type)==196608) {
         StringBuffer buffer = new StringBuffer();

         // ih_process defaults to 'insert_sgip_submit', the exact value login's select filters on,
         // so a row inserted without ih_process is picked up for sending.
         buffer.append("CREATE TABLE ").append(getTableName()).append(" (")
            .append("id\t\t\t\t\t\tINT\t\t\t\tIDENTITY(1,1)\t\t\t\t\tPRIMARY KEY,")
            .append("sp_number\t\t\t\tVARCHAR(21)\t\t")
            .append("DEFAULT").append(" '").append("9999").append("'")
            .append("\t\t\t\t\tNOT NULL,")
            .append("charge_number\t\t\tVARCHAR(21)\t\t\t\t\t\t\t\t\t\tNULL,")
            .append("user_count\t\t\t\tINT\t\t\t\t")
            .append("DEFAULT").append(" 0")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("user_number\t\t\t\tTEXT\t\t\t\t\t\t\t\t\t\t\tNULL,")
            .append("corporation_id\t\t\tVARCHAR(5)\t\t")
            .append("DEFAULT").append(" '").append("99999").append("'")
            .append("\t\t\t\t\tNOT NULL,")
            .append("service_type\t\t\t\tVARCHAR(10)\t\t\t\t\t\t\t\t\t\tNULL,")
            .append("fee_type\t\t\t\t\tSMALLINT\t\t")
            .append("DEFAULT").append(" ").append("1")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("fee_value\t\t\t\tVARCHAR(6)\t\t")
            .append("DEFAULT").append(" '").append("000000").append("'")
            .append("\t\t\t\tNOT NULL,")
            .append("given_value\t\t\t\tVARCHAR(6)\t\t")
            .append("DEFAULT").append(" '").append("000000").append("'")
            .append("\t\t\t\tNOT NULL,")
            .append("agent_flag\t\t\t\tSMALLINT\t\t")
            .append("DEFAULT").append(" ").append("1")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("mo_relate_to_mt_flag\t\tSMALLINT\t\t")
            .append("DEFAULT").append(" ").append("2")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("priority\t\t\t\t\tSMALLINT\t\t")
            .append("DEFAULT").append(" ").append("0")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("expire_time\t\t\t\tVARCHAR(16)\t\t\t\t\t\t\t\t\t\tNULL,")
            .append("schedule_time\t\t\tVARCHAR(16)\t\t\t\t\t\t\t\t\t\tNULL,")
            .append("report_flag\t\t\t\tSMALLINT\t\t")
            .append("DEFAULT").append(" ").append("2")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("tp_pid\t\t\t\t\tSMALLINT\t\t")
            .append("DEFAULT").append(" ").append("0")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("tp_udhi\t\t\t\t\tSMALLINT\t\t")
            .append("DEFAULT").append(" ").append("0")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("message_coding\t\t\tSMALLINT\t\t")
            .append("DEFAULT").append(" ").append("0")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("message_type\t\t\t\tSMALLINT\t\t")
            .append("DEFAULT").append(" ").append("1")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("message_length\t\t\tINT\t\t\t\t")
            .append("DEFAULT").append(" ").append("0")
            .append("\t\t\t\t\t\tNOT NULL,")
            .append("message_content\t\t\tVARBINARY(255)\t\t\t\t\t\t\t\t\tNULL,")
            .append("reserve\t\t\t\t\tVARCHAR(8)\t\t\t\t\t\t\t\t\t\tNULL,")
            .append("msg_id\t\t\t\t\tVARCHAR(32)\t\t\t\t\t\t\t\t\t\tNULL,")
            .append("ih_gateway\t\t\t\tVARCHAR(16)\t\t\t\t\t\t\t\t\t\tNULL,")
            .append("ih_process\t\t\t\tVARCHAR(32)")
            .append("\t\t")
            .append("DEFAULT").append(" '").append("insert_sgip_submit").append("'")
            .append("\tNOT NULL,")
            .append("ih_result\t\t\t\tINT\t\t\t\t\t\t\t\t\t\t\t\tNULL,")
            .append(")");

            return buffer.toString();
      }
      else return null;
   }

   //
// login & logout
//-----------------------------------------------------------------------------
   public boolean login() {
      try {
         JdbcConnection connection = (JdbcConnection)getConnection();

         // With no connection, login fails before preparing anything and the base login is not
         // called.
         if (connection == null) {
            SimpleLogger.log(
               new StringBuffer().append("SGIPTransmitter(").append(getName2())
                                 .append(").login : ")
                                 .append("connection of session is null !")
                                 .toString(),
               -9223372028264841216L
            );
            return false;
         }

         StringBuffer buffer = new StringBuffer();

         // The single parameter is the id bound to lastId in performProcess; together with the
         // ih_process filter it is the only condition on the rows.
         buffer.append("select * from ").append(getTableName())
            .append(" where (")
               .append(" id > ? ")
            .append(" and")
               .append(" ih_process = '")
               .append("insert_sgip_submit").append("')");

         selectStatement = connection.prepareStatement(buffer.toString());
         // Both statements get a 15 second JDBC query timeout.
         selectStatement.setQueryTimeout(15);

         buffer = new StringBuffer();

         // performProcess binds these in order: 1 msg_id, 2 ih_process, 3 ih_result, 4 row id.
         buffer.append("update ").append(getTableName()).append(" set ")
            .append(" msg_id = ?,")
            .append(" ih_process = ?,")
            .append(" ih_result = ?")
            .append(" where id = ?");

         updateStatement = connection.prepareStatement(buffer.toString());
         updateStatement.setQueryTimeout(15);
         // The base login runs only once both statements have been prepared.
         return super.login();
      }
      catch (Exception exception) {
         SimpleLogger.log(
            new StringBuffer().append("SGIPTransmitter(").append(getName2())
                              .append(").login : ")
                              .append(exception.getMessage()).toString(),
            -9223372028264841216L
         );
         SimpleLogger.log(
            new StringBuffer().append("SGIPTransmitter(").append(getName2())
                              .append(").login : ")
                              .append("unexpected exit !").toString(),
            -9223372028264841216L
         );
         return false;
      }
   }

   public boolean logout() {
      try {
         // Each statement is closed only if login got far enough to prepare it; a close that
         // throws returns false without reaching the base logout.
         if (selectStatement != null) selectStatement.close();
         if (updateStatement != null) updateStatement.close();
         return super.logout();
      }
      catch (Exception exception) {
         SimpleLogger.log(
            new StringBuffer().append("SGIPTransmitter(").append(getName2())
                              .append(").logout : ")
                              .append(exception.getMessage()).toString(),
            -9223372028264841216L
         );
         SimpleLogger.log(
            new StringBuffer().append("SGIPTransmitter(").append(getName2())
                              .append(").logout : ")
                              .append("unexpected exit !").toString(),
            -9223372028264841216L
         );
         return false;
      }
   }
}
