package com.zalrelia.gateway;

import static org.junit.Assert.*;

import com.zalrelia.ProcessManager;
import com.zalrelia.XmlLoader;
import com.zalrelia.message.Message3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The two center mains: SingleCenter (one gateway, here a CMPP 2.0 server and its client) and the SimpleCenter config console. */
public class CenterTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	private boolean stopRequested;
	private ProcessManager instance;
	private int power;

	@Before
	public void saveProcessManager()
	{
		stopRequested = ProcessManager.stopRequested;
		instance = ProcessManager.instance;
		power = ProcessManager.power;
		ProcessManager.stopRequested = false;
	}

	@After
	public void restoreProcessManager() throws InterruptedException
	{
		ProcessManager.shutdown();
		if (ProcessManager.instance != null && ProcessManager.instance != instance)
		{
			ProcessManager.instance.interrupt();
			ProcessManager.instance.join(2000);
		}
		ProcessManager.instance = instance;
		ProcessManager.stopRequested = stopRequested;
		ProcessManager.power = power;
	}

	private static File write(File dir, String xml) throws Exception
	{
		File file = new File(dir, "config.xml");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file;
	}

	// the smoke configs (PLAN.md), with the server's port fixed at run time
	private static String cmppGateway(String name, String assistant, String socket)
	{
		return "<gateway name=\"" + name + "\" type=\"cmpp.standard\" power=\"4\" interval=\"1\">"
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

	// as SingleCenter.main makes a center
	private static SingleCenter start(SingleCenter center, File dir, String xml) throws Exception
	{
		center.setWorkDir(dir);
		center.setConfig(XmlLoader.loadXml(write(dir, xml)));
		center.setMaximum(-1);
		assertTrue("startup of " + xml.substring(0, 40), center.startup());
		return center;
	}

	@Test(timeout = 20000)
	public void cmppClientSubmitReachesServer() throws Exception
	{
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) { port = free.getLocalPort(); }
		BlockingQueue<Message3> received = new LinkedBlockingQueue<>();
		ProcessManager.setPower(4);
		ProcessManager.ensureManagerRunning();
		// what the server's performProcess reads from its gateway's receive queue (and dumps to the log)
		SingleCenter server = start(new SingleCenter() {
			public Message3 readMessage() {
				Message3 message = super.readMessage();
				if (message != null) received.add(message);
				return message;
			}
		}, serverDir.getRoot(), cmppGateway("cmpps", "accepter.socket", "<local host=\"127.0.0.1\" port=\"" + port + "\" queue=\"50\"/>"));
		SingleCenter client = start(new SingleCenter(), clientDir.getRoot(),
			cmppGateway("cmppc", "connecter.socket", "<remote host=\"127.0.0.1\" port=\"" + port + "\"/>"));
		Method cmppSubmit = SingleCenter.class.getDeclaredMethod("sendCmppSubmit"); // the console's cmpp_submit
		cmppSubmit.setAccessible(true);
		Message3 message = null;
		try
		{
			boolean sent = false;
			for (long end = System.currentTimeMillis() + 8000; message == null && System.currentTimeMillis() < end; )
			{
				server.maintenance();
				client.maintenance();
				SimpleGateway gateway = client.getGateway();
				if (!sent && gateway.getSessionCount() > 0 && gateway.getSession(0).isLoggedIn())
				{
					cmppSubmit.invoke(client);
					sent = true;
				}
				message = received.poll(30, TimeUnit.MILLISECONDS);
			}
			assertTrue("client session logged in", sent);
			assertNotNull("server received the submit", message);
			assertEquals("Hello World !", new String(message.getSmsContent().getData()));
			assertEquals(1, message.getDestinationCount());
			assertEquals("13900000000", message.getDestinationPeerName(0));
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
		assertTrue(client.isStopped() && server.isStopped() && server.getGateway().isStopped());
		boolean released = false; // the accepter closed its listening socket (the JDK may free it a moment after close)
		for (int i = 0; i < 100 && !released; i++)
		{
			try (ServerSocket again = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) { released = true; }
			catch (BindException busy) { Thread.sleep(10); }
		}
		assertTrue("port " + port + " released", released);
	}

	@Test(timeout = 20000)
	public void simpleCenterConsoleListsGatewaysAndShowsLicense() throws Exception
	{
		File config = write(serverDir.getRoot(), "<center power=\"2\">"
			+ "<gateway name=\"cmpps\" type=\"cmpp.standard\"><license authenticate=\"sp1\">"
			+ "<validate from=\"2020-01-02 03:04:05\" to=\"2030-12-31 23:59:58\"/><local MAC=\"00-11-22-33-44-55\">10.0.0.7</local></license></gateway>"
			+ "<gateway name=\"smppc\" type=\"smpp.standard\"/>"
			+ "</center>");
		InputStream in = System.in;
		PrintStream out = System.out;
		SecurityManager security = System.getSecurityManager();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			System.setIn(new ByteArrayInputStream("gateways\nshow cmpps\nshow smppc\nshow none\nexit\n".getBytes()));
			System.setOut(new PrintStream(bytes, true));
			System.setSecurityManager(new SecurityManager() { // main ends in System.exit(0)
				public void checkPermission(Permission permission) {}
				public void checkExit(int status) { throw new SecurityException("exit " + status); }
			});
			SimpleCenter.main(new String[] {config.getPath()});
			fail("main returned without System.exit");
		}
		catch (SecurityException exit)
		{
			assertEquals("exit 0", exit.getMessage());
		}
		finally
		{
			System.setSecurityManager(security);
			System.setIn(in);
			System.setOut(out);
		}
		String printed = bytes.toString().replace("\r", "");
		assertTrue(printed, printed.contains("SimpleCenter.main : enumerate gateways !\n"
			+ "\tgateway(cmpps).type = cmpp.standard\n"
			+ "\tgateway(smppc).type = smpp.standard\n"));
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("sp1cmpp.standardcmpps20200102030405203012312359"
			+ "58cmpp.standardcmpps00-11-22-33-44-5510.0.0.7cmpp.standardcmppscmpp.standardcmpps").getBytes());
		assertTrue(printed, printed.contains("SimpleCenter.main : show status of gateway(cmpps) license !\n"
			+ "\ttype = \"cmpp.standard\"\n"
			+ "\tuser = \"sp1\"\n"
			+ "\tmd5 = 0x" + com.zalrelia.HexUtil.toHex(md5) + "\n"
			+ "\tstartTime = \"20200102030405\"\n"
			+ "\tendTime = \"20301231235958\"\n"
			+ "\texpired = no\n"
			+ "\tmacAddress = \"00-11-22-33-44-55\"\n"
			+ "\tipAddress = \"10.0.0.7\"\n"
			+ "\tenabled = yes\n"
			+ "SimpleCenter.main : fail to find config of license !\n"
			+ "SimpleCenter.main : no specified config !\n"));
		assertTrue(printed, printed.contains("SimpleCenter.main : system exit !"));
	}
}
