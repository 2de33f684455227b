/*
 * Tests the http.file gateway. A multipart upload is first parsed into a Message3, then sent by a
 * SingleCenter client to a Centers.Receiver server on a loopback port, where the file part is
 * checked. Both centres get the same peer path and function. The finally block shuts the client
 * down before the server.
 */
package com.zalrelia.gateway.http;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.message.Message3;
import com.zalrelia.message.http.HttpMultipartHeader;
import com.zalrelia.packet.http.HttpPacket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The HTTP packet gateway http.file (a SoapGateway): a file uploaded by the client gateway reaches the server gateway. */
public class HttpPacketJobTest
{
	@Rule public TemporaryFolder serverDir = new TemporaryFolder();
	@Rule public TemporaryFolder clientDir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	@Test(timeout = 20000)
	public void fileClientUploadReachesServer() throws Exception
	{
		// the message of an upload, read as http.file reads one (FileGateway.toMessage)
		HttpPacket upload = new HttpPacket();
		// The body below uses the same boundary, XyZ, for its delimiters.
		upload.addHeader("Content-Type", "multipart/form-data; boundary=XyZ");
		// One part, file hello.txt. The CRLF before the closing --XyZ-- belongs to the delimiter,
		// so the expected data is "Hello file one" with only its own newline.
		upload.setBody(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"hello.txt\"\r\n"
			+ "Content-Type: text/plain\r\n\r\nHello file one\n\r\n--XyZ--\r\n").getBytes());
		Message3 message = new Message3();
		message.getHttpContent().readPacket(upload);

		int port = Centers.freePort();
		// Both the server's and the client's peer get this path and function.
		String peer = "<path>/sms</path><function>submit</function></peer>";
		Centers.Receiver server = Centers.start(new Centers.Receiver(), serverDir.getRoot(),
			Centers.gateway("files", "http.file", "accepter.socket", Centers.local(port)).replace("</peer>", peer));
		SingleCenter client = Centers.start(new SingleCenter(), clientDir.getRoot(),
			Centers.gateway("filec", "http.file", "connecter.socket", Centers.remote(port)).replace("</peer>", peer));
		try
		{
			client.sendMessage(message);
			Message3 received = server.await(8000, server, client);
			assertNotNull("server received the upload", received);
			assertEquals(1, received.getHttpContent().getPartCount());
			// The part header is cast to HttpMultipartHeader to read the filename given in its
			// Content-Disposition.
			HttpMultipartHeader part = (HttpMultipartHeader) received.getHttpContent().getPart(0).getHeader();
			assertEquals("hello.txt", part.getFileName());
			assertEquals("the part crosses byte for byte", "Hello file one\n", new String(received.getHttpContent().getPart(0).getData()));
		}
		finally
		{
			client.shutdown();
			server.shutdown();
		}
	}
}
