/*
 * Runs JDBC gateways against the database at URL, building their configuration XML from strings
 * with gateway() and session() and starting them through Centers.start, either alone or as
 * gateways of one MultiCenter. Each test first clears or drops the tables it checks, so row counts
 * start from a known state. It then drives the gateway by inserting rows or calling sendMessage.
 * The static await() polls table counts and calls the center's maintenance() between queries.
 * Centers.Receiver.await, in contrast, waits for a message the gateway produced. Dropped tables
 * must be remade by the sessions before the test can insert into them.
 */
package com.zalrelia.gateway.jdbc;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.MultiCenter;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A jdbc.standard gateway on the MariaDB of 127.0.0.1 (database, user and the tables of
 * src/main/resources/jdbc/mariadb.sql made by .ci/mariadb): a row of its transmitter table becomes a
 * message of the gateway, and a message the gateway sends out becomes a row of its receiver table;
 * the same for jdbc.provision, jdbc.cmpp routed by a MultiCenter, the tables that jdbc.cmpp and jdbc.cmpp3 make,
 * and the reports of jdbc.cmpp's checkup.
 */
public class JdbcJobTest
{
	/**
	 * The same URL goes into the gateways' peer and jdbc elements and into each test's own
	 * DriverManager connection, so the gateway and the test read and write one database.
	 */
	static final String URL = "jdbc:mariadb://127.0.0.1:3306/zalrelia";

	@Rule public TemporaryFolder dir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/**
	 * Builds a jdbc.standard gateway named jdbcs: its transmitter session reads rows of
	 * message_transmit, and its receiver session writes rows to message_receive.
	 */
	static String config()
	{
		return gateway("jdbcs", "jdbc.standard", session("message.transmitter", "message_transmit") + session("message.receiver", "message_receive"));
	}

	/** a JDBC gateway of the database with these sessions */
	static String gateway(String name, String type, String sessions)
	{
		// The driver class and URL pair is reused for both the peer element and the assistant's
		// jdbc element, so both reach the same database.
		String jdbc = "<driver>org.mariadb.jdbc.Driver</driver><url>" + URL + "</url>";
		// The transmit and receive queues are memory queues with retry="0". The peer and the
		// assistant both authenticate as "db" with the zalrelia account. The sessions string is
		// placed inside the assistant, after its jdbc element.
		return "<gateway name=\"" + name + "\" type=\"" + type + "\" power=\"4\" interval=\"1\"><enable/>"
			+ "<transmit type=\"memory\" retry=\"0\"><index type=\"memory\" timeout=\"60\"/></transmit>"
			+ "<receive type=\"memory\" retry=\"0\"><index type=\"memory\" timeout=\"60\"/><request type=\"memory\"/><response type=\"memory\"/></receive>"
			+ "<peer name=\"db\" type=\"mysql\">" + jdbc + "<account>zalrelia</account><password>zalrelia</password></peer>"
			+ "<license authenticate=\"db\"/>"
			+ "<assistant type=\"external.jdbc\" authenticate=\"db\" interval=\"1\">"
			+ "<jdbc name=\"db\" type=\"mysql\">" + jdbc + "</jdbc>" + sessions
			+ "</assistant></gateway>";
	}

	/** a session of type on table */
	static String session(String type, String table)
	{
		// Each session gets count="1" and a single table. The table name is pasted into the
		// attribute unescaped, so it must be plain identifier text.
		return "<session type=\"" + type + "\" count=\"1\"><table name=\"" + table + "\"/></session>";
	}

