/*
 * POST response that defaults Content-Type to XML with a gb2312 charset before the inherited
 * beforeWrite runs. A Content-Type already set by the caller is kept.
 */
package com.zalrelia.packet.http;

import com.zalrelia.packet.PacketFormatException;

public class HttpXmlPostResponse extends HttpResponse
{
	/**
	 * constructor
	 */
	public HttpXmlPostResponse(int sequence) {
		super(-2147483645, sequence);
	}

	/**
	 * constructor
	 */
	public HttpXmlPostResponse(HttpPacket packet) {
		super(packet);
		version = -2147483645;
	}

	public void beforeWrite() throws PacketFormatException{
		if(!containsHeader("Content-Type")){
			addHeader("Content-Type","text/xml; charset=\"gb2312\";");
		}
		super.beforeWrite();
	}
}
