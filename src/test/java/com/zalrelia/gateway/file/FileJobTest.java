package com.zalrelia.gateway.file;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file assistants: a CMPP client on a connecter.file sends two submits to a CMPP server on an accepter.file. */
public class FileJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();
	@Rule public TemporaryFolder link = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/** the Centers gateway on the file name of the link folder */
	private String gateway(String name, String assistant, String file)
	{
		// The replaced text must match exactly what Centers.gateway writes for an empty socket.
		return Centers.gateway(name, "cmpp.standard", assistant, "").replace("<socket stream=\"true\" timeout=\"15\"></socket>",
			"<file directory=\"" + link.getRoot() + "\">" + file + "</file>");
	}

	@Test(timeout = 30000)
	public void cmppSubmitsMoveThroughFiles() throws Exception
	{
		// each side reads NAME.in and appends to NAME.out: the server's files are the client's, crossed
		Files.createSymbolicLink(Paths.get(link.getRoot().getPath(), "server.in"), Paths.get("client.out"));
		Files.createSymbolicLink(Paths.get(link.getRoot().getPath(), "server.out"), Paths.get("client.in"));
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(), gateway("cmpps", "accepter.file", "server"));
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(), gateway("cmppc", "connecter.file", "client"));
		Method cmppSubmit = SingleCenter.class.getDeclaredMethod("sendCmppSubmit"); // the console's cmpp_submit
		cmppSubmit.setAccessible(true);
		try
		{
			assertTrue("client session logged in", Centers.loggedIn(client, 8000));
			// A second submit shows the files still carry messages after the first one.
			for (int i = 0; i < 2; i++)
			{
				cmppSubmit.invoke(client);
				Message3 message = server.await(8000, server, client);
				assertNotNull("server received submit " + i, message);
				assertEquals("Hello World !", new String(message.getSmsContent().getData()));
			}
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}
}
