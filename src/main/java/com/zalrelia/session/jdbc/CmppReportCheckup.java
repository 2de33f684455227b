/*
 * Reconciles rows that a receiver session stored as 'cmpp_deliver_responsed' against the submitted
 * messages held by a transmitter session, and copies each matched submission, together with the
 * report's status and time, into this session's own table. login finds both sessions through the
 * gateway, prepares every statement against the three tables, and logout closes them. Work runs as
 * a cursor loop kept across calls in deliverCursor: performProcess opens the query, performRoutine
 * moves it forward and closes it at the end, and performProcess then hands the current row to
 * processReport or processDeliver. The conditions string is read two ways: exactly 'auto_delete'
 * switches matched rows to deletion, and any other value is searched for report status codes that
 * allow a resubmission.
 */
package com.zalrelia.session.jdbc;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.jdbc.ConnectionType;
import com.zalrelia.connection.jdbc.JdbcConnection;
import com.zalrelia.gateway.jdbc.Cmpp3JdbcGateway;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 *	类CmppReportCheckup提供了CMPP接收消息对发送消息对应关系的检查功能，并将
 *	对应的消息发送状态更新到发送消息记录中。算法采用了根据发送消息的消息号，
 *	从发送消息表中查找到对应发送消息的发送状态，并返回给回执消息的方式。
 */
 
public class CmppReportCheckup extends JdbcSession {
	/**
	 * Selects every transmitter-table row whose msg_id equals a report's msg_mr; several rows can
	 * match, and processReport handles each one.
	 */
	private PreparedStatement transmitterMsgIdQuery;
	/**
	 * Opens deliverCursor over the receiver-table rows still in 'cmpp_deliver_responsed'.
	 */
	private PreparedStatement receiverResponsedQuery;
	/**
	 * Parameters are ih_process, ih_retry, id; processReport sets parameter 2 before choosing 1
	 * and 3, so all three are refreshed for each submission row before execute.
	 */
	private PreparedStatement transmitterStatusUpdate;
	/**
	 * Parameter 1 is the new ih_process, chosen in processReport or processDeliver, and parameter
	 * 2 is the receiver row id.
	 */
	private PreparedStatement receiverStatusUpdate;
	/**
	 * Used only in auto-delete mode; it removes by msg_id every submission sharing one reference.
	 */
	private PreparedStatement transmitterDelete;
	/**
	 * Used only in auto-delete mode, to remove a report row by id in place of updating it.
	 */
	private PreparedStatement receiverDelete;
	/**
	 * Writes the combined record into getTableName(), this session's own table, with the 27
	 * parameters filled in processReport.
	 */
	private PreparedStatement insertReport;
	
	/**
	 * True only when conditions is exactly "auto_delete"; login sets it and nothing in this class
	 * sets it back to false.
	 */
	private boolean autoDelete;
	/**
	 * Null means no query is open; otherwise it sits on the row performRoutine last moved to, and
	 * performProcess reads that row.
	 */
	private ResultSet deliverCursor;

	public CmppReportCheckup(int ordinal, int serial, Cmpp3JdbcGateway gw) {
		super(ordinal, serial, gw);
	}
	
	/**
	 * Drops the references after the superclass finalize runs; nothing is closed here, so the
	 * statements and cursor are released only by logout.
	 */
	public void finalize() {
		super.finalize();
		receiverResponsedQuery = null;
		transmitterMsgIdQuery = null;
		receiverStatusUpdate = null;
		transmitterStatusUpdate = null;
		receiverDelete = null;
		transmitterDelete = null;
		insertReport = null;
		deliverCursor = null;
	}

