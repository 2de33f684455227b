package com.zalrelia.gateway;

import static org.junit.Assert.*;

import com.zalrelia.ProcessManager;
import com.zalrelia.XmlLoader;
import com.zalrelia.message.Message3;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;

/**
 * The tests' way of running centers as SingleCenter.main runs them, in one JVM: a rule that starts the
 * global process manager and puts its static state back afterwards, and the config of a gateway.
 */
public class Centers extends ExternalResource
{
	/**
	 * These hold ProcessManager's static fields from before the test, so after() can restore them
	 * and one test's manager does not carry into the next.
	 */
	private boolean stopRequested;
	private ProcessManager instance;
	private int power;

	protected void before()
	{
		stopRequested = ProcessManager.stopRequested;
		instance = ProcessManager.instance;
		power = ProcessManager.power;
		// Clear any stop request left by an earlier shutdown, so the manager runs.
		ProcessManager.stopRequested = false;
		ProcessManager.setPower(4);
		ProcessManager.ensureManagerRunning();
	}

	protected void after()
	{
		// If shutdown started a new manager thread, that thread is interrupted and joined for at
		// most 2 s, so teardown cannot hang.
		ProcessManager.shutdown();
		if (ProcessManager.instance != null && ProcessManager.instance != instance)
		{
			ProcessManager.instance.interrupt();
			try { ProcessManager.instance.join(2000); } catch (InterruptedException e) { }
		}
		ProcessManager.instance = instance;
		ProcessManager.stopRequested = stopRequested;
		ProcessManager.power = power;
	}

	/** a free TCP port of 127.0.0.1 */
	public static int freePort() throws Exception
	{
		// Port 0 lets the system choose a port; the socket closes on return so a center can bind
		// that port.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) { return free.getLocalPort(); }
	}

	/** a gateway config: memory queues, peer sp1, one assistant with one transceiver session */
	public static String gateway(String name, String type, String assistant, String socket)
	{
		// Peer sp1 is the name that the license and the assistant authenticate against. count="1"
		// gives the single session that loggedIn() checks as session 0.
		return "<gateway name=\"" + name + "\" type=\"" + type + "\" power=\"4\" interval=\"1\">"
			+ "<transmit type=\"memory\" retry=\"0\"><index type=\"memory\" timeout=\"60\"/></transmit>"
			+ "<receive type=\"memory\" retry=\"0\"><index type=\"memory\" timeout=\"60\"/><request type=\"memory\"/><response type=\"memory\"/></receive>"
			+ "<peer name=\"sp1\"><account>901234</account><password>pw</password><enterprise_code>901234</enterprise_code><service_code>1234</service_code></peer>"
			+ "<license authenticate=\"sp1\"/>"
			+ "<assistant type=\"" + assistant + "\" authenticate=\"sp1\" interval=\"1\">"
			+ "<socket stream=\"true\" timeout=\"15\">" + socket + "</socket>"
			+ "<session type=\"transceiver\" count=\"1\" interval=\"1\"><queue type=\"memory\"/><address type=\"memory\"/>"
			+ "<timeout packet=\"0\" message=\"0\"/><enquire initiative=\"0\" passive=\"0\"/></session>"
			+ "</assistant></gateway>";
	}

	/** a server's socket: listens on port of 127.0.0.1 */
	public static String local(int port)
	{
		return "<local host=\"127.0.0.1\" port=\"" + port + "\" queue=\"50\"/>";
	}

	/** a client's socket: connects to port of 127.0.0.1 */
	public static String remote(int port)
	{
		return "<remote host=\"127.0.0.1\" port=\"" + port + "\"/>";
	}

	/** writes xml as dir/config.xml */
	public static File write(File dir, String xml) throws Exception
	{
		File file = new File(dir, "config.xml");
		// The encoding is given explicitly, so the bytes do not depend on the platform default
		// charset.
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file;
	}

	/** starts center in dir with the config xml, as SingleCenter.main does */
	public static <T extends SingleCenter> T start(T center, File dir, String xml) throws Exception
	{
		center.setWorkDir(dir);
		center.setConfig(XmlLoader.loadXml(write(dir, xml)));
		center.setMaximum(-1);
		// substring(0, 40) needs at least 40 characters of xml; gateway() output is always longer.
		assertTrue("startup of " + xml.substring(0, 40), center.startup());
		return center;
	}

	/** a SingleCenter that keeps what its performProcess reads from the gateway's receive queue (and dumps) */
	public static class Receiver extends SingleCenter
	{
		/**
		 * The queue is unbounded and thread-safe, so a message added while a test waits is never
		 * lost.
		 */
		public final BlockingQueue<Message3> received = new LinkedBlockingQueue<>();

