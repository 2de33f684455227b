/*
 * Delivery time header holding either an absolute date or a relative value, chosen by a leading
 * token byte. parse and write handle the token and the value that follows it. readWithLength and
 * writeWithLength wrap that pair in a value-length prefix, buffering the body so its size is
 * known. setSeconds builds the absolute form only, and getTime turns whichever form is held into a
 * timestamp.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.TimeStamp2;
import com.zalrelia.packet.wap.DateValue;
import com.zalrelia.packet.wap.IntegerValue;
import com.zalrelia.packet.wap.LengthOctets;
import com.zalrelia.packet.wap.RelativeExpiry;
import com.zalrelia.packet.wap.ValueLength;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeliveryTime implements Header {
	@Override
	public int getCode() {
		return DELIVERY_TIME;
	}

	private int type;
	/**
	 * Holds a DateValue or a RelativeExpiry after parse or setSeconds, and stays null until one of
	 * them runs, so write throws and getTime returns null before that.
	 */
	private Object value;

	public TimeStamp2 getTime() {
		if (value == null)
			return null;

		if (value instanceof DateValue)
			return ((DateValue)value).getDate();
		else if (value instanceof RelativeExpiry)
			return ((RelativeExpiry)value).getExpiry();
		else {
			System.out.println("MMSDeliveryTime.getTime : " + value.getClass().getName() + " not supported");
			return null;
		}
	}
	
	/**
	 * Stores the seconds as an absolute date value, so write then emits token 128 followed by that
	 * date.
	 */
	public void setSeconds(int seconds) {
		type = 128;
		LengthOctets val = new DateValue();
		val.setInt(seconds);
		value = val;
	}
	
	// token 128 is followed by an absolute date, 129 by a relative value
	public void parse(InputStream in) throws IOException {
		int type= in.read();
		if (type == 128) {
			LengthOctets val = new DateValue();
			val.readFrom(in);
			value = val;
		} else if (type == 129) {
			IntegerValue val = new RelativeExpiry();
			val.read(in);
			value = val;
		} else throw new IOException("unrecognizable type("+type+") of time");
		this.type = type;
	}

	public void write(OutputStream out) throws IOException {
		if (value == null)
			throw new IOException("null delivery time");
		if (value instanceof DateValue) {
			out.write(128);
			((DateValue)value).writeTo(out);
		} else if (value instanceof RelativeExpiry) {
			out.write(129);
			((RelativeExpiry)value).write(out);
		} else throw new IOException(value.getClass().getName()+" not supported");
	}

	public static DeliveryTime readWithLength(InputStream in) throws IOException {
		ValueLength valLen = new ValueLength();
		valLen.readFrom(in);
		int len = valLen.getLength(); 

		// The body must be 1 to 32 bytes long; it is copied into its own buffer so parse cannot
		// read past the declared length.
		if (len <= 0 || len > 32)
			throw new IOException("invalid length("+len+") of delivery time");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i=0 ; i<len ; i++)
			baos.write(in.read());
		baos.close();

		ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
		DeliveryTime deliveryTime = new DeliveryTime();
		deliveryTime.parse(bis);
		bis.close();
		return deliveryTime;
	}

	/**
	 * Encodes into a buffer first so the length prefix equals the body size, with the token byte
	 * counted in it.
	 */
	public static void writeWithLength(OutputStream out, DeliveryTime val) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		val.write(baos);
		baos.close();
		byte[] b = baos.toByteArray();
		new ValueLength(b.length).writeTo(out);
		out.write(b);
	}

}
