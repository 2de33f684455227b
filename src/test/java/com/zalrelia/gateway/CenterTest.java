/*
 * Starts real centers and checks what they produce. The first test brings up a receiving center
 * and a SingleCenter client on a free local port, triggers one CMPP submit, waits for login and
 * delivery, then shuts both down and checks that the port comes free. The second feeds
 * SimpleCenter.main a script on standard input, captures standard output, intercepts the final
 * System.exit, and matches the printed gateway list, license block and adapter list.
 */
package com.zalrelia.gateway;

import static org.junit.Assert.*;

import com.zalrelia.message.Message3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The two center mains: SingleCenter (one gateway, here a CMPP 2.0 server and its client) and the SimpleCenter config console. */
public class CenterTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	@Test(timeout = 20000)
	public void cmppClientSubmitReachesServer() throws Exception
	{
		int port = Centers.freePort();
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("cmpps", "cmpp.standard", "accepter.socket", Centers.local(port)));
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(),
			Centers.gateway("cmppc", "cmpp.standard", "connecter.socket", Centers.remote(port)));
		// The method is private, so it is fetched by reflection and made accessible before it is
		// invoked.
		Method cmppSubmit = SingleCenter.class.getDeclaredMethod("sendCmppSubmit"); // the console's cmpp_submit
		cmppSubmit.setAccessible(true);
		try
		{
			// Login is awaited first so the submit is not sent before the session is ready. The
			// two 8000 ms waits fit within the 20000 ms test timeout.
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			cmppSubmit.invoke(client);
			Message3 message = server.await(8000, server, client);
			assertNotNull("server received the submit", message);
			assertEquals("Hello World !", new String(message.getSmsContent().getData()));
			assertEquals(1, message.getDestinationCount());
			assertEquals("13900000000", message.getDestinationPeerName(0));
		}
		finally
		{
			// Shutdown runs in finally, so a failed assertion still stops both centers.
			client.shutdown();
			server.shutdown();
		}
		assertTrue(client.isStopped() && server.isStopped() && server.getGateway().isStopped());
		boolean released = false; // the accepter closed its listening socket (the JDK may free it a moment after close)
		// Up to 100 attempts 10 ms apart, about one second in all, to bind the same port on
		// 127.0.0.1. The first success closes the probe socket and ends the loop.
		for (int i = 0; i < 100 && !released; i++)
		{
			try (ServerSocket again = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) { released = true; }
			catch (BindException busy) { Thread.sleep(10); }
		}
		assertTrue("port " + port + " released", released);
	}

	@Test(timeout = 20000)
	public void simpleCenterConsoleListsGatewaysAndAdaptersAndShowsLicense() throws Exception
	{
		File config = Centers.write(serverDir.getRoot(), "<center power=\"2\">"
			+ "<gateway name=\"cmpps\" type=\"cmpp.standard\"><license authenticate=\"sp1\">"
			+ "<validate from=\"2020-01-02 03:04:05\" to=\"2030-12-31 23:59:58\"/><local MAC=\"00-11-22-33-44-55\">10.0.0.7</local></license></gateway>"
			+ "<gateway name=\"smppc\" type=\"smpp.standard\"/>"
			+ "</center>");
		// The real standard streams and security manager are saved so that finally can restore
		// them even when main fails.
		InputStream in = System.in;
		PrintStream out = System.out;
		SecurityManager security = System.getSecurityManager();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			// One command per line: list gateways, show the licensed gateway, show one without a
			// license, show one that does not exist, list adapters, then exit.
			System.setIn(new ByteArrayInputStream("gateways\nshow cmpps\nshow smppc\nshow none\nadapters\nexit\n".getBytes()));
			System.setOut(new PrintStream(bytes, true));
			// The manager permits everything except exit, which it turns into a SecurityException
			// carrying the status. This lets the test outlive main and check that it ended with 0.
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
		// Carriage returns are dropped so the expected text matches whatever line separator the
		// platform prints.
		String printed = bytes.toString().replace("\r", "");
		assertTrue(printed, printed.contains("SimpleCenter.main : enumerate gateways !\n"
			+ "\tgateway(cmpps).type = cmpp.standard\n"
			+ "\tgateway(smppc).type = smpp.standard\n"));
		// The expected md5 covers the license values in this order: account, type and name, start
		// and end times in compact form, type and name, MAC and IP, then type and name twice more.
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
		// Each MAC becomes dash-separated lowercase byte pairs: the regex adds a dash after every
		// two characters except the last pair, so A1B2C3 becomes a1-b2-c3.
		Set<String> nics = new HashSet<>(); // MAC/IPv4 of this machine's adapters as the JDK sees them; ifconfig lists them
		for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress ip : Collections.list(nic.getInetAddresses()))
				if (nic.getHardwareAddress() != null && ip instanceof Inet4Address)
					nics.add(com.zalrelia.HexUtil.toHex(nic.getHardwareAddress()).replaceAll("(..)(?!$)", "$1-").toLowerCase() + "/" + ip.getHostAddress());
		// 41 is the length of the adapters header including its newline, so the slice starts at
		// the first adapter line and stops before the exit line.
		String adapters = printed.substring(printed.indexOf("SimpleCenter.main : enumerate adapters !\n") + 41, printed.indexOf("SimpleCenter.main : system exit !"));
		assertFalse(printed, adapters.isEmpty());
		// Each printed adapter line, trimmed, must be one of this machine's MAC/IPv4 pairs.
		for (String adapter : adapters.split("\n")) assertTrue(adapter + " of " + nics, nics.contains(adapter.trim()));
		assertTrue(printed, printed.contains("SimpleCenter.main : system exit !"));
	}
}
