/*
 * Pulls pending submit rows from a database table, hands each one to the gateway for forwarding,
 * and writes the outcome back into the same row. login prepares two statements: a SELECT of rows
 * whose ih_process is still 'insert_cmpp_submit', plus any extra conditions, and an UPDATE keyed
 * by id. logout closes them. performProcess and performRoutine share the resultSet field.
 * performProcess opens the query when no result set is held and otherwise handles the current row,
 * while performRoutine moves the cursor with next() and drops the result set once it is exhausted.
 * A row is therefore handled only after performRoutine has placed the cursor on it. createTable
 * returns the DDL for the table in one of four SQL dialects.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.HexUtil;
import com.zalrelia.SequenceId;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.CmppGateway;
import com.zalrelia.gateway.jdbc.JdbcGateway;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Session that forwards stored rows; the gateway passed in is later cast to JdbcGateway to load
 * each row.
 */
public class CmppTransmitter extends JdbcSession {
    /**
     * Prepared in login and run by performProcess each time resultSet is null, so every pass over
     * the table sees newly inserted rows.
     */
    private PreparedStatement selectStatement;
    /**
     * Takes four parameters in this order: msg_id, ih_process, ih_result and the row id; login
     * builds the SQL and performProcess fills it.
     */
    private PreparedStatement updateStatement;
    /**
     * Null means no query is open; otherwise the cursor position is advanced by performRoutine and
     * read by performProcess.
     */
    private ResultSet resultSet;
    /**
     * Supplies the message ids written as msg_id, seeded from the gateway's getName2.
     */
    private SequenceId sequence;

    public CmppTransmitter(int id, int mask, CmppGateway gateway) {
        super(id,mask,gateway);
        this.sequence = new SequenceId(gateway.getName2());
    }

    /**
     * Only drops references here; the statements and result set are closed by logout, not by this
     * method.
     */
    public void finalize() {
        super.finalize();
        this.selectStatement = null;
        this.updateStatement = null;
        this.resultSet = null;
        this.sequence = null;
    }

    /**
     * Advances the shared cursor. With no result set it does nothing and returns true; it returns
     * false only after an exception, which the caller is told to treat as fatal.
     */
    protected boolean performRoutine() {
        try {
            if (this.resultSet != null) {
                // When next() is false the pass is over: setMaximum(1) is set, the cursor is
                // closed and nulled so the next performProcess runs the SELECT again.
                if(!this.resultSet.next()){
                    this.setMaximum(1);
                    this.resultSet.close();
                    this.resultSet = null;
                }else{
                    // A row is available; setMaximum(-1) is set and the row is left for
                    // performProcess to read.
                    this.setMaximum(-1);
                }
            }
            return true;
        } catch (Exception e) {
            // Logs the exception message, then a second line marking the exit, before falling
            // through to return false.
            SimpleLogger.log(new StringBuffer().append(
                "CMPPTransmitter(").append(this.getName2()).append(
                ").routine : "
                ).append(e.getMessage()).toString(),
                -9223372028264841216L
                );
            SimpleLogger.log(new StringBuffer().append(
                "CMPPTransmitter(").append(this.getName2()).append(
                ").routine : "
                ).append("unexpected exit !").toString(),
                -9223372028264841216L
                );
        }
        return false;
    }

