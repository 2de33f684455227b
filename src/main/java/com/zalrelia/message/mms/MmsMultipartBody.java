/*
 * Connects the MMS header entry with its parts. parse creates an MmsMessage header when none is
 * set, lets it read the header fields and the part count, then parses that many MmsMultipart parts
 * from the same stream. writeTo writes the header and then each stored part, in order.
 */
package com.zalrelia.message.mms;

import com.zalrelia.BannerUtil;
import com.zalrelia.message.Message3;
import com.zalrelia.message.Multipart;
import com.zalrelia.message.MultipartBody;
import com.zalrelia.message.MultipartHeader;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class MmsMultipartBody extends MultipartBody {
	public MmsMultipartBody(Message3 message3) {
		super(message3);
	}
	public MultipartHeader createHeader() {
		return new MmsMessage(getOwner());
	}
	public Multipart createPart() {
		return new MmsMultipart(getOwner());
	}
	public void parse(InputStream is) throws java.io.IOException {
		MmsMessage message = (MmsMessage)getHeader();
		if (message == null) {
			message = (MmsMessage)createHeader();
			setHeader(message);
		}
		message.readRaw(is);
		// The loop bound is the count that readRaw stored, and each part consumes its own bytes
		// before the next one is read.
		for (int i=0; i<message.getCount(); i++) {
			Multipart part = createPart();
			part.parse(is);
			addPart(part);
		}
	}
	public void writeTo(OutputStream os) throws java.io.IOException {
		MmsMessage message = (MmsMessage)getHeader();
		if (message == null) {
			message = (MmsMessage)createHeader();
			setHeader(message);
		}
		message.writeRaw(os);
		int count = getPartCount();
		for (int i=0; i<count; i++) {
			// Each stored part must be an MmsMultipart, or this cast fails.
			MmsMultipart part = (MmsMultipart)getPart(i);
			part.writeTo(os);
		}
	}
	public void dump(PrintWriter pw) {
		BannerUtil.printTitleBox(pw, "MMSMultipartBody");
		MultipartBody.dump(pw, this);
	}
}
