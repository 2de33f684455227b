/*
 * Maps MMS PDU header objects from the packet layer onto the Message3 that owns this entry. Each
 * setter stores a header either in a Message3 field or in a named property, and each getter
 * rebuilds the header object from that stored value. Most getters return null when the stored
 * value is empty or not recognized. setHeader and getHeader dispatch by assigned number 1 to 24 to
 * these pairs. readRaw reads header fields from a stream and then the part count. writeRaw writes
 * the message type, transaction id and version, then only the headers that its switches list for
 * the message type code.
 */
package com.zalrelia.message.mms;

import com.zalrelia.CharFilter;
import com.zalrelia.NumberUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.TimeStamp2;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MultipartEntry;
import com.zalrelia.packet.mms.AssignedValue;
import com.zalrelia.packet.mms.Bcc;
import com.zalrelia.packet.mms.Cc;
import com.zalrelia.packet.mms.ContentLocation;
import com.zalrelia.packet.mms.ContentType;
import com.zalrelia.packet.mms.Date2;
import com.zalrelia.packet.mms.DeliveryReport;
import com.zalrelia.packet.mms.DeliveryTime;
import com.zalrelia.packet.mms.Expiry;
import com.zalrelia.packet.mms.Extension;
import com.zalrelia.packet.mms.From;
import com.zalrelia.packet.mms.MessageClass;
import com.zalrelia.packet.mms.MessageId;
import com.zalrelia.packet.mms.MessageSize;
import com.zalrelia.packet.mms.MessageType;
import com.zalrelia.packet.mms.MmsVersion;
import com.zalrelia.packet.mms.Priority;
import com.zalrelia.packet.mms.ReadReply;
import com.zalrelia.packet.mms.ReportAllowed;
import com.zalrelia.packet.mms.ResponseStatus;
import com.zalrelia.packet.mms.ResponseText;
import com.zalrelia.packet.mms.SenderVisibility;
import com.zalrelia.packet.mms.Status;
import com.zalrelia.packet.mms.Subject;
import com.zalrelia.packet.mms.To;
import com.zalrelia.packet.mms.TransactionId;
import com.zalrelia.packet.wap.MediaTypes;
import com.zalrelia.packet.wap.MessageClassValue;
import com.zalrelia.packet.wap.MessageStatusValue;
import com.zalrelia.packet.wap.MessageTypes;
import com.zalrelia.packet.wap.ResponseStatusValue;
import com.zalrelia.packet.wap.UintVar;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Serves as the header entry of an MMS multipart body. The part count is kept through
 * MultipartEntry's setCount and getCount, which readRaw fills and writeRaw emits.
 */
public class MmsMessage extends MultipartEntry {

	public MmsMessage(com.zalrelia.message.Message3 message3) {
		super(message3);
	}

	/**
	 * the message which owns this entry
	 */
	public Message3 getMessage2() {
		return getMessage();
	}

	/**
	 * X-Mms-Message-Type
	 */
	public void setMessageType(MessageType value) {
		// The type is stored on Message3 as a name, not a code. MessageTypes converts between the
		// two in both directions.
		getMessage2().setMessageType(MessageTypes.getMessageTypeName(value.getMessageType()));
	}
	public void setMessageType(int value) {
		getMessage2().setMessageType(MessageTypes.getMessageTypeName(value));
	}
	/**
	 * Returns null when no type name is stored, or when MessageTypes gives the name a code it does
	 * not recognize. writeRaw throws an IOException in either case, so a message type must be set
	 * before writing.
	 */
	public MessageType getMessageType() {
		String type = getMessage2().getMessageType();
		if (type != null && type.length() > 0) {
			int typeCode = MessageTypes.getMessageTypeCode(type);
			if (!MessageTypes.isKnownMessageType(typeCode)) {
				return null;
			}
			MessageType typeValue = new MessageType();
			typeValue.setMessageType(typeCode);
			return typeValue;
		}
		return null;
	}