	/** true once table has count rows (within 8 s), running maintenance() of the center as main does */
	static boolean await(Statement sql, String table, int count, SingleCenter center) throws Exception
	{
		// Queries until the 8000 ms deadline, sleeping 30 ms after each pass that does not return.
		// For example, a count that first matches on the third query returns true after about 60
		// ms of sleeping.
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(30))
		{
			// Maintenance runs before every count, so the center keeps doing its periodic work
			// while the test waits on the database.
			center.maintenance();
			// The table argument is pasted after FROM, so callers can add a WHERE clause and count
			// only the matching rows.
			try (ResultSet rows = sql.executeQuery("SELECT COUNT(*) FROM " + table))
			{
				rows.next();
				// The count must match exactly: a table holding more rows than expected keeps
				// polling until the deadline, then returns false.
				if (rows.getInt(1) == count) return true;
			}
			catch (SQLException missing) { } // until a session has made its table
		}
		// Reached only when the deadline passes without an exact match, including when the table
		// never comes to exist.
		return false;
	}

	@Test(timeout = 20000)
	public void rowBecomesMessageAndMessageBecomesRow() throws Exception
	{
		try (Connection db = DriverManager.getConnection(URL, "zalrelia", "zalrelia"); Statement sql = db.createStatement())
		{
			// Both tables are emptied before the center starts, so the row it reads is the one
			// inserted below and message_receive starts at zero rows.
			sql.execute("DELETE FROM message_transmit");
			sql.execute("DELETE FROM message_receive");
			Centers.Receiver center = Centers.start(new Centers.Receiver(), dir.getRoot(), config());
			try
			{
				// destination 'jdbcs' names this gateway, so the row is read as a message for it;
				// source is the gateway name 'cmpps'.
				sql.execute("INSERT INTO message_transmit (messageType,source,destination,sourcePeer,destinationPeers,content)"
					+ " VALUES ('SMPP','cmpps','jdbcs','6666','13900000000','Hello from table')");
				Message3 message = center.await(10000, center);
				assertNotNull("the row was read as a message", message);
				assertEquals("Hello from table", new String(message.getSmsContent().getData()));
				assertEquals("cmpps", message.getSource()); // source and destination are gateway names
				assertEquals("6666", message.getSourcePeerName());
				assertEquals("13900000000", message.getDestinationPeerName(0));
				// The transmitter session deletes each row it has read, so the table is expected
				// to fall back to 0 rows.
				assertTrue("the row was deleted", await(sql, "message_transmit", 0, center));

				Message3 out = new Message3();
				out.setMessageType("SMPP");
				out.setSource("cmpps");
				out.setDestination("jdbcs");
				out.setSourcePeerName("6666");
				out.setDestinationPeers("13900000001");
				out.getSmsContent().setContent("Hello to table".getBytes());
				// The receiver session writes this outgoing message as one row of message_receive.
				center.sendMessage(out);
				assertTrue("the message was inserted", await(sql, "message_receive", 1, center));
				try (ResultSet row = sql.executeQuery("SELECT source,sourcePeer,destinationPeers,content FROM message_receive"))
				{
					assertTrue(row.next());
					assertEquals("cmpps", row.getString("source"));
					assertEquals("6666", row.getString("sourcePeer"));
					// Destination peers are stored each followed by a semicolon, so the single
					// peer 13900000001 becomes "13900000001;".
					assertEquals("13900000001;", row.getString("destinationPeers"));
					// content is read as bytes and decoded with the platform default charset, the
					// same charset getBytes used when the test wrote it.
					assertEquals("Hello to table", new String(row.getBytes("content")));
				}
			}
			finally
			{
				center.shutdown();
			}
		}
	}

	@Test(timeout = 30000)
	public void provisionRowAndSmsMessageAreWrittenInTheirColumns() throws Exception
	{
		try (Connection db = DriverManager.getConnection(URL, "zalrelia", "zalrelia"); Statement sql = db.createStatement())
		{
			// Dropping both tables makes the await calls with count 0 below succeed only once each
			// session has created its table. Until then the COUNT query fails, and await swallows
			// the SQLException.
			sql.execute("DROP TABLE IF EXISTS provision_transmit, provision_receive"); // the sessions make them
			Centers.Receiver center = Centers.start(new Centers.Receiver(), dir.getRoot(), gateway("prov", "jdbc.provision",
				session("provision.transmitter", "provision_transmit") + session("provision.receiver", "provision_receive")));
			try
			{
				assertTrue(await(sql, "provision_transmit", 0, center) && await(sql, "provision_receive", 0, center));
				sql.execute("INSERT INTO provision_transmit (MsgType,TransactionID,SendDeviceType,SendDeviceID,DestDeviceType,DestDeviceID)"
					+ " VALUES ('SyncOrderRelationReq','T1',400,'0001',0,'0002')");
				// The provision message read from provision_transmit is sent straight back, so it
				// becomes the first row of provision_receive.
				Message3 provision = center.await(10000, center);
				assertNotNull("the row was read as a message", provision);
				center.sendMessage(provision);
				Message3 sms = new Message3();
				sms.setMessageType("SMPP");
				sms.setSourceType(""); // no type: the INT column takes 400
				sms.setSourcePeerName("6666");
				sms.setDestinationPeers("13900000001");
				sms.getSmsContent().setContent("Hello".getBytes());
				center.sendMessage(sms);
				// Two rows are expected: the echoed provision message and the SMS message.
				assertTrue("both were inserted", await(sql, "provision_receive", 2, center));
				// CONCAT_WS skips NULL columns and ORDER BY id keeps insertion order. The SMS row,
				// with no TransactionID, therefore reads "SMPP 400 6666 0 13900000001":
				// SendDeviceType 400, SendDeviceID 6666, DestDeviceType 0, DestDeviceID
				// 13900000001.
				try (ResultSet row = sql.executeQuery("SELECT CONCAT_WS(' ',MsgType,TransactionID,SendDeviceType,SendDeviceID,DestDeviceType,DestDeviceID)"
					+ " FROM provision_receive ORDER BY id"))
				{
					assertTrue(row.next());
					assertEquals("SyncOrderRelationReq T1 400 0001 0 0002", row.getString(1));
					assertTrue(row.next());
					assertEquals("SMPP 400 6666 0 13900000001", row.getString(1)); // no TransactionID
				}
			}
			finally
			{
				center.shutdown();
			}
		}
	}

	@Test(timeout = 30000)
	public void cmppRowIsRoutedToItsGateway() throws Exception
	{
		try (Connection db = DriverManager.getConnection(URL, "zalrelia", "zalrelia"); Statement sql = db.createStatement())
		{
			sql.execute("DELETE FROM cmpp_submit");
			sql.execute("DELETE FROM cmpp_deliver");
			// Two jdbc.cmpp gateways in one MultiCenter: cin only reads cmpp_submit, and cout only
			// writes cmpp_deliver, so a row can only arrive in cmpp_deliver by being routed from
			// cin to cout.
			MultiCenter multi = Centers.start(new MultiCenter(), dir.getRoot(), "<center power=\"4\">"
				+ gateway("cin", "jdbc.cmpp", session("cmpp.transmitter", "cmpp_submit"))
				+ gateway("cout", "jdbc.cmpp", session("cmpp.receiver", "cmpp_deliver")) + "</center>");
			try
			{
				multi.maintenance(); // loads both gateways: a row read while cout is not loaded yet has no destination
				// ih_gateway 'cout' names the gateway the row is routed to.
				sql.execute("INSERT INTO cmpp_submit (src_terminal_id,dest_terminal_id,msg_content,ih_gateway)"
					+ " VALUES ('901234','13900000005','Hello cmpp','cout')");
				// The delivered row records ih_gateway 'cin', the gateway the message came from.
				assertTrue("the row went out of cout", await(sql, "cmpp_deliver WHERE msg_content = 'Hello cmpp' AND ih_gateway = 'cin'", 1, multi));
				// Once the row is sent, cin marks it in cmpp_submit with ih_process
				// 'cmpp_submit_success'.
				assertTrue(await(sql, "cmpp_submit WHERE ih_process = 'cmpp_submit_success'", 1, multi));
			}
			finally
			{
				multi.shutdown();
			}
		}
	}

	@Test(timeout = 30000)
	public void cmppSessionsMakeTheirMissingTables() throws Exception
	{
		try (Connection db = DriverManager.getConnection(URL, "zalrelia", "zalrelia"); Statement sql = db.createStatement())
		{
			String gateways = "";
			for (String type : new String[] {"jdbc.cmpp", "jdbc.cmpp3"})
			{
				// t is jdbc_cmpp or jdbc_cmpp3 and serves as both the gateway name and the table
				// prefix. All three tables are dropped so that each gateway's sessions must create
				// them.
				String t = type.replace('.', '_');
				sql.execute("DROP TABLE IF EXISTS " + t + "_submit, " + t + "_deliver, " + t + "_report");
				gateways += gateway(t, type, session("cmpp.transmitter", t + "_submit") + session("cmpp.receiver", t + "_deliver") + session("cmpp.checkup", t + "_report"));
			}
			MultiCenter multi = Centers.start(new MultiCenter(), dir.getRoot(), "<center power=\"4\">" + gateways + "</center>");
			try
			{
				for (String t : new String[] {"jdbc_cmpp", "jdbc_cmpp3"})
				{
					// A count of 0 succeeds only once the table exists, so this waits for all
					// three tables of t.
					assertTrue(t + " made its tables", await(sql, t + "_submit", 0, multi) && await(sql, t + "_report", 0, multi) && await(sql, t + "_deliver", 0, multi));
					// ih_gateway names t itself, so the row goes out of the same gateway's
					// receiver session into t_deliver.
					sql.execute("INSERT INTO " + t + "_submit (src_terminal_id,dest_terminal_id,msg_content,ih_gateway)"
						+ " VALUES ('901234','13900000005','Hello " + t + "','" + t + "')");
					assertTrue("the row went out of " + t, await(sql, t + "_deliver WHERE msg_content = 'Hello " + t + "'", 1, multi));
				}
			}
			finally
			{
				multi.shutdown();
			}
		}
	}

	@Test(timeout = 30000)
	public void checkupMarksReportsMatchedOrNot() throws Exception
	{
		try (Connection db = DriverManager.getConnection(URL, "zalrelia", "zalrelia"); Statement sql = db.createStatement())
		{
			// All three tables are filled before the center starts, so the checkup session finds
			// these rows already in place.
			sql.execute("DELETE FROM cmpp_submit");
			sql.execute("DELETE FROM cmpp_deliver");
			sql.execute("DELETE FROM cmpp_report");
			sql.execute("INSERT INTO cmpp_submit (msg_id,dest_terminal_id,ih_process) VALUES ('00000000000000AB','13900000005','cmpp_submit_success')");
			// Deliver row '1' carries msg_mr ...AB, which matches the submitted msg_id. Row '2'
			// carries ...CD, which matches no submit row.
			sql.execute("INSERT INTO cmpp_deliver (msg_id,registered_delivery,msg_mr,status,ih_process) VALUES"
				+ " ('1',1,'00000000000000AB','DELIVRD','cmpp_deliver_responsed'), ('2',1,'00000000000000CD','DELIVRD','cmpp_deliver_responsed')");
			Centers.Receiver center = Centers.start(new Centers.Receiver(), dir.getRoot(), gateway("cin", "jdbc.cmpp",
				session("cmpp.transmitter", "cmpp_submit") + session("cmpp.receiver", "cmpp_deliver") + session("cmpp.checkup", "cmpp_report")));
			try
			{
				// Row 1 is marked report_matched, row 2 report_match_failed, and a report row for
				// ...AB records status DELIVRD.
				assertTrue(await(sql, "cmpp_deliver WHERE msg_id = '1' AND ih_process = 'report_matched'", 1, center));
				assertTrue(await(sql, "cmpp_deliver WHERE msg_id = '2' AND ih_process = 'report_match_failed'", 1, center));
				assertTrue(await(sql, "cmpp_report WHERE msg_id = '00000000000000AB' AND ih_status = 'DELIVRD'", 1, center));
			}
			finally
			{
				center.shutdown();
			}
		}
	}
}
