/*
 * Read and write loop over BufferedConnection's data streams that subclasses specialise through
 * hooks. readPacket reads a raw SimplePacket, then runs unwrap, verify and needsReset in that
 * order. writePacket runs canPreprocess, wrap and the write, then needsReset on the wrapped
 * packet. The defaults pass packets through unchanged, accept everything and never terminate a
 * direction.
 */
package com.zalrelia.connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.BasePacket;
import com.zalrelia.packet.SimplePacket;

public class PacketProtocol extends BufferedConnection {
	protected boolean needsReset(SimplePacket packet) {
		return false;
	}

	protected boolean canPreprocess(SimplePacket packet) {
		return true;
	}

	protected boolean verify(SimplePacket packet) {
		return true;
	}

	protected SimplePacket wrap(SimplePacket packet) throws ConnectionException {
		return packet;
	}

	protected SimplePacket unwrap(SimplePacket packet) throws ConnectionException {
		return packet;
	}

	/**
	 * Every failure, including the ConnectionExceptions thrown inside, is rethrown as a new
	 * ConnectionException with the same message. This includes getDataInput's error before open.
	 */
	public SimplePacket readPacket() throws ConnectionException {
		try {
			SimplePacket rawData = new SimplePacket();
			DataInputStream dataInput = getDataInput();
			rawData.readFrom(dataInput);
			SimpleLogger.logBuffer((BasePacket) rawData, 2251799813685248L);
			SimplePacket message = unwrap(rawData);
			if (message == null) {
				throw new ConnectionException("fail to unwrap packet");
			}
			if (!verify(message)) {
				throw new ConnectionException("fail to postprocess packet");
			}
			// Checked on the decoded message after verify, so a packet that fails verify never
			// marks input terminated.
			if (needsReset(message)) {
				setInputTerminated();
			}
			return message;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	/**
	 * A packet is written only after canPreprocess passes and wrap returns non-null. needsReset
	 * looks at the wrapped packet, not the one passed in.
	 */
	public void writePacket(SimplePacket packet) throws ConnectionException {
		try {
			if (!canPreprocess(packet)) {
				throw new ConnectionException("fail to preprocess packet");
			}
			SimplePacket rawData = wrap(packet);
			if (rawData == null) {
				throw new ConnectionException("fail to wrap packet");
			}
			SimpleLogger.logBuffer((BasePacket) rawData, 2251799813685248L);
			DataOutputStream dataOutput = getDataOutput();
			rawData.writeTo(dataOutput);
			if (needsReset(rawData)) {
				setOutputTerminated();
			}
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}
}