	/**
	 * X-Mms-Transaction-Id
	 */
	public void setTransactionId(TransactionId value) {
		// The transaction id is kept as the Message3 correlation id. The getter returns null when
		// that id is empty.
		getMessage2().setCorrelationId(value.getText());
	}
	public void setTransactionId(String value) {
		getMessage2().setCorrelationId(value);
	}
	public TransactionId getTransactionId() {
		String tranId = getMessage2().getCorrelationId();
		if (tranId != null && tranId.length() > 0) {
			TransactionId tranIdValue = new TransactionId();
			tranIdValue.setText(tranId);
			return tranIdValue;
		}
		return null;
	}

	/**
	 * X-Mms-MMS-Version
	 */
	public void setMmsVersion(MmsVersion value) {
		getMessage2().setVersion(Integer.toString(value.getValue()));
	}
	public void setMmsVersion(int value) {
		getMessage2().setVersion(Integer.toString(value));
	}
	/**
	 * Unlike most getters here, this one always returns an object, even when no version was
	 * stored. The stored string is turned back into a number with NumberUtil.parseInt.
	 */
	public MmsVersion getMmsVersion() {
		String priority = getMessage2().getVersion();
		MmsVersion priorityValue = new MmsVersion();
		priorityValue.setValue(NumberUtil.parseInt(priority));
		return priorityValue;
	}

	/**
	 * Date
	 */
	public void setDate(Date2 value) {
		// Date2 holds seconds and TimeStamp2 holds milliseconds. The value is widened to long
		// before multiplying, because 1,000,000,000 s × 1000 would overflow an int.
		getMessage2().setDate(new TimeStamp2((long) value.getInt() * 1000));
	}
	public void setDate(TimeStamp2 value) {
		getMessage2().setDate(value);
	}
	public Date2 getDate() {
		TimeStamp2 date = getMessage2().getDate();
		if (date != null) {
			Date2 dateValue = new Date2();
			// Milliseconds are divided down to whole seconds and any remainder is dropped; for
			// example, 1,500 ms becomes 1.
			dateValue.setInt((int) (date.getTimeInMillis() / 1000));
			return dateValue;
		}
		return null;
	}

	/**
	 * From
	 */
	public void setFrom(From address) {
		// Only a From with address type 128 is stored, and its text is split by MmsContentType.
		// Any other type leaves the source peer unchanged.
		if (address.getAddressType() == 128) {
			MmsContentType mmsAddress = new MmsContentType();
			mmsAddress.assignAddress(address.getText());
			getMessage2().setSourcePeer(mmsAddress);
		}
	}
	public From getFrom() {
		From mmsFrom = new From();
		String from = getMessage2().getSourcePeerName();
		if (from != null && from.length() > 0) {
			mmsFrom.setText(from);
		} else {
			// When no source peer name is stored, the result carries address type 129 and no text,
			// instead of being null.
			mmsFrom.setAddressType(129);
		}
		return mmsFrom;
	}

	/**
	 * To
	 */
	public void addTo(To address) {
		// Each To is appended as another destination peer. Repeated calls add to the list rather
		// than replace it.
		MmsContentType mmsAddress = new MmsContentType();
		mmsAddress.assignAddress(address.getText());
		getMessage2().addDestinationPeer(mmsAddress);
	}

	/**
	 * Cc
	 */
	public void addCc( Cc address) {
		MmsContentType mmsAddress = new MmsContentType();
		mmsAddress.assignAddress(address.getText());
		getMessage2().addDestinationPeer(mmsAddress);
		// Cc addresses are also recorded in the "Cc" property, joined with ';'; for example,
		// adding "a" and then "b" leaves "a;b". getTo uses this property to leave copies out, and
		// getCc splits it back into addresses.
		String cc = getMessage2().getProperty("Cc", (String)null);
		getMessage2().setProperty("Cc", (cc == null || cc.length() == 0)
				? address.getText() : cc + ";" + address.getText());
	}

