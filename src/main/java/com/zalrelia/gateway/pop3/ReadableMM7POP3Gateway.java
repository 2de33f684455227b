/*
 * A POP3 gateway variant that stores MM7 messages as MIME files and reads them back on its own.
 * Saving swaps the source and destination peers to MimeAddress form on the message and writes the
 * MM7 body through the mixed-body converter. Loading parses the file into a new message, gives it
 * an id from recentId in hex, converts the peers back to PeerAddress and fills the MM7 body with
 * the related-body converter. Loading does not go through the parent's loadMessage. A failure in
 * either direction is logged and reported as false or null.
 */
package com.zalrelia.gateway.pop3;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.message.Message3;
import com.zalrelia.message.PeerAddress;
import com.zalrelia.message.converter.MessageHeaderConverter;
import com.zalrelia.message.converter.MultipartConverter;
import com.zalrelia.message.mime.MimeAddress;
import com.zalrelia.message.mime.MimeBody;
import com.zalrelia.message.mm7.MM7MultipartBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ReadableMM7POP3Gateway extends POP3Gateway {
	public ReadableMM7POP3Gateway(String name) {
		super(134283521, name);
	}

	/**
	 * Returns true once the MIME body is written. On any exception it returns false, and peers
	 * already converted stay in MIME form on the message.
	 */
	protected boolean saveMessage(Message3 message, File file) {
		try {
			PeerAddress sa = message.getSourcePeer();
			MimeAddress ma = new MimeAddress();
			MessageHeaderConverter.toMimeHeaders(sa, ma);
			message.setSourcePeer(ma);

			for (int i = 0; i < message.getDestinationCount(); i++) {
				PeerAddress da = message.getDestinationPeer(i);
				ma = new MimeAddress();
				MessageHeaderConverter.toMimeHeaders(da, ma);
				message.setDestinationPeer(i, ma);
			}

			MM7MultipartBody mm7MultipartBody = message.getMm7Content();
			MimeBody mixedBody = new MimeBody(message); 
			// Writes with the mixed conversion, while loadMessage reads back with fromMimeRelated,
			// so the two directions use different converters.
			MultipartConverter.toMimeMixed(mm7MultipartBody ,mixedBody );

			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			mixedBody.writeTo(bos);

			// Closing the buffered stream first flushes its buffer into the file before the file
			// stream closes.
			bos.close();
			fos.close();

			return true;
		}
		catch (Exception e) {
			String a = "ReadableMM7POP3Gateway(" + getName2() + ")";

			SimpleLogger.log(a + ".saveMessage : " + e.getMessage(), -9223372019674906624L);
			SimpleLogger.log(a + ".saveMessage : " + "unexpected exit !", -9223372019674906624L);
		}

		return false;
	}

	/**
	 * Returns null on any failure, such as a missing file, a parse error or a peer that is not a
	 * MimeAddress.
	 */
	protected Message3 loadMessage(File file, long recentId) {
		try {
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);

			Message3 message = new Message3();

			// The parsed MIME content supplies the source and destination peers that are converted
			// below.
			message.getMimeContent().parse(bis);

			bis.close();
			fis.close();

			// The message id comes from recentId in hex, not from anything stored in the file.
			message.setMessageId(HexUtil.toHex(recentId));

			MimeAddress ma = (MimeAddress)message.getSourcePeer(); 
			PeerAddress sa = new PeerAddress();
			MessageHeaderConverter.fromMimeHeaders(ma, sa);
			message.setSourcePeer(sa);

			for (int i = 0; i < message.getDestinationCount(); i++) {
				ma = (MimeAddress)message.getDestinationPeer(i);
				sa = new PeerAddress();
				MessageHeaderConverter.fromMimeHeaders(ma, sa);
				message.setDestinationPeer(i, sa);
			}

			MimeBody mixedBody = message.getMimeContent(); 
			MM7MultipartBody mm7MultipartBody = message.getMm7Content();
			// Rebuilds the MM7 body from the parsed MIME content after the peers have been
			// converted.
			MultipartConverter.fromMimeRelated(mixedBody , mm7MultipartBody );

			return message;
		}
		catch (Exception e) {
			String a = "ReadableMM7POP3Gateway(" + getName2() + ")";

			SimpleLogger.log(a + ".loadMessage : " + e.getMessage(), -9223372019674906624L);
			SimpleLogger.log(a + ".loadMessage : " + "unexpected exit !", -9223372019674906624L);
		}

		return null;
	}
}