	/**
	 * Moves the open cursor one row per call: when next() returns false the cursor is closed and
	 * nulled, so the next performProcess runs the query again and picks up rows stored meanwhile.
	 * setMaximum gets 1 when the cursor runs out and -1 while a row is available. With no cursor
	 * open it does nothing and still returns true.
	 */
	protected boolean performRoutine() {
		try {
			if (deliverCursor != null) {
				if (!deliverCursor.next()) {
					setMaximum(1);
					deliverCursor.close();
					deliverCursor= null;
				} else {
					setMaximum(-1);
				}	
			}
			return true;
		} catch (Exception e) {
			// Both the exception text and a fixed exit line go out at the same log level before
			// false is returned; the other methods follow the same pattern.
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").routine : ").append(e.getMessage()).toString(), 
					-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").routine : ").append("unexpected exit !").toString(), 
					-9223372028264841216L);
			return false;
		}
	}
	
	/**
	 * Handles a row whose registered_delivery is 0 by marking it 'deliver_processed', which takes
	 * it out of the responsed query. autoDelete is not checked here, so such rows are updated and
	 * never deleted.
	 */
	protected boolean processDeliver(ResultSet deliver) {
		try {
			// 获取到消息编号，此编号是唯一的
			long id = deliver.getLong("id");
			
			// 更新消息为已处理的状态
			receiverStatusUpdate.setString(1, "deliver_processed");
			receiverStatusUpdate.setLong(2, id);
			receiverStatusUpdate.execute();
			
			return true;
		} catch (Exception e) {
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").processDeliver : ").append(e.getMessage()).toString(), 
					-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").processDeliver : ").append("unexpected exit !").toString(), 
					-9223372028264841216L);
			return false;
		}
	}
	
	/**
	 * Matches one report to its submissions through msg_mr and settles both sides. For each
	 * submission found it inserts a combined record; unless autoDelete is set, it also sets the
	 * submission's ih_process from the report status and lowers its ih_retry. The report row ends
	 * as 'report_matched', 'report_match_failed' or 'invalid_report', or is deleted in auto-delete
	 * mode. msg_mr is read from deliverCursor, the same result set performProcess passes in as
	 * report.
	 */
	protected boolean processReport(ResultSet report) {
		try {
			// 获取到消息编号，此编号是唯一的
			long id = report.getLong("id");
			// 获取到消息的提审号码
			String mr = deliverCursor.getString("msg_mr");

			// 更新传送状态
			if (mr != null && mr.length() > 0) {
				// 根据提审号码查找提审的消息
				transmitterMsgIdQuery.setString(1, mr);
				
				// 定位提审消息
				ResultSet transmitter = transmitterMsgIdQuery.executeQuery();
				
				// An empty result means no submission carries this reference, and the report
				// becomes 'report_match_failed'; this next() positions on the first row so the
				// do-while handles it before moving on.
				if (transmitter.next()) {
					// Parameters 1 to 21 copy the submission row in the column order of the insert
					// list built in login.
					do {
						// 从提审消息中再次形成插入SQL语句的参数
						
						// 提审消息号
						insertReport.setString(1, transmitter.getString("msg_id"));
						
						// 消息分包总数
						insertReport.setInt(2, transmitter.getInt("pk_total"));
				
						// 消息包序号
						insertReport.setInt(3, transmitter.getInt("pk_number"));
				
						// 发送需要报告
						insertReport.setInt(4, transmitter.getInt("registered_delivery"));
				
						// 消息发送优先级
						insertReport.setInt(5, transmitter.getInt("msg_level"));
				
						// 业务执行类型
						insertReport.setString(6, transmitter.getString("service_id")); 

						// 计费用户类型
						insertReport.setInt(7, transmitter.getInt("fee_user_type"));

						// 计费用户号
						insertReport.setString(8, transmitter.getString("fee_terminal_id"));
						
						// 平台协议
						insertReport.setInt(9, transmitter.getInt("tp_pid"));

						// SMS消息头
						insertReport.setInt(10, transmitter.getInt("tp_udhi"));
				
						// 消息格式
						insertReport.setInt(11, transmitter.getInt("msg_fmt"));
							
						// 源去短号
						insertReport.setString(12, transmitter.getString("msg_src"));
				
						// 收费类型
						insertReport.setString(13, transmitter.getString("fee_type"));

						// 收费标准
						insertReport.setString(14, transmitter.getString("fee_code"));
				
						// 短消息存活有效期
						insertReport.setString(15, transmitter.getString("valid_time"));
					
						// 定时短消息 
						insertReport.setString(16, transmitter.getString("at_time"));
					
						// 源地址
						insertReport.setString(17, transmitter.getString("src_terminal_id"));
				
						// 目标用户数
						insertReport.setInt(18, transmitter.getInt("dest_usr_tl"));
							
						// 目标终端号码
						insertReport.setString(19, transmitter.getString("dest_terminal_id"));
						
						// 短消息内容
						insertReport.setBytes(20, transmitter.getBytes("msg_content"));
						
						// 应用连接ID
						insertReport.setBytes(21, transmitter.getBytes("link_id"));
		
						// 重试次数
						int retry = transmitter.getInt("ih_retry");
						// The lowered retry count goes into the status update at once: with the
						// column default of 3 the first retryable report writes 2, and a row
						// already at 0 writes -1. It is set even when autoDelete skips that
						// update.
						transmitterStatusUpdate.setInt(2, retry - 1);
						
						// 处理状态
						insertReport.setString(22, transmitter.getString("ih_process"));
			
						// 处理结果
						insertReport.setInt(23, transmitter.getInt("ih_result"));
				
						// 处理状态
						String status = report.getString("status");
						// The status comes from the report row, while ih_process and ih_result
						// come from the submission; below, the submission's ih_timestamp fills
						// ih_submit and the report's ih_timestamp fills ih_timestamp.
						insertReport.setString(24, status);
						
						// 处理网关
						insertReport.setString(25, transmitter.getString("ih_gateway"));
				
						// 提交时间
						insertReport.setTimestamp(26, transmitter.getTimestamp("ih_timestamp"));
					
						// 接收时间
						insertReport.setTimestamp(27, report.getTimestamp("ih_timestamp"));

						// 执行SQL语句，插入此消息
						insertReport.execute();
						// Logged once per inserted record, with the report id and its msg_mr
						// reference.
						SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
								.append(").processReport : ").append("report(id = ")
								.append(id).append("/").append(mr).append(") was inserted !").toString(), 
								1152921513196781568L);
								
						// The submission status is chosen only when rows are kept; in auto-delete
						// mode the submissions are removed after the loop instead.
						if (!autoDelete) {
							// 从回执消息状态判断消息的发送结果，从而更新发送状态
							if (status != null && status.length() > 0) {
								// 回执消息发送成功
								String st = status.trim();
								// The comparison runs on the trimmed status and ignores case, so '
								// delivrd ' counts as success.
								if (st.equalsIgnoreCase("DELIVRD")) 
									transmitterStatusUpdate.setString(1, "report_success");
								else {
									// 获取超时回执的标志
									String conditions = getConditions();
									// A substring search of the trimmed status in conditions: with
									// conditions 'EXPIRED,UNDELIV', status 'EXPIRED' and ih_retry
									// 3 give 'insert_cmpp_submit' with ih_retry 2, while ih_retry
									// 0 gives 'report_timeout'; 'REJECTD' is not found and gives
									// 'report_failure'. A status of only blanks trims to empty,
									// which indexOf finds at 0, so it counts as found whenever
									// conditions is non-null.
									if (conditions != null && (conditions.indexOf(st) >= 0)) {
										// 判断消息是否还具备重试条件
										if (retry > 0) 
											transmitterStatusUpdate.setString(1, "insert_cmpp_submit");
										else 
											transmitterStatusUpdate.setString(1, "report_timeout");
									} else transmitterStatusUpdate.setString(1, "report_failure");
								}
							} else transmitterStatusUpdate.setString(1, "unknown_status");
			
							// 更新发送消息的状态
							transmitterStatusUpdate.setLong(3, transmitter.getLong("id"));
							// Runs once per submission row, each with that row's own id in
							// parameter 3.
							transmitterStatusUpdate.execute();
						}
					} while (transmitter.next());

					// Runs after the loop, so every matching submission has already been copied
					// before one statement deletes them all by msg_id.
					if (autoDelete) {
						transmitterDelete.setString(1, mr);
						transmitterDelete.execute();
					}
					// 更新回执消息为已匹配状态
					receiverStatusUpdate.setString(1, "report_matched");
				} else receiverStatusUpdate.setString(1, "report_match_failed");
				
				// Closed only on the normal path; if a statement above throws, control jumps
				// straight to the catch.
				transmitter.close();
			} else receiverStatusUpdate.setString(1, "invalid_report");

			// Parameter 1 was chosen above for every outcome; in auto-delete mode it is left
			// unused, because the report row is deleted whatever its outcome, 'invalid_report'
			// included.
			if (autoDelete) {
				// 删除回执消息
				receiverDelete.setLong(1, id);
				receiverDelete.execute();
			} else {
				// 更新消息为已处理的状态
				receiverStatusUpdate.setLong(2, id);
				// Changing ih_process away from 'cmpp_deliver_responsed' keeps the row out of the
				// next run of the responsed query.
				receiverStatusUpdate.execute();
			}
				
			return true;
		} catch (Exception e) {
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").processReport : ").append(e.getMessage()).toString(), 
					-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").processReport : ").append("unexpected exit !").toString(), 
					-9223372028264841216L);
			return false;
		}
	}
	
	/**
	 * Each call either opens the cursor or handles exactly one row. Rows with a non-zero
	 * registered_delivery go to processReport, the rest to processDeliver; a failure there is
	 * logged with the row id and returns false.
	 */
	protected boolean performProcess() {
		try {
			// A fresh cursor sits before its first row, so no row is read on this call; the row is
			// read only after performRoutine's next() has positioned it.
			if (deliverCursor == null) 
				deliverCursor = receiverResponsedQuery.executeQuery();	
			else {
				// 获取到消息编号，此编号是唯一的
				long id = deliverCursor.getLong("id");
				// getInt returns 0 for SQL NULL, so a null registered_delivery takes the deliver
				// path.
				if (deliverCursor.getInt("registered_delivery") != 0) {
					if (!processReport(deliverCursor)) {
						SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
								.append(").process : ").append("fail to process report(id=")
								.append(id).append(") !").toString(), -9223372028264841216L);
						// On failure deliverCursor stays open and positioned on the same row.
						return false;
					}
				} else {
					if (!processDeliver(deliverCursor)) {
						SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
								.append(").process : ").append("fail to process deliver(id = ")
								.append(id).append(") !").toString(), -9223372028264841216L);
						return false;
					}
				}	
				// Reset only after a row is handled successfully; opening the cursor does not
				// reset it.
				resetEnquireTimer();
			}
	
			return true;
		} catch (Exception e) {
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").process : ")	.append(e.getMessage()).toString(), 
					-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").process : ").append("unexpected exit !").toString(), 
					-9223372028264841216L);
			return false;
		}
	}
	
	/**
	 * Returns CREATE TABLE text for one of four mask values of the connection type, and null for
	 * any other. Every branch declares the same columns in the same order; fee_terminal_type,
	 * dest_terminal_type, msg_length and ih_retry are not in the login insert list, so a new
	 * record takes their declared defaults, ih_retry starting at 3.
	 */
	protected String createTable(int nType) {
		// This branch uses NUMBER, VARCHAR2 and RAW types with SYSDATE defaults.
		if (ConnectionType.typeMask(nType) == 262144) {
			return new StringBuffer("CREATE TABLE ").append(getTableName())
				.append(" (").append("id\t\t\t\t\tNUMBER \t\t\t\t\t\t\tNOT NULL PRIMARY KEY,")
				.append("msg_id\t\t\t\tVARCHAR2(64) \t\t\t\t\tDEFAULT '0000000000000001',")
				.append("pk_total \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,")
				.append("pk_number \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,")
				.append("registered_delivery \tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_level \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("service_id \t\t\tVARCHAR2(10) \t\t\t\t\tNULL,")
				.append("fee_user_type \t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("fee_terminal_id \t\tVARCHAR2(21) \t\t\t\t\tNULL,")
				.append("fee_terminal_type    SMALLINT                        DEFAULT 0 NOT NULL,")
				.append("tp_pid \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("tp_udhi \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_fmt \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 15 NOT NULL,")
				.append("msg_src \t\t\t\tVARCHAR2(6) \t\t\t\t\tNULL,")
				.append("fee_type \t\t\tVARCHAR2(2) \t\t\t\t\tDEFAULT '01' NOT NULL,")
				.append("fee_code \t\t\tVARCHAR2(6) \t\t\t\t\tDEFAULT '000000' NOT NULL,")
				.append("valid_time\t\t\tVARCHAR2(17) \t\t\t\t\tNULL,")
				.append("at_time\t\t\t\tVARCHAR2(17) \t\t\t\t\tNULL,")
				.append("src_terminal_id\t\tVARCHAR2(21) \t\t\t\t\tNULL,")
				.append("dest_usr_tl\t\t\tINTEGER \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("dest_terminal_id \tVARCHAR2(2048) \t\t\t\t\tNULL,")
				.append("dest_terminal_type   SMALLINT                        DEFAULT 0 NOT NULL,")
				.append("msg_length\t\t\tINTEGER \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_content\t\t\tRAW(255) \t\t\t\t\t\tNULL,")
				.append("link_id              VARCHAR2(20)                    NULL,")
				.append("ih_retry             INTEGER                         DEFAULT 3 NOT NULL,")
				.append("ih_process\t\t\tVARCHAR2(64) \t\t\t\t\tDEFAULT 'insert_cmpp_submit' NOT NULL,")
				.append("ih_result\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT -1 NOT NULL,")
				.append("ih_status\t\t\tVARCHAR2(32) \t\t\t\t\tNULL,")
				.append("ih_gateway\t\t\tVARCHAR2(32) \t\t\t\t\tNULL,")
				.append("ih_submit\t\t\tDATE \t\t\t\t\t\t\tDEFAULT SYSDATE NOT NULL,")
				.append("ih_timestamp\t\t\tDATE \t\t\t\t\t\t\tDEFAULT SYSDATE NOT NULL").append(")").toString();
			}
		else if (ConnectionType.typeMask(nType) == 131072) {
			// This branch uses an AUTO_INCREMENT unsigned BIGINT id with a separate PRIMARY KEY
			// clause, unsigned TINYINT and INT types, TEXT for dest_terminal_id and
			// CURRENT_TIMESTAMP defaults.
			return new StringBuffer("CREATE TABLE ").append(getTableName()).append(" (")
				.append("id\t\t\t\t\tBIGINT(16) UNSIGNED \t\t\tNOT NULL AUTO_INCREMENT,")
				.append("msg_id \t\t\t\tVARCHAR(64) \t\t\t\t\tDEFAULT '0000000000000001',")
				.append("pk_total \t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 1 NOT NULL,")
				.append("pk_number \t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 1 NOT NULL ,")
				.append("registered_delivery \tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL ,")
				.append("msg_level \t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,")
				.append("service_id \t\t\tVARCHAR(10) \t\t\t\t\tDEFAULT NULL,")
				.append("fee_user_type \t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,")
				.append("fee_terminal_id \t\tVARCHAR(21) \t\t\t\t\tDEFAULT NULL,")
				.append("fee_terminal_type    TINYINT(1) UNSIGNED             DEFAULT 0 NOT NULL,")
				.append("tp_pid \t\t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,")
				.append("tp_udhi \t\t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_fmt \t\t\t\tTINYINT(1) UNSIGNED \t\t\tDEFAULT 15 NOT NULL,")
				.append("msg_src \t\t\t\tVARCHAR(6) \t\t\t\t\t\tDEFAULT NULL,")
				.append("fee_type \t\t\tVARCHAR(2) \t\t\t\t\t\tDEFAULT '01' NOT NULL,")
				.append("fee_code \t\t\tVARCHAR(6) \t\t\t\t\t\tDEFAULT '000000' NOT NULL,")
				.append("valid_time \t\t\tVARCHAR(17) \t\t\t\t\tDEFAULT NULL,")
				.append("at_time \t\t\t\tVARCHAR(17) \t\t\t\t\tDEFAULT NULL,")
				.append("src_terminal_id \t\tVARCHAR(21) \t\t\t\t\tDEFAULT NULL,")
				.append("dest_usr_tl \t\t\tINT(8) UNSIGNED \t\t\t\tDEFAULT 0 NOT NULL,")
				.append("dest_terminal_id \tTEXT,")
				.append("dest_terminal_type   TINYINT(1) UNSIGNED             DEFAULT 0 NOT NULL,")
				.append("msg_length \t\t\tINT(8) UNSIGNED \t\t\t\tDEFAULT 0 NOT NULL,")
				.append("msg_content \t\t\tVARCHAR(255) BINARY \t\t\tDEFAULT NULL,")
				.append("link_id              VARCHAR(20)                     DEFAULT NULL,")
				.append("ih_retry             INT(8) UNSIGNED                 DEFAULT 3 NOT NULL,")
				.append("ih_process \t\t\tVARCHAR(64) \t\t\t\t\tDEFAULT 'insert_cmpp_submit' NOT NULL,")
				.append("ih_result \t\t\tTINYINT(1) \t\t\tDEFAULT -1 NOT NULL,")
				.append("ih_status \t\t\tVARCHAR(32) \t\t\t\t\tDEFAULT NULL,")
				.append("ih_gateway \t\t\tVARCHAR(32) \t\t\t\t\tDEFAULT NULL,")
				.append("ih_submit    \t\tTIMESTAMP \t\t\t\t\tDEFAULT CURRENT_TIMESTAMP NOT NULL,")
				.append("ih_timestamp \t\tTIMESTAMP \t\t\t\t\tDEFAULT CURRENT_TIMESTAMP NOT NULL,")
				.append("PRIMARY KEY (id)").append(")").toString();
		} else if (ConnectionType.typeMask(nType) == 393216) {
			// This branch uses a GENERATED ALWAYS identity id, WITH DEFAULT clauses, FOR BIT DATA
			// for the binary content and CURRENT TIMESTAMP written without an underscore.
			return new StringBuffer("CREATE TABLE ").append(getTableName()).append(" (")
				.append("id \t\t\t\t\tBIGINT \t\t\t\t\t\t\tNOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1,INCREMENT BY 1,NO CACHE),")
				.append("msg_id \t\t\t\tVARCHAR(64) \t\t\t\t\tWITH DEFAULT '0000000000000001',")
				.append("pk_total \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 1,")
				.append("pk_number \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 1,")
				.append("registered_delivery \tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("msg_level \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("service_id \t\t\tVARCHAR(10),")
				.append("fee_user_type \t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("fee_terminal_id \t\tVARCHAR(21),")
				.append("fee_terminal_type    SMALLINT\t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("tp_pid \t\t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("tp_udhi \t\t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("msg_fmt \t\t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT 15,")
				.append("msg_src \t\t\t\tVARCHAR(6),")
				.append("fee_type \t\t\tVARCHAR(2) \t\t\t\t\t\tNOT NULL DEFAULT '01',")
				.append("fee_code \t\t\tVARCHAR(6) \t\t\t\t\t\tNOT NULL DEFAULT '000000',")
				.append("valid_time \t\t\tVARCHAR(17),")
				.append("at_time \t\t\t\tVARCHAR(17),")
				.append("src_terminal_id \t\tVARCHAR(21),")
				.append("dest_usr_tl \t\t\tINTEGER \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("dest_terminal_id \tVARCHAR(2048),")
				.append("dest_terminal_type   SMALLINT                        NOT NULL WITH DEFAULT 0,")
				.append("msg_length \t\t\tINTEGER \t\t\t\t\t\tNOT NULL WITH DEFAULT 0,")
				.append("msg_content \t\t\tVARCHAR(255) FOR BIT DATA,")
				.append("link_id              VARCHAR(20),")
				.append("ih_retry             SMALLINT                        NOT NULL WITH DEFAULT 3,")
				.append("ih_process \t\t\tVARCHAR(64) \t\t\t\t\tNOT NULL WITH DEFAULT 'insert_cmpp_submit',")
				.append("ih_result \t\t\tSMALLINT \t\t\t\t\t\tNOT NULL WITH DEFAULT -1,")
				.append("ih_status \t\t\tVARCHAR(32),")
				.append("ih_gateway \t\t\tVARCHAR(32),")
				.append("ih_submit    \t\tTIMESTAMP \t\t\t\t\t\tNOT NULL WITH DEFAULT CURRENT TIMESTAMP,")
				.append("ih_timestamp \t\tTIMESTAMP \t\t\t\t\t\tNOT NULL WITH DEFAULT CURRENT TIMESTAMP,")
				.append("PRIMARY KEY(ID)").append(")").toString();
		} else if (ConnectionType.typeMask(nType) == 196608) {
				// This branch uses an IDENTITY(1,1) INT id, VARBINARY content, GETDATE() defaults,
				// and 64-character ih_status and ih_gateway where the other branches use 32.
				return new StringBuffer("CREATE TABLE ").append(getTableName()).append(" (")
					.append("id \t\t\t\t\tINT \t\t\t\t\t\t\tIDENTITY(1,1) PRIMARY KEY,")
					.append("msg_id \t\t\t\tVARCHAR(64)\t\t\t\t\t\tDEFAULT '0000000000000001' NOT NULL,")
					.append("pk_total \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,")
					.append("pk_number \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 1 NOT NULL,")
					.append("registered_delivery \tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
					.append("msg_level \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
					.append("service_id \t\t\tVARCHAR(10) \t\t\t\t\tNULL,")
					.append("fee_user_type \t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
					.append("fee_terminal_id \t\tVARCHAR(21) \t\t\t\t\tNULL,")
					.append("fee_terminal_type    SMALLINT\t\t\t\t\t\tDEFAULT 0 NOT NULL,")
					.append("tp_pid \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
					.append("tp_udhi \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 0 NOT NULL,")
					.append("msg_fmt \t\t\t\tSMALLINT \t\t\t\t\t\tDEFAULT 15 NOT NULL,")
					.append("msg_src \t\t\t\tVARCHAR(6) \t\t\t\t\t\tNULL,")
					.append("fee_type \t\t\tVARCHAR(2) \t\t\t\t\t\tDEFAULT '01' NOT NULL,")
					.append("fee_code\t\t\t\tVARCHAR(6) \t\t\t\t\t\tDEFAULT '000000' NOT NULL,")
					.append("valid_time \t\t\tVARCHAR(17) \t\t\t\t\tNULL,")
					.append("at_time \t\t\t\tVARCHAR(17) \t\t\t\t\tNULL,")
					.append("src_terminal_id \t\tVARCHAR(21) \t\t\t\t\tNULL,")
					.append("dest_usr_tl \t\t\tINT \t\t\t\t\t\t\tDEFAULT 0 NOT NULL,")
					.append("dest_terminal_id \tTEXT \t\t\t\t\t\t\tNULL,")
					.append("dest_terminal_type   SMALLINT                        DEFAULT 0 NOT NULL,")
					.append("msg_length \t\t\tINT \t\t\t\t\t\t\tDEFAULT 0 NOT NULL,")
					.append("msg_content \t\t\tVARBINARY(255) \t\t\t\t\tNULL,")
					.append("link_id              VARCHAR(20)                     NULL,")
					.append("ih_retry             INT                             DEFAULT 3 NOT NULL,")
					.append("ih_process \t\t\tVARCHAR(64) \t\t\t\t\tDEFAULT 'insert_cmpp_submit' NOT NULL,")
					.append("ih_result \t\t\tSMALLINT \t\t\t\t\t\tDEFAULT -1 NOT NULL,")
					.append("ih_status \t\t\tVARCHAR(64) \t\t\t\t\tNULL,")
					.append("ih_gateway \t\t\tVARCHAR(64) \t\t\t\t\tNULL,")
					.append("ih_submit    \t\tDATETIME \t\t\t\t\t\tDEFAULT GETDATE() NOT NULL,")
					.append("ih_timestamp \t\tDATETIME \t\t\t\t\t\tDEFAULT GETDATE() NOT NULL").append(")").toString();
		} return null;
	}

	/**
	 * Reads the conditions to set autoDelete, prepares the insert into this session's table, then
	 * the receiver statements, then the transmitter statements, and calls super.login only when
	 * all of them are prepared. A missing session or a thrown exception logs and returns false,
	 * and statements prepared before that point stay open until logout.
	 */
	public boolean login() {
		try {
			// 获取连接
			JdbcConnection con = (JdbcConnection)getConnection();
			// With no connection nothing is prepared; the failure is logged and the method falls
			// through to return false.
			if (con != null) {
				// 获取会话条件
				String conditions = getConditions();
				
				// 获取回执自动删除标志
				if (conditions != null && conditions.equals("auto_delete"))
					autoDelete = true;

				// 准备插入SQL语句
				insertReport = con.prepareStatement(new StringBuffer("INSERT INTO ")
					.append(getTableName()).append(" (").append("msg_id,")
					.append("pk_total,").append("pk_number,")
					.append("registered_delivery,").append("msg_level,")
					.append("service_id,").append("fee_user_type,")
					.append("fee_terminal_id,").append("tp_pid,")
					.append("tp_udhi,").append("msg_fmt,")
					.append("msg_src,").append("fee_type,")
					.append("fee_code,").append("valid_time,")
					.append("at_time,").append("src_terminal_id,")
					.append("dest_usr_tl,").append("dest_terminal_id,")
					.append("msg_content,").append("link_id,")
					.append("ih_process,").append("ih_result,")
					.append("ih_status,").append("ih_gateway,")
					.append("ih_submit,").append("ih_timestamp)")
					.append(" VALUES(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?)").toString());
				// 设置SQL语句的时间上限
				insertReport.setQueryTimeout(15);
				
				// 查找接收会话实例
				JdbcSession receiver = (Cmpp3DeliverReceiver)getGateway()
									.findSessionByKey(66818);
				// The receiver session is looked up by a fixed key and cast to
				// Cmpp3DeliverReceiver; its table name feeds the query, update and delete for
				// report rows.
				if (receiver != null) {
					// 获取接收消息表
					String receiverTable = receiver.getTableName();
					
					// 准备查询CMPPREs消息PreparedStatement
					receiverResponsedQuery = con.prepareStatement(new StringBuffer("SELECT * FROM ")
														.append(receiverTable).append(" ")
														.append("WHERE ih_process = 'cmpp_deliver_responsed'").toString());
					// The same 15-second limit is set on all seven statements.
					receiverResponsedQuery.setQueryTimeout(15);

					// 准备CMPP回执处理状态更新PreparedStatement
					receiverStatusUpdate = con.prepareStatement(new StringBuffer("UPDATE ")
													.append(receiverTable).append(" SET ")
													.append("ih_process = ? ").append("WHERE id = ?").toString());
					receiverStatusUpdate.setQueryTimeout(15);
				
					// 准备回执消息删除
					receiverDelete = con.prepareStatement(new StringBuffer("DELETE FROM ")
													.append(receiverTable).append(" WHERE id = ?").toString());
					receiverDelete.setQueryTimeout(15);
				} else {
					SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").login : ").append("fail to get cmpp receiver !").toString(), 
					-9223372028264841216L);
					// insertReport has already been prepared at this point, and logout's null
					// checks cover it.
					return false;
				}
				
				// 查找发送会话实例
				JdbcSession transmitter = (JdbcSubmitTransmitter)getGateway()
								.findSessionByKey(66817);
				// The transmitter session is looked up by a different fixed key and cast to
				// JdbcSubmitTransmitter; its table holds the submissions matched through msg_id.
				if (transmitter != null) {
					// 获取发送消息表
					String transmitterTable = transmitter.getTableName();

					// 准备查询提审号码PreparedStatement
					transmitterMsgIdQuery = con.prepareStatement(new StringBuffer("SELECT * FROM ")
														.append(transmitterTable).append(" ")
														.append("WHERE msg_id = ?").toString());
					transmitterMsgIdQuery.setQueryTimeout(15);

					// 准备CMPP发送消息处理状态更新PreparedStatement
					transmitterStatusUpdate = con.prepareStatement(new StringBuffer("UPDATE ")
													.append(transmitterTable).append(" SET ")
													.append("ih_process = ?,")
													.append("ih_retry = ? ").append("WHERE id = ?").toString());
					// The parameter order ih_process, ih_retry, id must stay in step with the
					// setInt(2), setString(1) and setLong(3) calls in processReport.
					transmitterStatusUpdate.setQueryTimeout(15);
				
					// 准备删除发送消息的PreparedStatement
					transmitterDelete = con.prepareStatement(new StringBuffer("DELETE FROM ")
													.append(transmitterTable).append(" WHERE msg_id = ?").toString());
					// Deleting by msg_id rather than id removes every submission sharing one
					// reference in a single execute.
					transmitterDelete.setQueryTimeout(15);
				} else {
					SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
							.append(").login : ").append("fail to get cmpp transmitter !").toString(), 
							-9223372028264841216L);
					return false;
				}

				// 调用父类的成员函数
				return super.login();
			} else SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
								.append(").login : ").append("connection of session is null !").toString(), 
								-9223372028264841216L);
		} catch (Exception e) {
			// Any SQLException while preparing ends here; login returns false and super.login is
			// not called.
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").login : ").append(e.getMessage()).toString(), 
					-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").login : ").append("unexpected exit !").toString(), 
					-9223372028264841216L);
		} return false;
	}

	/**
	 * Closes the cursor and every statement, each behind a null check because login may have
	 * stopped partway. super.logout runs only if every close succeeds; otherwise the exception is
	 * logged and false is returned.
	 */
	public boolean logout() {
		try {
			// 关闭已打开的记录集
			if (deliverCursor != null) deliverCursor.close();
			
			// 关闭插入SQL语句
			if (insertReport != null) insertReport.close();
			
			// 关闭提审号码查询PreparedStatement
			if (transmitterMsgIdQuery != null) transmitterMsgIdQuery.close();

			// 关闭回执查询PreparedStatement
			if (receiverResponsedQuery != null) receiverResponsedQuery.close();
			
			// 关闭提审消息状态更新PreparedStatement
			if (transmitterStatusUpdate != null) transmitterStatusUpdate.close();

			// 关闭回执状态更新PreparedStatement
			if (receiverStatusUpdate != null) receiverStatusUpdate.close();

			// 关闭提审消息的删除
			if (transmitterDelete != null) transmitterDelete.close();
			
			// 关闭回执消息的删除
			if (receiverDelete != null) receiverDelete.close();

			// 调用父类的成员函数
			return super.logout();
		} catch (Exception e) {
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").logout : ").append(e.getMessage()).toString(), 
					-9223372028264841216L);
			SimpleLogger.log(new StringBuffer("CMPP3Checkup(").append(getName2())
					.append(").logout : ").append("unexpected exit !").toString(), 
					-9223372028264841216L);
		} return false;
	}
}