	/**
	 * Bcc
	 */
	public void addBcc( Bcc address) {
		MmsContentType mmsAddress = new MmsContentType();
		mmsAddress.assignAddress(address.getText());
		getMessage2().addDestinationPeer(mmsAddress);
		// The same ';'-joined bookkeeping is kept under "Bcc", and getTo and getBcc read it.
		String bcc = getMessage2().getProperty("Bcc", (String)null);
		getMessage2().setProperty("Bcc", (bcc == null || bcc.length() == 0)
				? address.getText() : bcc + ";" + address.getText());
	}

	/**
	 * Subject
	 */
	public void setSubject(Subject value) {
		getMessage2().setSubject(value.getText());
	}
	public void setSubject(String value) {
		getMessage2().setSubject(value);
	}
	public Subject getSubject() {
		String subject = getMessage2().getSubject();
		if (subject != null && subject.length() > 0) {
			Subject subjectValue = new Subject();
			// Charset code 106 is paired with UTF-8 bytes. If encoding to UTF8 throws, the
			// platform default encoding is used instead.
			subjectValue.setCharset(106);
			try {
				subjectValue.setBytes(subject.getBytes("UTF8"));
			} catch (Exception e) {
				subjectValue.setBytes(subject.getBytes());
			}
			return subjectValue;
		}
		return null;
	}

	/**
	 * X-Mms-Message-Class
	 */
	public void setMessageClass(MessageClass value) {
		int msgClass = value.getMessageClass();
		// A class code that MessageClassValue recognizes is stored by its name. Any other class is
		// stored as the header's raw text.
		if (MessageClassValue.isValidClass(msgClass)) {
			getMessage2().setProperty("X-Mms-Message-Class",
					MessageClassValue.className(msgClass));
		} else {
			getMessage2().setProperty("X-Mms-Message-Class",
					value.getText());
		}
	}
	public MessageClass getMessageClass() {
		String className = getMessage2().getProperty(
				"X-Mms-Message-Class", (String)null);
		if (className != null && className.length() > 0) {
			MessageClass classValue = new MessageClass();
			// The stored name is mapped back to a code. A name with no recognized code is returned
			// as raw bytes, so a custom class text is kept.
			int classCode = MessageClassValue.classCode(className);
			if (MessageClassValue.isValidClass(classCode)) {
				classValue.setMessageClass(classCode);
			} else {
				classValue.setBytes(className.getBytes());
			}
			return classValue;
		}
		return null;
	}

	/**
	 * X-Mms-Expiry
	 */
	public void setExpiry(Expiry value) {
		TimeStamp2 scheduleTime = value.getTime();
		// A header without a time leaves the stored valid time untouched. Otherwise the time is
		// kept as TimeStamp2's formatted string.
		if (scheduleTime != null) {
			getMessage2().setValidTime(scheduleTime.format());
		}
	}
	public Expiry getExpiry() {
		String value = getMessage2().getValidTime();
		if (value != null && value.length() > 0) {
			Expiry timeValue = new Expiry();
			TimeStamp2 scheduleTime = new TimeStamp2();
			// The stored string is parsed back into a TimeStamp2 and given as whole seconds
			// (milliseconds / 1000).
			scheduleTime.parse(value);
			timeValue.setSeconds((int) (scheduleTime.getTimeInMillis() / 1000));
			return timeValue;
		}
		return null;
	}

	/**
	 * X-Mms-Delivery-Time
	 */
	public void setDeliveryTime(DeliveryTime value) {
		// The delivery time uses Message3's schedule time, with the same string format and null
		// handling as the expiry.
		TimeStamp2 scheduleTime = value.getTime();
		if (scheduleTime != null) {
			getMessage2().setScheduleTime(scheduleTime.format());
		}
	}
	public DeliveryTime getDeliveryTime() {
		String value = getMessage2().getScheduleTime();
		if (value != null && value.length() > 0) {
			DeliveryTime timeValue = new DeliveryTime();
			TimeStamp2 scheduleTime = new TimeStamp2();
			scheduleTime.parse(value);
			timeValue.setSeconds((int) (scheduleTime.getTimeInMillis() / 1000));
			return timeValue;
		}
		return null;
	}