		public Message3 readMessage()
		{
			Message3 message = super.readMessage();
			// A null read means nothing was read and nothing is queued.
			if (message != null) received.add(message);
			return message;
		}

		/** waits up to millis for a message, running maintenance() of the centers as main does */
		public Message3 await(long millis, SingleCenter... centers) throws Exception
		{
			Message3 message = null;
			// The loop stops at the first message, or returns null once millis have passed.
			for (long end = System.currentTimeMillis() + millis; message == null && System.currentTimeMillis() < end; )
			{
				// Every center is driven on each pass, so the sending side makes progress too.
				for (SingleCenter center : centers) center.maintenance();
				// The 30 ms poll means maintenance runs about every 30 ms.
				message = received.poll(30, TimeUnit.MILLISECONDS);
			}
			return message;
		}
	}

	/** true once the first session of the center's gateway has logged in (within millis) */
	public static boolean loggedIn(SingleCenter center, long millis) throws Exception
	{
		// This returns false only after the full millis, which the wrong-password tests rely on.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(30))
		{
			center.maintenance();
			SimpleGateway gateway = center.getGateway();
			// Checking the count first avoids getSession(0) when no session exists yet.
			if (gateway.getSessionCount() > 0 && gateway.getSession(0).isLoggedIn()) return true;
		}
		return false;
	}

	/** a message with type, two long destinations, a text, two properties and no report wanted */
	public static Message3 fieldsMessage()
	{
		Message3 message = new Message3();
		message.setMessageId("000000000000abcd");
		message.setMessageType("CMPP");
		message.setSourcePeerName("1234");
		message.setDestinationPeers("8613900000001234567890;8613900000007654321098");
		message.getSmsContent().setEncoding((byte)0);
		message.getSmsContent().setContent("Hello across the file formats !".getBytes());
		message.setStringProperty("ServiceID", "svc");
		message.setStringProperty("LinkID", "link0001");
		message.setReportNeeded(false);
		return message;
	}

	/** what fieldsMessage() carries arrived in received */
	public static void assertFields(Message3 received)
	{
		assertNotNull("server received the message", received);
		assertEquals("CMPP", received.getMessageType());
		assertEquals("1234", received.getSourcePeerName());
		// The destinations come back with a trailing ";".
		assertEquals("8613900000001234567890;8613900000007654321098;", received.getDestinationPeers());
		assertEquals(0, received.getSmsContent().getEncoding());
		assertEquals("Hello across the file formats !", new String(received.getSmsContent().getData()));
		assertEquals("svc", received.getStringProperty("ServiceID", null));
		assertEquals("link0001", received.getStringProperty("LinkID", null));
		assertFalse("report not wanted", received.isReportNeeded());
	}

	/** the gateway config over UDP (a datagram socket): each side's socket names its own local port and the other side's (remote) */
	public static String datagram(String gateway)
	{
		// Only the stream flag changes; callers must supply both a local and a remote element in
		// the socket.
		return gateway.replace("stream=\"true\"", "stream=\"false\"");
	}

	/**
	 * the way back, once the server has received the client's submit: the server hands that message back as its report (as
	 * MultiCenter does), which the client matches to its submit; then a plain message from the submit's mobile to its SP number
	 * (as a route hands it on) reaches the client as a deliver (MO)
	 */
	public static void reportAndDeliverComeBack(Receiver server, Receiver client, Message3 received) throws Exception
	{
		String content = new String(received.getSmsContent().getData());
		Message3 mo = new Message3();
		// The MO runs the other way from the submit: from its mobile to its SP number.
		mo.setSourcePeerName(received.getDestinationPeerName(0));
		mo.addDestination(received.getSourcePeerName());
		mo.getSmsContent().setContent("Hello SP !".getBytes());

		// The received submit is reused as the report, so the client can match it and its content
		// must come back unchanged.
		received.setReport(true);
		received.setStatus("DELIVRD");
		server.sendMessage(received);
		Message3 report = client.await(8000, server, client);
		assertNotNull("client matched the report to its submit", report);
		assertTrue(report.isReport());
		assertEquals("DELIVRD", report.getDeliveryStatus());
		assertEquals(content, new String(report.getSmsContent().getData()));

		server.sendMessage(mo);
		Message3 deliver = client.await(8000, server, client);
		assertNotNull("client received the deliver", deliver);
		assertFalse(deliver.isReport());
		assertEquals("Hello SP !", new String(deliver.getSmsContent().getData()));
		assertEquals("13900000000", deliver.getSourcePeerName()); // (an SGIP SP session takes 86 off)
	}
}