    /**
     * performProcess 处理、转发数据到短信网关。
     * 此会话模块从“表”中查找记录信息，如找到记录则调用网关模块开始转发。
     * @return boolean: 结果为true,返回正确；
     * 结果为false,出现异常, 必须退出！
     */
    protected boolean performProcess() {
        try {
            // The first call only runs the query and handles no row; the cursor sits before the
            // first row until performRoutine calls next().
            if (this.resultSet == null) {
                this.resultSet = this.selectStatement.executeQuery();
            } else {
                // Reads the id of the row the cursor is on; it is used both for partitioning and
                // as the UPDATE key.
                long id = this.resultSet.getLong("id");
                // Splits rows among sessions by id. With getDevideMode 3 and getResidueMode 1, id
                // 7 gives 7%3=1 and is handled, while id 8 gives 2 and is skipped untouched, still
                // 'insert_cmpp_submit', without resetting the enquire timer. A mode of 1 or less
                // handles every row.
                if (this.getDevideMode() > 1 && id%this.getDevideMode() != this.getResidueMode()) {
                    return true ;
                }
                // The id is drawn before the gateway call so that the same value passed to
                // receiveMessage is stored, as hex, in msg_id.
                long sub_long_id = this.sequence.nextId();
                //获取下一个序列号，作为信息的ID号。
                int result = ((JdbcGateway)this.getGateway()).receiveMessage(this.resultSet, sub_long_id);
                //由网关模块加载信息
                if (result == -1) {
                    //出现内部错误
                    this.updateStatement.setString(1, HexUtil.toHex(sub_long_id));
                    this.updateStatement.setString(2, "fail_to_process");
                    this.updateStatement.setInt(3, -1);
                    this.updateStatement.setLong(4, id);
                    this.updateStatement.execute();
                    SimpleLogger.log(new StringBuffer().append(
                        "CMPPTransmitter(").append(this.getName2()).append(
                        ").process : "
                        ).append("internal error !").toString(),
                        -9223372028264841216L
                        );
                } else if (result == 0) {
                    // Result 0 means the message was accepted. The message timer is reset and the
                    // row is marked 'cmpp_submit_success' with ih_result 0, taking it out of later
                    // queries.
                    this.resetMessageTimer();
                    //提交成功
                    this.updateStatement.setString(1, HexUtil.toHex(sub_long_id));
                    this.updateStatement.setString(2, "cmpp_submit_success");
                    this.updateStatement.setInt(3, 0);
                    this.updateStatement.setLong(4, id);
                    this.updateStatement.execute();
                } else if (result == 1) {
                    //关闭结果集，下次重新查询
                    this.resultSet.close();
                    this.resultSet=null;
                    this.setMaximum(1);
                } else {
                    // Any other result is only logged; the row is not updated and stays eligible
                    // for the next pass.
                    SimpleLogger.log(new StringBuffer().append(
                        "CMPPTransmitter(").append(this.getName2()).append(
                        ").process : "
                        ).append("invalid result !").toString(),
                        -9223372028264841216L
                        );
                }
                // Runs for every row that reached the gateway, whatever its result, but not for
                // rows skipped by the partition check.
                this.resetEnquireTimer();
            }
            // True after opening the query or handling a row; false below is reached only through
            // an exception.
            return true;
        } catch (Exception e) {
            SimpleLogger.log(new StringBuffer().append(
                "CMPPTransmitter(").append(this.getName2()).append(
                ").process : "
                ).append(e.getMessage()).toString(),
                -9223372028264841216L
                );
            SimpleLogger.log(new StringBuffer().append(
                "CMPPTransmitter(").append(this.getName2()).append(
                ").process : "
                ).append("unexpected exit !").toString(),
                -9223372028264841216L
                );
        }
        return false;
    }