	/**
	 * X-Mms-Priority
	 */
	public void setPriority(Priority value) {
		int status = value.getPriority();
		// The priority is accepted only if ResponseStatusValue.isResponseStatus allows it, and it
		// is stored offset by 128; for example, 129 is stored as 1.
		if (ResponseStatusValue.isResponseStatus(status)) {
			getMessage2().setPriority((status - 128));
		}
	}
	public Priority getPriority() {
		int status = getMessage2().getPriority();
		// The getter adds the 128 back, so a stored 1 becomes 129. If the sum fails the same
		// check, the getter returns null.
		status += 128;
		if (!ResponseStatusValue.isResponseStatus(status)) {
			return null;
		}
		Priority statusValue = new Priority();
		statusValue.setPriority(status);
		return statusValue;
	}

	/**
	 * X-Mms-Sender-Visibility
	 */
	public void setSenderVisibility(SenderVisibility value) {
		// Stored as a boolean property. When it is unset, the getter reads it as visible (true).
		getMessage2().setProperty("X-Mms-Sender-Visibility",
				value.isVisible());
	}
	public SenderVisibility getSenderVisibility() {
		SenderVisibility visibility = new SenderVisibility();
		visibility.setVisible(getMessage2().getBooleanProperty(
				"X-Mms-Sender-Visibility", true));
		return visibility;
	}

	/**
	 * X-Mms-Delivery-Report
	 */
	public void setDeliveryReport(DeliveryReport value) {
		// Maps to the Message3 report-needed flag. The getter always returns an object that
		// carries that flag.
		getMessage2().setReportNeeded(value.isDeliveryReport());
	}
	public DeliveryReport getDeliveryReport() {
		DeliveryReport rptValue = new DeliveryReport();
		rptValue.setDeliveryReport(getMessage2().isReportNeeded());
		return rptValue;
	}

	/**
	 * X-Mms-Read-Reply
	 */
	public void setReadReply(ReadReply value) {
		getMessage2().setProperty("X-Mms-Read-Reply",
				value.isReadReply());
	}
	public ReadReply getReadReply() {
		ReadReply replyValue = new ReadReply();
		replyValue.setReadReply(getMessage2().getBooleanProperty(
				"X-Mms-Read-Reply", false));
		return replyValue;
	}

	public void setContentType(ContentType value) {
		// The header's type name is stored as this entry's content id, and its parameter is stored
		// as the application type.
		setContentType(value.getContentType());
		setContentId(value.getTypeName());
		setApplicationType(value.getParameter());
	}
	/**
	 * Sets only the content type and the content id; the application type is left as it was.
	 */
	public void setEntry(String type, String parameter) {
		setContentType(type);
		setContentId(parameter);
	}
	public ContentType getMmsContentType( ) {
		String contentType = getContentType();
		if (contentType != null && contentType.length() > 0) {
			int contentCode = MediaTypes.getMediaTypeCode(contentType);
			// A content type that MediaTypes does not recognize is logged and gives null, and so
			// does an empty one. That leaves getHeader(4) without a value.
			if (!MediaTypes.isKnownMediaType(contentCode)) {
				SimpleLogger.log("MMSMultipartEntry.getMMSContentType : unrecognizable content-type !"
						, 2323857407723175936L);
				return null;
			}
			ContentType typeValue = new ContentType( );
			typeValue.setTypeCode(contentCode);
			// The application type becomes the type text and the content id becomes the parameter.
			// Each is copied only when it is non-empty.
			String name = getApplicationType();
			if (name != null && name.length() > 0) {
				typeValue.setTypeText(name);
			}
			String parameter = getContentId();
			if (parameter != null && parameter.length() > 0) {
				typeValue.setParameter(parameter);
			}
			return typeValue;
		}
		SimpleLogger.log("MMSMultipartEntry.getMMSContentType : null content-type !"
				, 2323857407723175936L);
		return null;
	}

