/*
 * Each performProcess call takes at most one message from the transmit queue and writes its MMS
 * multipart body to the message id plus .dat in the gateway directory, after setting the header's
 * message type to 132. Filters run first, and a forbidden message that wants a report goes to the
 * receive queue as a FORBIDN report instead. Returns true when there is nothing to do or the
 * message is handled. Returns false on a missing id or directory, an id that resolves outside the
 * directory, or any exception.
 */
package com.zalrelia.gateway.jsp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeStamp;
import com.zalrelia.message.Message3;
import com.zalrelia.message.mms.MmsMessage;
import com.zalrelia.message.mms.MmsMultipartBody;

import java.io.File;
import java.io.FileOutputStream;

/**
 * MM1 JSP gateway.
 */

public class Mm1JspGateway extends JspGateway
{
	public Mm1JspGateway(String name)
	{
		super(218170112, name);
	}

	protected boolean performProcess()
	{
		try
		{
			// Room in the receive queue is required because forbidden reports are placed there.
			if (hasTransmitMessages() == false || canAddReceiveMessage() == false) return true;

			Message3 message = pollTransmitMessage();
			if (message == null)
			{
				SimpleLogger.log("MM1JSPGateway(" + getName2() + ").process : " + "message is null !", -9223372019674906624L);
				return true;
			}

			if (hasFilters() && isForbiddenMessage(message))
			{
				if (message.isReportNeeded() == false) return true;

				message.setReport(true);
				message.setDeliveryStatus("FORBIDN");
				message.setReportTime(new TimeStamp().toCompactString());

				addReceiveMessage(message);
				return true;
			}

			String id = message.getMessageId();
			if (id == null || id.length() <= 0)
			{
				SimpleLogger.log("MM1JSPGateway(" + getName2() + ").process : " + "message id is null !", -9223372019674906624L);
				return false;
			}

			File directory = getDirectory();
			if (directory == null)
			{
				SimpleLogger.log("MM1JSPGateway(" + getName2() + ").process : " + "directory is null !", -9223372019674906624L);
				return false;
			}

			MmsMultipartBody mmBody = message.getMmsBody();
			MmsMessage mmsMessage = (MmsMessage)mmBody.getHeader();
			// A body without a header gets a new one attached so the message type can be set.
			if (mmsMessage == null)
			{
				mmsMessage = (MmsMessage)mmBody.createHeader();
				mmBody.setHeader(mmsMessage);
			}
			mmsMessage.setMessageType(132);

			File file = new File(directory, id + ".dat");
			// The trailing separator makes the prefix test exact. With directory /data/gw, id ../x
			// resolves to /data/x.dat and id ../gw2/x resolves to /data/gw2/x.dat. Neither starts
			// with /data/gw/, so both are rejected, although the second would pass without the
			// added separator.
			String base = directory.getCanonicalPath();
			if (base.endsWith(File.separator) == false) base += File.separator;
			if (file.getCanonicalPath().startsWith(base) == false)
			{
				SimpleLogger.log("MM1JSPGateway(" + getName2() + ").process : " + "message id is invalid !", -9223372019674906624L);
				return false;
			}

			FileOutputStream fos = new FileOutputStream(file);
			mmBody.writeTo(fos);
			fos.close();

			notifyListeners("<<<<<<<<", "message(" + id + ") saved");

			return true;
		}
		catch(Exception exception)
		{
			SimpleLogger.logException(exception, -9223372019674906624L);
			SimpleLogger.log("MM1JSPGateway(" + getName2() + ").process : " + exception.getMessage(), -9223372019674906624L);
		}
		SimpleLogger.log("MM1JSPGateway(" + getName2() + ").process : " + "unexpected exit !", -9223372019674906624L);

		return false;
	}
}