    /**
     * createTable 创建表。
     * @param mask int:服务器的类型。
     * @return String:创建表的SQL语句，类型不支持时返回null。
     */
    protected String createTable(int mask) {
        // Picks the DDL by the connection's type mask. All branches define the same columns, and
        // ih_process defaults to 'insert_cmpp_submit' so newly inserted rows match login's SELECT.
        // ih_result defaults to -1 until the row is handled.
        if (ConnectionType.typeMask(mask)==262144) {
            // Oracle-style DDL using NUMBER, VARCHAR2, RAW and SYSDATE. id has no generated
            // default here, so whatever inserts rows must supply it.
            return new StringBuffer().append(
                "CREATE TABLE ").append(this.getTableName()).append(" (").append(
                "id\t\t\t\t\tNUMBER \t\t\t\t\t\t\tNOT NULL PRIMARY KEY,").append(
                "msg_id\t\t\t\tVARCHAR2(64) \t\t\t\t\tDEFAULT '0000000000000001',").append(
                "pk_total \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,").append(
                "pk_number \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,").append(
                "registered_delivery \tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "msg_level \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "service_id \t\t\tVARCHAR2(10) \t\t\t\t\tNULL,").append(
                "fee_user_type \t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "fee_terminal_id \t\tVARCHAR2(21) \t\t\t\t\tNULL,").append(
                "fee_terminal_type    SMALLINT                        DEFAULT 0 NOT NULL,").append(
                "tp_pid \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "tp_udhi \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "msg_fmt \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 15 NOT NULL,").append(
                "msg_src \t\t\t\tVARCHAR2(6) \t\t\t\t\tNULL,").append(
                "fee_type \t\t\tVARCHAR2(2) \t\t\t\t\tDEFAULT '01' NOT NULL,").append(
                "fee_code \t\t\tVARCHAR2(6) \t\t\t\t\tDEFAULT '000000' NOT NULL,").append(
                "valid_time\t\t\tVARCHAR2(17) \t\t\t\t\tNULL,").append(
                "at_time\t\t\t\tVARCHAR2(17) \t\t\t\t\tNULL,").append(
                "src_terminal_id\t\tVARCHAR2(21) \t\t\t\t\tNULL,").append(
                "dest_usr_tl\t\t\tINTEGER \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "dest_terminal_id \tVARCHAR2(2048) \t\t\t\t\tNULL,").append(
                "dest_terminal_type   SMALLINT                        DEFAULT 0 NOT NULL,").append(
                "msg_length\t\t\tINTEGER \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "msg_content\t\t\tRAW(255) \t\t\t\t\t\tNULL,").append(
                "link_id              VARCHAR2(20)                    NULL,").append(
                "ih_retry             INTEGER                         DEFAULT 0 NOT NULL,").append(
                "ih_process\t\t\tVARCHAR2(64) \t\t\t\t\tDEFAULT 'insert_cmpp_submit' NOT NULL,").append(
                "ih_result\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT -1 NOT NULL,").append(
                "ih_gateway\t\t\tVARCHAR2(32) \t\t\t\t\tNULL,").append(
                "ih_timestamp\t\t\tDATE \t\t\t\t\t\t\tDEFAULT SYSDATE NOT NULL").append(
                ")").toString();
        } else if (ConnectionType.typeMask(mask)==131072) {
            // MySQL-style DDL: id is an AUTO_INCREMENT unsigned BIGINT declared as the primary key
            // at the end, and msg_content is a binary VARCHAR.
            return new StringBuffer().append(
                "CREATE TABLE ").append(this.getTableName()).append(" (").append(
                "id\t\t\t\t\tBIGINT(16) UNSIGNED \t\t\tNOT NULL AUTO_INCREMENT,").append(
                "msg_id \t\t\t\tVARCHAR(64) \t\t\t\t\tDEFAULT '0000000000000001',").append(
                "pk_total \t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 1 NOT NULL,").append(
                "pk_number \t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 1 NOT NULL ,").append(
                "registered_delivery \tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL ,").append(
                "msg_level \t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,").append(
                "service_id \t\t\tVARCHAR(10) \t\t\t\t\tDEFAULT NULL,").append(
                "fee_user_type \t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,").append(
                "fee_terminal_id \t\tVARCHAR(21) \t\t\t\t\tDEFAULT NULL,").append(
                "fee_terminal_type    TINYINT(1) UNSIGNED             DEFAULT 0 NOT NULL,").append(
                "tp_pid \t\t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,").append(
                "tp_udhi \t\t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,").append(
                "msg_fmt \t\t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 15 NOT NULL,").append(
                "msg_src \t\t\t\tVARCHAR(6) \t\t\t\t\t\tDEFAULT NULL,").append(
                "fee_type \t\t\tVARCHAR(2) \t\t\t\t\t\tDEFAULT '01' NOT NULL,").append(
                "fee_code \t\t\tVARCHAR(6) \t\t\t\t\t\tDEFAULT '000000' NOT NULL,").append(
                "valid_time \t\t\tVARCHAR(17) \t\t\t\t\tDEFAULT NULL,").append(
                "at_time \t\t\t\tVARCHAR(17) \t\t\t\t\tDEFAULT NULL,").append(
                "src_terminal_id \t\tVARCHAR(21) \t\t\t\t\tDEFAULT NULL,").append(
                "dest_usr_tl \t\t\tINT(8) UNSIGNED \t\t\t\tDEFAULT 0 NOT NULL,").append(
                "dest_terminal_id \tTEXT,").append(
                "dest_terminal_type   TINYINT(1) UNSIGNED             DEFAULT 0 NOT NULL,").append (
                "msg_length \t\t\tINT(8) UNSIGNED \t\t\t\tDEFAULT 0 NOT NULL,").append(
                "msg_content \t\t\tVARCHAR(255) BINARY \t\t\tDEFAULT NULL,").append(
                "link_id              VARCHAR(20)                     DEFAULT NULL,").append(
                "ih_retry             INT(8) UNSIGNED                 DEFAULT 3 NOT NULL,").append(
                "ih_process \t\t\tVARCHAR(64) \t\t\t\t\tDEFAULT 'insert_cmpp_submit' NOT NULL,").append(
                "ih_result \t\t\tTINYINT(1) \t\t\tDEFAULT -1 NOT NULL,").append(
                "ih_gateway \t\t\tVARCHAR(32) \t\t\t\t\tDEFAULT NULL,").append(
                "ih_timestamp \t\tTIMESTAMP \t\t\t\t\tDEFAULT CURRENT_TIMESTAMP NOT NULL,").append(
                "PRIMARY KEY (id)").append(
                ")").toString();
        } else if (ConnectionType.typeMask(mask)==393216) {
            // DB2-style DDL: id is an identity column starting at 1 with step 1, defaults use WITH
            // DEFAULT, and msg_content is stored FOR BIT DATA.
            return new StringBuffer().append(
                "CREATE TABLE ").append(this.getTableName()).append(" (").append(
                "id \t\t\t\t\tBIGINT \t\t\t\t\t\t\tNOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1,INCREMENT BY 1,NO CACHE),").append(
                "msg_id \t\t\t\tVARCHAR(64) \t\t\t\t\tWITH DEFAULT '0000000000000001',").append(
                "pk_total \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 1,").append(
                "pk_number \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 1,").append(
                "registered_delivery \tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,").append(
                "msg_level \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,").append(
                "service_id \t\t\tVARCHAR(10),").append(
                "fee_user_type \t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,").append(
                "fee_terminal_id \t\tVARCHAR(21),").append(
                "fee_terminal_type    SMALLINT\t\t\t\t\t\tNOT NULL WITH DEFAULT 0,").append(
                "tp_pid \t\t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,").append(
                "tp_udhi \t\t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,").append(
                "msg_fmt \t\t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 15,").append(
                "msg_src \t\t\t\tVARCHAR(6),").append(
                "fee_type \t\t\tVARCHAR(2) \t\t\t\t\t\tNOT NULL DEFAULT '01',").append(
                "fee_code \t\t\tVARCHAR(6) \t\t\t\t\t\tNOT NULL DEFAULT '000000',").append(
                "valid_time \t\t\tVARCHAR(17),").append(
                "at_time \t\t\t\tVARCHAR(17),").append(
                "src_terminal_id \t\tVARCHAR(21),").append(
                "dest_usr_tl \t\t\tINTEGER \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,").append(
                "dest_terminal_id \tVARCHAR(2048),").append(
                "dest_terminal_type   SMALLINT                        NOT NULL WITH DEFAULT 0,").append(
                "msg_length \t\t\tINTEGER \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,").append(
                "msg_content \t\t\tVARCHAR(255) FOR BIT DATA,").append(
                "link_id              VARCHAR(20),").append(
                "ih_retry             INTEGER                         NOT NULL WITH DEFAULT 3,").append(
                "ih_process \t\t\tVARCHAR(64) \t\t\t\t\tNOT NULL WITH DEFAULT 'insert_cmpp_submit',").append(
                "ih_result \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT -1,").append(
                "ih_gateway \t\t\tVARCHAR(32),").append(
                "ih_timestamp \t\tTIMESTAMP \t\t\t\t\t\tNOT NULL WITH DEFAULT CURRENT TIMESTAMP,").append(
                "PRIMARY KEY(ID)").append(
                ")").toString();
        } else if (ConnectionType.typeMask(mask)==196608) {
            // SQL Server-style DDL: id is an INT IDENTITY(1,1), dest_terminal_id is TEXT, and the
            // timestamp defaults to GETDATE().
            return new StringBuffer().append(
                "CREATE TABLE ").append(this.getTableName()).append(" (").append(
                "id \t\t\t\t\tINT \t\t\t\t\t\t\tIDENTITY(1,1) PRIMARY KEY,").append(
                "msg_id \t\t\t\tVARCHAR(64)\t\t\t\t\t\tDEFAULT '0000000000000001' NOT NULL,").append(
                "pk_total \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,").append(
                "pk_number \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,").append(
                "registered_delivery \tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "msg_level \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "service_id \t\t\tVARCHAR(10) \t\t\t\t\tNULL,").append(
                "fee_user_type \t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "fee_terminal_id \t\tVARCHAR(21) \t\t\t\t\tNULL,").append(
                "fee_terminal_type    SMALLINT\t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "tp_pid \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "tp_udhi \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "msg_fmt \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 15 NOT NULL,").append(
                "msg_src \t\t\t\tVARCHAR(6) \t\t\t\t\t\tNULL,").append(
                "fee_type \t\t\tVARCHAR(2) \t\t\t\t\t\tDEFAULT '01' NOT NULL,").append(
                "fee_code\t\t\t\tVARCHAR(6) \t\t\t\t\t\tDEFAULT '000000' NOT NULL,").append(
                "valid_time \t\t\tVARCHAR(17) \t\t\t\t\tNULL,").append(
                "at_time \t\t\t\tVARCHAR(17) \t\t\t\t\tNULL,").append(
                "src_terminal_id \t\tVARCHAR(21) \t\t\t\t\tNULL,").append(
                "dest_usr_tl \t\t\tINT \t\t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "dest_terminal_id \tTEXT \t\t\t\t\t\t\tNULL,").append(
                "dest_terminal_type   SMALLINT                        DEFAULT 0 NOT NULL,").append(
                "msg_length \t\t\tINT \t\t\t\t\t\t\tDEFAULT 0 NOT NULL,").append(
                "msg_content \t\t\tVARBINARY(255) \t\t\t\t\tNULL,").append(
                "link_id              VARCHAR(20)                     NULL,").append(
                "ih_retry             INT                             DEFAULT 3 NOT NULL,").append(
                "ih_process \t\t\tVARCHAR(64) \t\t\t\t\tDEFAULT 'insert_cmpp_submit' NOT NULL,").append(
                "ih_result \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT -1 NOT NULL,").append(
                "ih_gateway \t\t\tVARCHAR(64) \t\t\t\t\tNULL,").append(
                "ih_timestamp \t\tDATETIME \t\t\t\t\t\tDEFAULT GETDATE() NOT NULL").append(
                ")").toString();
        }
        // Any other type mask yields null, as the method comment states.
        return null;
    }

