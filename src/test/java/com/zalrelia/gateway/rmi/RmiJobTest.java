/*
 * Starts two rmi.standard gateways on a free local port: a server that accepts and a client that
 * connects. startBoth waits until the client has logged in, and every test calls stopBoth in a
 * finally block. One test calls the console's private sendCmppSubmit on the client through
 * reflection and checks the message the server receives. The other uses the invoke target the
 * client learned at login: a failing operation must come back as a fault that is not a timeout,
 * and five countGateways calls must each return 1 while a thread keeps requesting garbage
 * collection.
 */
package com.zalrelia.gateway.rmi;

import static org.junit.Assert.*;

import com.zalrelia.BaseMessage;
import com.zalrelia.StreamUtil;
import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.invoke.CompositeInvoker;
import com.zalrelia.invoke.Invocation;
import com.zalrelia.invoke.ServiceInvokable;
import com.zalrelia.message.Message3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** RMI gateways: a server and a client SingleCenter of rmi.standard; a message crosses, and a remote management call is answered. */
public class RmiJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/**
	 * Both fields stay null until startBoth assigns them, so stopBoth shuts down only the centers
	 * that were started.
	 */
	private Centers.Receiver server;
	private SingleCenter client;

	private void startBoth() throws Exception
	{
		int port = Centers.freePort();
		server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("rmis", "rmi.standard", "accepter.socket", Centers.local(port)));
		client = Centers.start(new SingleCenter(), clientDir.getRoot(),
			Centers.gateway("rmic", "rmi.standard", "connecter.socket", Centers.remote(port)));
		// Sending or invoking before login completes would find no session, so the test stops here
		// if login does not happen within 8000 ms.
		assertTrue("client session logged in", Centers.loggedIn(client, 8000));
	}

	private void stopBoth()
	{
		if (client != null) client.shutdown();
		if (server != null) server.shutdown();
	}

	@Test(timeout = 20000)
	public void clientSubmitReachesServer() throws Exception
	{
		// The private method is looked up before any center starts, so a missing method fails the
		// test without leaving servers running.
		Method cmppSubmit = SingleCenter.class.getDeclaredMethod("sendCmppSubmit"); // the console's cmpp_submit
		cmppSubmit.setAccessible(true);
		try
		{
			startBoth();
			cmppSubmit.invoke(client);
			Message3 message = server.await(8000, server, client);
			assertNotNull("server received the message", message);
			assertEquals("Hello World !", new String(message.getSmsContent().getData()));
			assertEquals(1, message.getDestinationCount());
			assertEquals("13900000000", message.getDestinationPeerName(0));
		}
		finally
		{
			stopBoth();
		}
	}

	/** an invocation of operation as it is read off the wire (Invocation has no setter of its operation) */
	private static Invocation invocation(String operation) throws Exception
	{
		// Writes the fields in the order Invocation.readFrom reads them back: an empty
		// BaseMessage, an int 0, a null value, the operation, false, and a null value. Changing
		// this order breaks readFrom.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		new BaseMessage().writeTo(out);
		out.writeInt(0);
		StreamUtil.writeTypedValue(out, null);
		StreamUtil.writeTypedValue(out, operation);
		out.writeBoolean(false);
		StreamUtil.writeTypedValue(out, null);
		out.close();
		Invocation invocation = new Invocation();
		invocation.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return invocation;
	}

	@Test(timeout = 20000)
	public void remoteCallAnsweredBySystemInvoker() throws Exception
	{
		Thread collector = new Thread(() -> { while (!Thread.interrupted()) System.gc(); }); // a collection may come between answer and read
		try
		{
			startBoth();
			// The client learns this target from the server at login; it is null if the server's
			// center was not named.
			CompositeInvoker target = ((RmiGateway) client.getGateway()).getInvokeTarget();
			assertNotNull("the server's center named at login", target);
			assertEquals(((RmiGateway) server.getGateway()).getInvoker().getName3(), target.getName3());
			try
			{
				target.invoke(invocation("noSuchOperation"));
				fail("a call the server fails is reported to the caller");
			}
			catch (ServiceInvokable fault)
			{
				// Any message other than "call timeout" shows that the server's failure answer
				// reached the caller, rather than the call waiting out its timeout.
				assertNotEquals("call timeout", fault.getMessage());
			}
			// setDaemon must be called before start, which throws if the thread is already alive.
			// As a daemon, the collector cannot keep the JVM running if it is never interrupted.
			collector.setDaemon(true);
			collector.start();
			// Five calls made while collections run keep checking that each answer is read back;
			// the server holds one gateway, hence a value of 1.
			for (int i = 0; i < 5; i++)
			{
				Invocation call = invocation("countGateways");
				assertTrue(target.invoke(call)); // throws ServiceInvokable("call timeout") when no answer is read
				assertEquals(Integer.valueOf(1), call.getValue());
			}
		}
		finally
		{
			// The interrupt ends the collector's loop before the centers shut down.
			collector.interrupt();
			stopBoth();
		}
	}
}