	/**
	 * X-Mms-Response-Status
	 */
	public void setResponseStatus(ResponseStatus value) {
		// The response status is kept as the Message3 delivery result. The getter always returns
		// an object, even when no status was set.
		getMessage2().setDeliveryResult(value.getResponseStatus());
	}
	public void setResponseStatus(int value) {
		getMessage2().setDeliveryResult(value);
	}
	public ResponseStatus getResponseStatus() {
		ResponseStatus statusValue = new ResponseStatus();
		statusValue.setResponseStatus(getMessage2().getDeliveryResult());
		return statusValue;
	}

	/**
	 * X-Mms-Response-Text
	 */
	public void setResponseText(ResponseText value) {
		// The response text is kept as the Message3 report detail. The getter returns it as bytes
		// in the platform default charset.
		getMessage2().setReportDetail(value.getText());
	}
	public ResponseText getResponseText( ) {
		String respText = getMessage2().getReportDetail();
		if (respText != null && respText.length() > 0) {
			ResponseText textValue = new ResponseText();
			textValue.setBytes(respText.getBytes());
			return textValue;
		}
		return null;
	}

	/**
	 * X-Mms-Message-Id
	 */
	public void setMessageId(MessageId value) {
		// The message id is kept as plain text on Message3. The getter returns it as bytes in the
		// default charset, or null when empty.
		getMessage2().setMessageId(value.getText());
	}
	public void setMessageId(String value) {
		getMessage2().setMessageId(value);
	}
	public MessageId getMessageId() {
		String messageId = getMessage2().getMessageId();
		if (messageId != null && messageId.length() > 0) {
			MessageId idValue = new MessageId();
			idValue.setBytes(messageId.getBytes());
			return idValue;
		}
		return null;
	}

	/**
	 * X-Mms-Message-Size
	 */
	public void setMessageSize(MessageSize value) {
		getMessage2().setProperty("X-Mms-Message-Size",
				value.getInt());
	}
	public MessageSize getMessageSize() {
		// -1 is the marker for "not set", so a stored size of 0 is still returned as a valid
		// header.
		int size = getMessage2().getProperty("X-Mms-Message-Size", -1);
		if (size < 0) {
			return null;
		}
		MessageSize sizeValue = new MessageSize();
		sizeValue.setInt(size);
		return sizeValue;
	}

	/**
	 * X-Mms-Content-Location
	 */
	public void setContentLocation(ContentLocation value) {
		// The content location is kept as a named text property. The getter returns null when that
		// property is missing or empty.
		getMessage2().setProperty("X-Mms-Content-Location",
				value.getText());
	}
	public ContentLocation getContentLocation( ) {
		String location = getMessage2().getProperty(
				"X-Mms-Content-Location", (String)null);
		if (location != null && location.length() > 0) {
			ContentLocation locationValue = new ContentLocation();
			locationValue.setBytes(location.getBytes());
			return locationValue;
		}
		return null;
	}

	/**
	 * X-Mms-Status
	 */
	public void setStatus(Status value) {
		// The status is stored by its state name. The getter maps the name back to a code and
		// returns null when that code is not valid.
		getMessage2().setProperty("X-Mms-Status",
				MessageStatusValue.stateName(value.getStatus()));
	}
	public Status getStatus() {
		String state = getMessage2().getProperty(
				"X-Mms-Status", (String)null);
		if (state != null && state.length() > 0) {
			int stateCode = MessageStatusValue.stateCode(state);
			if (!MessageStatusValue.isValidState(stateCode)) {
				return null;
			}
			Status stateValue = new Status();
			stateValue.setStatus(stateCode);
			return stateValue;
		}
		return null;
	}

	/**
	 * X-Mms-Report-Allowed
	 */
	public void setReportAllowed(ReportAllowed value) {
		getMessage2().setProperty("X-Mms-Report-Allowed",
				value.isReportAllowed());
	}
	public ReportAllowed getReportAllowed() {
		ReportAllowed rptValue = new ReportAllowed();
		rptValue.setReportAllowed(getMessage2().getBooleanProperty(
				"X-Mms-Report-Allowed", true));
		return rptValue;
	}