    /**
     * Prepares both statements and then defers to super.login. It returns false when no connection
     * exists or when any step throws.
     */
    public boolean login() {
        try {
            JdbcConnection connection = (JdbcConnection)this.getConnection();
            if (connection == null) {
                SimpleLogger.log(new StringBuffer().append(
                    "CMPPTransmitter(").append(this.getName2()).append(
                    ").login : "
                    ).append("connection of session is null !").toString(),
                    -9223372028264841216L
                    );
                return false;
            }
            // Selects every column of pending rows, because receiveMessage reads the row straight
            // from the result set.
            String t = new StringBuffer().append(
                "SELECT * FROM ").append(this.getTableName()).append(
                " WHERE "
                ).append(" ih_process = 'insert_cmpp_submit'").toString();
            String condition = this.getConditions();
            // Extra conditions are raw SQL appended with AND; for example, "ih_gateway='g1'" gives
            // "... WHERE  ih_process = 'insert_cmpp_submit' AND ih_gateway='g1'". A null or empty
            // string adds nothing.
            if (condition != null && condition.length()>0) {
                t = new StringBuffer(t).append(" AND ").append(condition).toString();
            }
            // Logs the final SELECT text at a different level from the error messages.
            SimpleLogger.log(new StringBuffer().append(
                "CMPPTransmitter(").append(this.getName2()).append(
                ").login : "
                ).append(t).toString(),
                1152921513196781568L
                );
            this.selectStatement = connection.prepareStatement(t);
            // A query slower than 15 seconds fails through the JDBC timeout, which performProcess
            // then catches.
            this.selectStatement.setQueryTimeout(15);
            // Parameter order here must match the setString, setInt and setLong calls in
            // performProcess: 1 msg_id, 2 ih_process, 3 ih_result, 4 id.
            t = new StringBuffer().append(
                "UPDATE ").append(this.getTableName()).append(" SET "
                ).append(" msg_id = ?,").append(
                " ih_process = ?,").append(" ih_result = ?"
                ).append(" WHERE id = ?").toString();
            this.updateStatement = connection.prepareStatement(t);
            this.updateStatement.setQueryTimeout(15);
            // super.login runs only after both statements are prepared, so a failure while
            // preparing skips it.
            return super.login();
        } catch (Exception e) {
            SimpleLogger.log(new StringBuffer().append(
                "CMPPTransmitter(").append(this.getName2()).append(
                ").login : "
                ).append(e.getMessage()).toString(),
                -9223372028264841216L
                );
            SimpleLogger.log(new StringBuffer().append(
                "CMPPTransmitter(").append(this.getName2()).append(
                ").login : "
                ).append("unexpected exit !").toString(),
                -9223372028264841216L
                );
        }
        return false;
    }

    /**
     * Closes the open result set first, then both statements, then calls super.logout. If any
     * close throws, the remaining steps are skipped and false is returned after logging.
     */
    public boolean logout() {
        try {
            if (this.resultSet != null) {
                this.resultSet.close();
            }
            if (this.selectStatement != null) {
                this.selectStatement.close();
            }
            if (this.updateStatement != null) {
                this.updateStatement.close();
            }
            return super.logout();
        } catch (Exception e) {
            SimpleLogger.log(new StringBuffer().append(
                "CMPPTransmitter(").append(this.getName2()).append(
                ").logout : "
                ).append(e.getMessage()).toString(),
                -9223372028264841216L
                );
            SimpleLogger.log(new StringBuffer().append(
                "CMPPTransmitter(").append(this.getName2()).append(
                ").logout : "
                ).append("unexpected exit !").toString(),
                -9223372028264841216L
                );
        }
        return false;
    }
}
