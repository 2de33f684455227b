/*
 * A multipart part whose header and child parts are created as MM7 types, so nested parts also
 * keep the start parameter.
 */
package com.zalrelia.message.mm7;

import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartHeader;
import com.zalrelia.message.http.HttpMultipart;

import java.io.PrintWriter;

public class MM7Multipart
	extends HttpMultipart
{
public MM7Multipart(Message3 message)
{
	super(message);
}
public MultipartHeader createHeader()
{
	return new MM7MultipartHeader(getMessage());
	}
/**
 * Each child part is built on this part's message.
 */
public Multipart createPart()
{
	return new MM7Multipart(getMessage());
}
//====================================================================
// dehug
//====================================================================
public void dump(PrintWriter pw)
{
	pw.println("MM7Multipart.dump : dump MM7 multipart !");
	dumpMultipart(pw, this);
	}
}
