/*
 * Drives the telnet.standard console gateway through a real socket. A private Reader and Writer
 * pair, set by login, is shared by until and type, so each test logs in before typing. One test
 * runs a SingleCenter whose maintenance is pumped by a daemon thread and checks the answers to
 * help, lg, sog, xsog, lls, send and exit. The other runs SingleCenter.main under a security
 * manager that turns System.exit into an exception, logs in and types shutdown. Both restore what
 * they change in finally.
 */
package com.zalrelia.gateway.telnet;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SimpleCenter;
import com.zalrelia.gateway.SingleCenter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.Socket;
import java.security.Permission;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The telnet console gateway: a user logs in over a socket of 127.0.0.1 and types its commands; shutdown stops the center. */
public class TelnetJobTest
{
	@Rule public TemporaryFolder dir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/**
	 * Set by login and used by until and type, so login must run before either.
	 */
	private Reader in;
	private Writer out;

	/** what the console prints until it has printed marker (within 8 s) */
	private String until(String marker) throws Exception
	{
		StringBuilder text = new StringBuilder();
		// Reads one char at a time until the marker appears or 8000 ms pass; the clock is only
		// checked between reads, so a read that blocks is bounded by the socket's 8 s timeout
		// instead. Carriage returns are dropped, so markers use \n alone: "a\r\nb>" is collected
		// as "a\nb>".
		for (long end = System.currentTimeMillis() + 8000; text.indexOf(marker) < 0 && System.currentTimeMillis() < end; )
		{
			int c = in.read();
			if (c < 0) break;
			if (c != '\r') text.append((char) c);
		}
		String printed = text.toString();
		assertTrue("no \"" + marker + "\" in: " + printed, printed.contains(marker));
		return printed;
	}

	/** types line and returns what the console answers up to the next prompt */
	private String type(String line, String prompt) throws Exception
	{
		out.write(line + "\r\n");
		out.flush();
		return until(prompt);
	}

	/** logs in on the console of gateway through socket; returns its prompt */
	private String login(Socket socket, String gateway) throws Exception
	{
		// A read that waits over 8 s then throws SocketTimeoutException instead of blocking until
		// the test's own timeout.
		socket.setSoTimeout(8000);
		in = new InputStreamReader(socket.getInputStream(), "ISO-8859-1");
		out = new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1");
		until("Login as ... \n");
		assertTrue(type("901234", "Password are required ... \n").contains("Send user name \"901234\" for verification !"));
		// The prompt is user@gateway>, e.g. 901234@telnets> for gateway telnets.
		String prompt = "901234@" + gateway + ">";
		assertTrue(type("pw", prompt).contains("System accepted 901234 as a user !"));
		return prompt;
	}

