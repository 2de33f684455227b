/*
 * From header whose body is a token byte: 128 followed by an encoded address, or 129 alone. decode
 * and encode handle the token and the address. readWithLength and writeWithLength add a
 * value-length prefix, buffering the body so its size is known. A new instance carries no address
 * until setText or decode supplies one.
 */
package com.zalrelia.packet.mms;

import com.zalrelia.packet.wap.EncodedString;
import com.zalrelia.packet.wap.ValueLength;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class From extends EncodedString implements Header {
	@Override
	public int getCode() {
		return Header.FROM;
	}

	// 128: an address follows, 129: no address is given
	private int addressType;

	/**
	 * Defaults to 129, so an untouched instance encodes as the single byte 129.
	 */
	public From() {
		this.addressType = 129;
	}

	public int getAddressType() {
		return addressType;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public void setText(String text1) {
		// Switches to 128 so that encode writes the address after the token.
		addressType = 128;
		setBytes(text1.getBytes());
	}

	@Override
	public void decode(InputStream in) throws IOException {
		int type = in.read();
		if (type == 128) {
			super.decode(in);
			addressType = type;
		} else if (type == 129) {
			addressType = type;
		} else
			throw new IOException("unrecognizable type("+type+") of from");
	}

	@Override
	public void encode(OutputStream out) throws IOException {
		if (addressType == 128) {
			out.write(addressType);
			super.encode(out);
		} else if (addressType == 129) {
			out.write(addressType);
		} else
			throw new IOException("unrecognizable type("+addressType+") of from");
	}

	public static From readWithLength(InputStream in) throws IOException {
		ValueLength valLen = new ValueLength();
		valLen.readFrom(in);
		int len = valLen.getLength(); 

		// Bodies of 1 to 128 bytes are accepted; reading them into a buffer first keeps decode
		// within that length.
		if (len <= 0 || len > 128)
			throw new IOException("invalid length("+len+") of from");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (int i=0 ; i<len ; i++)
			baos.write(in.read());
		baos.close();

		ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
		From from = new From();
		from.decode(bis);
		bis.close();
		return from;
	}

	public static void writeWithLength(OutputStream out, From val) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		val.encode(baos);
		baos.close();
		byte[] b = baos.toByteArray();
		new ValueLength(b.length).writeTo(out);
		out.write(b);
	}
}
