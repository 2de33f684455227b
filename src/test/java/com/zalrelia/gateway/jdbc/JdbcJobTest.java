package com.zalrelia.gateway.jdbc;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.message.Message3;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A jdbc.standard gateway on the MariaDB of 127.0.0.1 (database, user and the tables of
 * src/main/resources/jdbc/mariadb.sql made by .ci/mariadb): a row of its transmitter table becomes a
 * message of the gateway, and a message the gateway sends out becomes a row of its receiver table.
 */
public class JdbcJobTest
{
	static final String URL = "jdbc:mariadb://127.0.0.1:3306/zalrelia";

	@Rule public TemporaryFolder dir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	static String config()
	{
		String jdbc = "<driver>org.mariadb.jdbc.Driver</driver><url>" + URL + "</url>";
		return "<gateway name=\"jdbcs\" type=\"jdbc.standard\" power=\"4\" interval=\"1\">"
			+ "<transmit type=\"memory\" retry=\"0\"><index type=\"memory\" timeout=\"60\"/></transmit>"
			+ "<receive type=\"memory\" retry=\"0\"><index type=\"memory\" timeout=\"60\"/><request type=\"memory\"/><response type=\"memory\"/></receive>"
			+ "<peer name=\"db\" type=\"mysql\">" + jdbc + "<account>zalrelia</account><password>zalrelia</password></peer>"
			+ "<license authenticate=\"db\"/>"
			+ "<assistant type=\"external.jdbc\" authenticate=\"db\" interval=\"1\">"
			+ "<jdbc name=\"db\" type=\"mysql\">" + jdbc + "</jdbc>"
			+ "<session type=\"message.transmitter\" count=\"1\"><table name=\"message_transmit\"/></session>"
			+ "<session type=\"message.receiver\" count=\"1\"><table name=\"message_receive\"/></session>"
			+ "</assistant></gateway>";
	}

	/** true once table has count rows (within 8 s), running maintenance() of the center as main does */
	static boolean await(Statement sql, String table, int count, Centers.Receiver center) throws Exception
	{
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(30))
		{
			center.maintenance();
			try (ResultSet rows = sql.executeQuery("SELECT COUNT(*) FROM " + table))
			{
				rows.next();
				if (rows.getInt(1) == count) return true;
			}
		}
		return false;
	}

	@Test(timeout = 20000)
	public void rowBecomesMessageAndMessageBecomesRow() throws Exception
	{
		try (Connection db = DriverManager.getConnection(URL, "zalrelia", "zalrelia"); Statement sql = db.createStatement())
		{
			sql.execute("DELETE FROM message_transmit");
			sql.execute("DELETE FROM message_receive");
			Centers.Receiver center = Centers.start(new Centers.Receiver(), dir.getRoot(), config());
			try
			{
				sql.execute("INSERT INTO message_transmit (messageType,source,destination,sourcePeer,destinationPeers,content)"
					+ " VALUES ('SMPP','cmpps','jdbcs','6666','13900000000','Hello from table')");
				Message3 message = center.await(10000, center);
				assertNotNull("the row was read as a message", message);
				assertEquals("Hello from table", new String(message.getSmsContent().getData()));
				assertEquals("cmpps", message.getSource()); // source and destination are gateway names
				assertEquals("6666", message.getSourcePeerName());
				assertEquals("13900000000", message.getDestinationPeerName(0));
				assertTrue("the row was deleted", await(sql, "message_transmit", 0, center));

				Message3 out = new Message3();
				out.setMessageType("SMPP");
				out.setSource("cmpps");
				out.setDestination("jdbcs");
				out.setSourcePeerName("6666");
				out.setDestinationPeers("13900000001");
				out.getSmsContent().setContent("Hello to table".getBytes());
				center.sendMessage(out);
				assertTrue("the message was inserted", await(sql, "message_receive", 1, center));
				try (ResultSet row = sql.executeQuery("SELECT source,sourcePeer,destinationPeers,content FROM message_receive"))
				{
					assertTrue(row.next());
					assertEquals("cmpps", row.getString("source"));
					assertEquals("6666", row.getString("sourcePeer"));
					assertEquals("13900000001;", row.getString("destinationPeers"));
					assertEquals("Hello to table", new String(row.getBytes("content")));
				}
			}
			finally
			{
				center.shutdown();
			}
		}
	}
}
