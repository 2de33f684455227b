/*
 * Response carrying the POST response code. The copy constructor forces that code regardless of
 * what the source packet held.
 */
package com.zalrelia.packet.http;

public class HttpPostResponse extends HttpResponse
{
	/**
	 * constructor
	 */
	public HttpPostResponse(int sequence) {
		super(-2147483645, sequence);
	}

	/**
	 * constructor
	 */
	public HttpPostResponse(HttpPacket packet) {
		super(packet);
		version = -2147483645;
	}
}
