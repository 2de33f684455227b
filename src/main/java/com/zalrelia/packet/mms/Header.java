/*
 * Interface implemented by each header class in this package. getCode returns one of the numeric
 * codes below, and every code from BCC to TRANSACTION_ID is returned by exactly one of those
 * classes.
 */
package com.zalrelia.packet.mms;

public interface Header {
	/**
	 * Returns the constant below that matches the implementing header class.
	 */
	public int getCode();
	
	
	/**
	 * Codes run consecutively from 0x01 to 0x18 with no gaps, so a new header needs a value not
	 * already taken.
	 */
	public static final int BCC = 0x01;
	public static final int CC = 0x02;
	public static final int CONTENT_LOCATION = 0x03;
	public static final int CONTENT_TYPE = 0x04;
	public static final int DATE = 0x05;
	public static final int DELIVERY_REPORT = 0x06;
	public static final int DELIVERY_TIME = 0x07;
	public static final int EXPIRY = 0x08;
	public static final int FROM = 0x09;
	public static final int MESSAGE_CLASS = 0x0A;
	public static final int MESSAGE_ID = 0x0B;
	public static final int MESSAGE_TYPE = 0x0C;
	public static final int MMS_VERSION = 0x0D;
	public static final int MESSAGE_SIZE = 0x0E;
	public static final int PRIORITY = 0x0F;
	public static final int READ_REPLY = 0x10;
	public static final int REPORT_ALLOWED = 0x11;
	public static final int RESPONSE_STATUS = 0x12;
	public static final int RESPONSE_TEXT = 0x13;
	public static final int SENDER_VISIBILITY = 0x14;
	public static final int STATUS = 0x15;
	public static final int SUBJECT = 0x16;
	public static final int TO = 0x17;
	public static final int TRANSACTION_ID = 0x18;
}