	@Test(timeout = 20000)
	public void userLogsInAndRunsCommands() throws Exception
	{
		int port = Centers.freePort();
		SingleCenter center = Centers.start(new SingleCenter(), dir.getRoot(),
			Centers.gateway("telnets", "telnet.standard", "accepter.socket", Centers.local(port))
				.replace("<session ", "<session flux=\"100\" ")); // a console session reads one line a second by default
		Thread main = new Thread(() -> { // SingleCenter.main's loop
			while (!Thread.interrupted()) { center.maintenance(); try { Thread.sleep(10); } catch (InterruptedException e) { return; } }
		});
		// Daemon, so a pump that does not end within the 2 s join below cannot keep the JVM alive.
		main.setDaemon(true);
		main.start();
		try (Socket socket = new Socket("127.0.0.1", port))
		{
			String prompt = login(socket, "telnets");

			String help = type("help", prompt);
			assertTrue(help, help.contains("lg       -- show list of all gateways.\n"));
			assertTrue(help, help.contains("xsog     -- dump xml status of a gateway.\n"));
			assertEquals("lg\nNo specified gateway.\n" + prompt, type("lg", prompt));
			String sog = type("sog telnets", prompt);
			assertTrue(sog, sog.contains("Status of gateway (name=\"telnets\")"));
			assertTrue(sog, sog.contains("telnets   telnet.standard"));
			String xsog = type("xsog telnets", prompt);
			assertTrue(xsog, xsog.contains("<gateway name=\"telnets\" type=\"telnet.standard\">"));
			String lls = type("lls telnets", prompt);
			assertTrue(lls, lls.contains("Print license of gateway(telnets) !\n\ttype = \"telnet.standard\"\n\tuser = \"sp1\"\n"));
			assertEquals("send -g telnets -m Hi\nNo specified subscriber.\n" + prompt, type("send -g telnets -m Hi", prompt));
			out.write("send -g telnets -d 13900000000\r\nlg\r\n"); // two lines in one write: the second was left unread in the reader's buffer
			out.flush();
			// Since until drops \r, both echoed commands and their replies arrive joined with \n,
			// each followed by the prompt.
			assertEquals("send -g telnets -d 13900000000\nNo specified message content.\n" + prompt + "lg\nNo specified gateway.\n" + prompt,
				until("No specified gateway.\n" + prompt));

			// send hands the message to the gateway's transmit queue; the gateway shows it on this console
			String shown = type("send -g telnets -d 13900000000 -s BZ -m Hello", "End of message");
			assertTrue(shown, shown.contains("serviceType = \"BZ\""));
			assertTrue(shown, shown.contains("address = \"13900000000\""));
			assertTrue(shown, shown.contains("data = 0x48656c6c6f\n"));
			until(prompt);

			assertEquals("exit\n", type("exit", "exit\n"));
			// After exit the console closes the socket, so read returns -1 rather than timing out.
			assertEquals(-1, in.read());
		}
		finally
		{
			// The interrupt ends the pump either at its loop check or inside sleep; join then
			// waits up to 2 s for it.
			main.interrupt();
			main.join(2000);
			center.shutdown();
		}
	}

	@Test(timeout = 20000)
	public void shutdownStopsSingleCenterMain() throws Exception
	{
		int port = Centers.freePort();
		File config = Centers.write(dir.getRoot(), Centers.gateway("telnetd", "telnet.standard", "accepter.socket", Centers.local(port))
			.replace("<license", "<miscellaneas><default/></miscellaneas><license")); // shutdown is permitted on the default gateway only
		// Saved so finally can restore stdin, the working directory and the security manager, all
		// of which are replaced for the whole JVM.
		InputStream stdin = System.in;
		String cwd = System.getProperty("user.dir");
		SecurityManager security = System.getSecurityManager();
		BlockingQueue<String> exit = new LinkedBlockingQueue<>();
		Thread main = new Thread(() -> {
			try { SingleCenter.main(new String[] {config.getPath()}); } catch (SecurityException e) { exit.add(e.getMessage()); }
		});
		main.setDaemon(true);
		try
		{
			System.setIn(new ByteArrayInputStream(new byte[0])); // no console command
			System.setProperty("user.dir", dir.getRoot().getPath());
			System.setSecurityManager(new SecurityManager() { // main ends in System.exit(0)
				public void checkPermission(Permission permission) {}
				public void checkExit(int status) { throw new SecurityException("exit " + status); }
			});
			main.start();
			Socket socket = null;
			// Retries the connect every 50 ms until main's listener is up; past 8 s the last
			// ConnectException is rethrown.
			for (long end = System.currentTimeMillis() + 8000; socket == null; Thread.sleep(50))
			{
				try { socket = new Socket("127.0.0.1", port); } catch (ConnectException e) { if (System.currentTimeMillis() > end) throw e; }
			}
			try (Socket console = socket)
			{
				login(console, "telnetd");
				assertTrue(type("shutdown", "lost !\n").contains("System begin shutdown and connection was lost !"));
			}
			// poll waits up to 8 s for the message the main thread queued on catching the
			// SecurityException; null means main never reached System.exit.
			assertEquals("SingleCenter.main ended as on exit", "exit 0", exit.poll(8, TimeUnit.SECONDS));
		}
		finally
		{
			System.setSecurityManager(security);
			System.setIn(stdin);
			System.setProperty("user.dir", cwd);
			// Resets SimpleCenter's static terminated flag to false so later tests in the same JVM
			// do not see it set.
			Field terminated = SimpleCenter.class.getDeclaredField("terminated");
			terminated.setAccessible(true);
			terminated.setBoolean(null, false);
		}
	}
}