	/**
	 * Dispatches by assigned number and casts the value to the matching header class; a value of
	 * the wrong class causes a ClassCastException. Numbers 1, 2 and 23 add an address, while the
	 * others replace the stored value. Unknown numbers are printed and ignored.
	 */
	public void setHeader(AssignedValue value) {
		switch (value.getAssignedNumber()) {
		case 1:
			addBcc((Bcc)value.getValue());
			break;
		case 2:
			addCc((Cc)value.getValue());
			break;
		case 3:
			setContentLocation((ContentLocation)value.getValue());
			break;
		case 4:
			setContentType((ContentType)value.getValue());
			break;
		case 5:
			setDate((Date2)value.getValue());
			break;
		case 6:
			setDeliveryReport((DeliveryReport)value.getValue());
			break;
		case 7:
			setDeliveryTime((DeliveryTime)value.getValue());
			break;
		case 8:
			setExpiry((Expiry)value.getValue());
			break;
		case 9:
			setFrom((From)value.getValue());
			break;
		case 10:
			setMessageClass((MessageClass)value.getValue());
			break;
		case 11:
			setMessageId((MessageId)value.getValue());
			break;
		case 12:
			setMessageType((MessageType)value.getValue());
			break;
		case 13:
			setMmsVersion((MmsVersion)value.getValue());
			break;
		case 14:
			setMessageSize((MessageSize)value.getValue());
			break;
		case 15:
			setPriority((Priority)value.getValue());
			break;
		case 16:
			setReadReply((ReadReply)value.getValue());
			break;
		case 17:
			setReportAllowed((ReportAllowed)value.getValue());
			break;
		case 18:
			setResponseStatus((ResponseStatus)value.getValue());
			break;
		case 19:
			setResponseText((ResponseText)value.getValue());
			break;
		case 20:
			setSenderVisibility((SenderVisibility)value.getValue());
			break;
		case 21:
			setStatus((Status)value.getValue());
			break;
		case 22:
			setSubject((Subject)value.getValue());
			break;
		case 23:
			addTo((To)value.getValue());
			break;
		case 24:
			setTransactionId((TransactionId)value.getValue());
			break;
		default:
			System.out.println(new StringBuffer("MMSMultipartyEntry.setMMSHeader : unrecognizable assigned number(")
					.append(value.getAssignedNumber())
					.append(")")
					.toString());
			break;
		}
	}
	/**
	 * Extension headers are consumed by readRaw but not stored; this method only prints a notice.
	 */
	public void setApplicationHeader(Extension value) {
		System.out.println("MMSMultipartyEntry.setMMSApplicationHeader : not supported !");
	}
	public To [] getTo() {
		int count = getMessage2().getDestinationCount();
		if (count <= 0) {
			// Returns null only when there are no destinations at all. If every destination is a
			// Cc or Bcc copy, the result is an empty array.
			return null;
		}
		// Cc and Bcc addresses are destinations too, but no To
		String copies = ";" + getMessage2().getProperty("Cc", "") + ";" + getMessage2().getProperty("Bcc", "") + ";";
		Vector $to = new Vector();
		for (int i=0; i<count; i++) {
			String address = getMessage2().getDestinationPeerName(i);
			if (copies.indexOf(";" + address + ";") >= 0) {
				continue;
			}
			To decodedTo = new To();
			decodedTo.setText(address);
			$to.addElement(decodedTo);
		}
		return (To[])$to.toArray(new To[$to.size()]);
	}
	public Cc [] getCc() {
		String cc = getMessage2().getProperty("Cc", (String)null);
		if (cc != null && cc.length() > 0) {
			// StringTokenizer skips empty tokens, so "a;;b" gives two Cc entries and no blank one.
			StringTokenizer tokens = new StringTokenizer(cc, ";");
			int count = tokens.countTokens();
			if (count <= 0) {
				return null;
			}
			Cc[] $cc = new Cc[count];
			for (int i=0; i<count; i++) {
				if (!tokens.hasMoreElements()) {
					break;
				}
				String address = (String)tokens.nextElement();
				Cc decodedCc = new Cc();
				decodedCc.setText(address);
				$cc[i] = decodedCc;
			}
			return $cc;
		}
		return null;
	}
	public Bcc [] getBcc( ) {
		String bcc = getMessage2().getProperty("Bcc", (String)null);
		if (bcc != null && bcc.length() > 0) {
			// Splits the "Bcc" property exactly as getCc splits "Cc".
			StringTokenizer tokens = new StringTokenizer(bcc, ";");
			int count = tokens.countTokens();
			if (count <= 0) {
				return null;
			}
			Bcc[] $bcc = new Bcc[count];
			for (int i=0; i<count; i++) {
				if (!tokens.hasMoreElements()) {
					break;
				}
				String address = (String)tokens.nextElement();
				Bcc decodedCc = new Bcc();
				decodedCc.setText(address);
				$bcc[i] = decodedCc;
			}
			return $bcc;
		}
		return null;
	}

