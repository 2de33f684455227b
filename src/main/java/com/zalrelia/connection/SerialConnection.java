package com.zalrelia.connection;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StreamUtil;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.pdu.DeliverPdu;
import com.zalrelia.packet.pdu.Pdu;
import com.zalrelia.packet.pdu.ReceiptPdu;
import com.zalrelia.packet.pdu.SubmitPdu;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.util.Vector;

/**
 * serial protocol connection
 */
public class SerialConnection extends PacketProtocol {
	/**
	 * send AT command over connection and consume its echo
	 *
	 * @param p the command
	 * @param e the string appended to the command
	 *
	 * @exception ConnectionException if the command is invalid or error happens
	 */
	public void sendCommand(String p, String e) throws ConnectionException {
		try {
			// String.valueOf turns a null command into the text null, and getBytes uses the
			// platform default charset. The command plus suffix is also the echo expected back.
			byte[] output = new StringBuffer(String.valueOf(p)).append(e).toString().getBytes();

			DataOutputStream os = getDataOutput();
			StreamUtil.writeBytes(os, output);
			SimpleLogger.log("SerialStreamConnection.transmit : @>>@" + p, 72057594037927936L);
			os.flush();

			FilterInputStream br = getDataInput();
			// Bytes before the echo are only logged; then output.length bytes are skipped to
			// consume the echo, so the next read starts after it.
			byte[] tmp = StreamUtil.readUntilSequence(br, output);
			if ((tmp != null) && (tmp.length > 0)) {
				String s = new String(tmp);
				SimpleLogger.log("SerialStreamConnection.transmit : @<<@" + s, 72057594037927936L);
			}
			SimpleLogger.log("SerialStreamConnection.transmit : @<<@" + p, 72057594037927936L);
			br.skip(output.length);
		} catch (Exception ex) {
			throw new ConnectionException(ex.getMessage());
		}
	}

	/**
	 * send AT command with user-defined-end-char over connection and consume its echo
	 *
	 * @param p the command
	 * @param e the byte appended to the command
	 * @exception ConnectionException if the command is invalid or error happens
	 */
	public void sendCommandWithTerminator(String p, byte e) throws ConnectionException {
		try {
			// Buffer size and copy length use p.length(), the character count, so they match the
			// bytes only when every character encodes to one byte.
			byte[] output = new byte[p.length() + 1];
			System.arraycopy(p.getBytes(), 0, output, 0, p.length());
			output[output.length - 1] = e;
			// The echo to wait for is the command plus terminator, the same bytes that were sent.
			byte[] suffix = output;

			DataOutputStream os = getDataOutput();
			StreamUtil.writeBytes(os, output);

			SimpleLogger.log("SerialStreamConnection.transmit : @>>@" + p, 72057594037927936L);
			os.flush();

			FilterInputStream br = getDataInput();
			byte[] tmp = StreamUtil.readUntilSequence(br, suffix);
			if ((tmp != null) && (tmp.length > 0)) {
				String s = new String(tmp);
				SimpleLogger.log("SerialStreamConnection.transmit : @<<@" + s + "\")", 72057594037927936L);
			}
			SimpleLogger.log("SerialStreamConnection.transmit : @<<@" + p, 72057594037927936L);
			br.skip(suffix.length);
		} catch (Exception ex) {
			throw new ConnectionException(ex.getMessage());
		}
	}

	/**
	 * wait for response of AT/ATS command from connection
	 *
	 * @param p vector receiving the response lines
	 * @exception ConnectionException if protocol is invalid or error happens
	 */
	public void readResponse(Vector p) throws ConnectionException {
		try {
			for (;;) {
				// Reads until end of stream or a final result line; empty lines are skipped and
				// not stored.
				String tmp = StreamUtil.readLine(getDataInput());
				if (tmp == null) {
					break;
				}
				if (tmp.length() <= 0) {
					continue;
				}
				p.addElement(tmp);
				SimpleLogger.log("SerialStreamConnection.receive : @<<@" + tmp, 72057594037927936L);
				// OK, ERROR, or any line containing +CMS ERROR or +CME ERROR ends the response,
				// and that line is kept in p.
				if (tmp.equals("OK") || tmp.equals("ERROR") || (tmp.indexOf("+CMS ERROR") >= 0) || (tmp.indexOf("+CME ERROR") >= 0)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	/**
	 * pack the input packet into protocol packet
	 *
	 * @param p the deserialized standard protocol packet, SHOULD be preprocessed, and ready for transmission
	 * @return the protocol packet
	 * @throws ConnectionException if the output packet is invalid or error happens
	 */
	public SimplePacket wrap(SimplePacket p) throws ConnectionException {
		try {
			SimpleLogger.logPacket(p, 562949953421312L);
			p.beforeWrite();

			// The cast requires a Pdu; the copy, not p, is what gets sent.
			Pdu q = new Pdu((Pdu) p);
			q.seek(true, 0);

			SimpleLogger.logPacket(p, 1125899906842624L);
			q.beforeWrite();
			return q;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	/**
	 * unpack the input packet into standard packet
	 *
	 * @param p the serialized protocol packet, SHOULD be preprocessed, and before deserialized
	 * @return the standard packet
	 * @throws ConnectionException if the output packet is invalid or error happens
	 */
	public SimplePacket unwrap(SimplePacket p) throws ConnectionException {
		try {
			// The type is chosen from the version of the generic Pdu r, not from p.
			Pdu r = new Pdu(p);
			r.afterRead();

			SimpleLogger.logPacket(p, 1125899906842624L);
			Pdu q = null;
			switch (r.version) {
			case 0:
				q = new DeliverPdu(r);
				break;
			case 1:
				q = new SubmitPdu(r);
				break;
			case 2:
				q = new ReceiptPdu(r);
				break;
			default:
				throw new ConnectionException("invalid PDU command(0x" + HexUtil.toHex(r.version) + ")");
			}
			if (q != null) {
				q.afterRead();
				SimpleLogger.logPacket(q, 562949953421312L);
				return q;
			} else {
				return q;
			}
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}
}