	/**
	 * Builds an AssignedValue holding a single header. Cases 1, 2 and 23 leave the value unset,
	 * because writeRaw gets those lists from getBcc, getCc and getTo. Each known number returns a
	 * non-null holder whose value may still be null; only an unknown number returns null.
	 */
	public AssignedValue getHeader(int assignedNumber) {
		AssignedValue valueObject = new AssignedValue();
		switch (assignedNumber) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			valueObject.setValue(getContentLocation());
			break;
		case 4:
			 valueObject.setValue(getMmsContentType());
			break;
		case 5:
			valueObject.setValue(getDate());
			break;
		case 6:
			valueObject.setValue(getDeliveryReport());
			break;
		case 7:
			valueObject.setValue(getDeliveryTime());
			break;
		case 8:
			valueObject.setValue(getExpiry());
			break;
		case 9:
			valueObject.setValue(getFrom());
			break;
		case 10:
			valueObject.setValue(getMessageClass());
			break;
		case 11:
			valueObject.setValue(getMessageId());
			break;
		case 12:
			valueObject.setValue(getMessageType());
			break;
		case 13:
			valueObject.setValue(getMmsVersion());
			break;
		case 14:
			valueObject.setValue(getMessageSize());
			break;
		case 15:
			valueObject.setValue(getPriority());
			break;
		case 16:
			valueObject.setValue(getReadReply());
			break;
		case 17:
			valueObject.setValue(getReportAllowed());
			break;
		case 18:
			valueObject.setValue(getResponseStatus());
			break;
		case 19:
			valueObject.setValue(getResponseText());
			break;
		case 20:
			valueObject.setValue(getSenderVisibility());
			break;
		case 21:
			valueObject.setValue(getStatus());
			break;
		case 22:
			 valueObject.setValue(getSubject());
			break;
		case 23:
			break;
		case 24:
			valueObject.setValue(getTransactionId());
			break;
		default:
			System.out.println(new StringBuffer("MMSMessage.getMMSHeader : unrecognizable assigned number(")
					.append(assignedNumber)
					.append(")")
					.toString());
			return null;
		}
		return valueObject;
	}

	/**
	 * Reads header fields until a byte that starts neither kind of header, then reads the part
	 * count. The stream must support mark and reset.
	 */
	public void readRaw(InputStream inputStream) throws java.io.IOException {
		// skip useless headers && read/identify assigned MMS headers
		while (true) {
			// Peeks at the next byte without using it up, so that AssignedValue.read or
			// Extension.read sees the whole field starting from its first byte.
			inputStream.mark(1);
			int ch = inputStream.read();
			inputStream.reset();
			if (ch == -1) {
				// At the end of the stream, the method returns without reading a part count, and
				// the count keeps its previous value.
				return;
			}
			// A first byte with the top bit set, such as 0x8C, starts an assigned-number header.
			// Its value is applied through setHeader.
			if ((ch & 0x80) != 0) {			// value assigned code
				AssignedValue valueObject = new AssignedValue();
				valueObject.read(inputStream);
				setHeader(valueObject);
			} else if (CharFilter.isAcceptedChar(ch)) {
				// application header(to be ignored)
				Extension app = new Extension();
				app.read(inputStream);
				setApplicationHeader(app);
			} else {
				// Any other byte ends the header section. That byte is left unread and is taken as
				// the start of the part count.
				break;
			}
		}
		// get part count
		setCount(UintVar.readUintVar(inputStream));
	}
	public void writeRaw(OutputStream outputStream) throws java.io.IOException {
		// write headers based on X-MMS-Message-Type
		AssignedValue valueObject = new AssignedValue();
		// The message type is required and is always written first, followed by the transaction id
		// and then the version.
		MessageType msgType = getMessageType();
		if (msgType == null) {
			throw new java.io.IOException("X-Mms-Message-Type is null");
		}
		valueObject.setValue(msgType);
		valueObject.write(outputStream);
		valueObject = getHeader(24);
		if (!valueObject.isEmpty()) {
			valueObject.write(outputStream);
		}
		valueObject = getHeader(13);
		if (!valueObject.isEmpty()) {
			valueObject.write(outputStream);
		}
		// Each switch below lists the type codes for which one header is written. The order of the
		// switches is the order in which the headers appear in the output.
		int msgTypeCode = msgType.getMessageType();
		switch (msgTypeCode) {
		case 129:
		case 132:
			valueObject = getHeader(11);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
		case 132:
		case 133:
		case 134:
			valueObject = getHeader(5);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
		case 130:
		case 132:
			valueObject = getHeader(9);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
		case 132:
		case 133:
			// Each To address is set on the current holder and written in turn. The same holder is
			// then reused for Cc and Bcc.
			To[] $to = getTo();
			if ($to != null && $to.length > 0) {
				for (int i=0; i<$to.length; i++) {
					valueObject.setValue($to[i]);
					valueObject.write(outputStream);
				}
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
		case 132:
			// Cc addresses are written only for type codes 128 and 132, and Bcc addresses only for
			// 128.
			Cc cc[] = getCc();
			if (cc != null && cc.length > 0) {
				for (int i=0; i<cc.length; i++) {
					valueObject.setValue(cc[i]);
					valueObject.write(outputStream);
				}
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
			Bcc bcc[] = getBcc();
			if (bcc != null && bcc.length > 0) {
				for (int i=0; i<bcc.length; i++) {
					valueObject.setValue(bcc[i]);
					valueObject.write(outputStream);
				}
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
		case 130:
		case 132:
			valueObject = getHeader(22);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
		case 130:
		case 132:
			valueObject = getHeader(10);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		// The message size is written only for type code 130.
		switch (msgTypeCode) {
		case 130:
			valueObject = getHeader(14);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
			valueObject = getHeader(8);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
			valueObject = getHeader(7);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
		case 132:
			valueObject = getHeader(15);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
			valueObject = getHeader(20);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
		case 132:
			valueObject = getHeader(6);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 128:
		case 132:
			valueObject = getHeader(16);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		// The response status and response text are written only for type code 129.
		switch (msgTypeCode) {
		case 129:
			valueObject = getHeader(18);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 129:
			valueObject = getHeader(19);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 130:
			valueObject = getHeader(3);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		// Type codes 131, 133 and 134 carry the status header. Only 131 and 133 also carry the
		// report-allowed header.
		switch (msgTypeCode) {
		case 131:
		case 133:
		case 134:
			valueObject = getHeader(21);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		switch (msgTypeCode) {
		case 131:
		case 133:
			valueObject = getHeader(17);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		// For types 128 and 132, the content type is written last among the headers, just before
		// the part count.
		switch (msgTypeCode) {
		case 128:
		case 132:
			valueObject = getHeader(4);
			if (!valueObject.isEmpty()) {
				valueObject.write(outputStream);
			}
			break;
		}
		// The part count is written as a uintvar only for types 128 and 132. A reader expects
		// parts to follow only for these types.
		switch (msgTypeCode) {
		case 128:
		case 132:
			UintVar.writeUintVar(outputStream, getCount());
			break;
		}
	}
}
