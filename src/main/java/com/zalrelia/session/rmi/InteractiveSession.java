package com.zalrelia.session.rmi;

import com.zalrelia.Clock;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.RmiProtocol;
import com.zalrelia.gateway.rmi.RmiGateway;
import com.zalrelia.gateway.stream.StreamGateway;
import com.zalrelia.invoke.CompositeInvoker;
import com.zalrelia.invoke.Invocation;
import com.zalrelia.invoke.Addressable;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.rmi.CommandGroups;
import com.zalrelia.packet.rmi.ConnectResultText;
import com.zalrelia.packet.rmi.RmiActiveTest;
import com.zalrelia.packet.rmi.RmiCall;
import com.zalrelia.packet.rmi.RmiCallResponse;
import com.zalrelia.packet.rmi.RmiConnect;
import com.zalrelia.packet.rmi.RmiConnectResponse;
import com.zalrelia.packet.rmi.RmiPacket;
import com.zalrelia.packet.rmi.RmiTerminate;
import com.zalrelia.security.SmsAuthenticateAlt;
import com.zalrelia.session.packet.AsynchronousSession;
import com.zalrelia.session.ServiceTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Interactive Rmi session. Main flows of this session are login (being login or accept) -> normal traffic -> logout.
 */
public class InteractiveSession extends AsynchronousSession {
	/**
	 * Creates a session bound to the given RMI gateway.
	 */
	public InteractiveSession(int type, int id, RmiGateway gate) {
		super(type, id, gate, new RmiProtocol());
	}

	/**
	 * Logs the packet and adjusts sequencer, monitor and timeout by its command before the default processing.
	 *
	 * @see #postprocess
	 */
	public boolean preprocess(SimplePacket packet) {
		notifyListeners("<<<<<<<<", new StringBuffer("packet(").append(CommandGroups.commandName(packet.version)).append(",").append(packet.sequence).append(")").toString());

		// Command 3 and its response 0x80000003 switch enquiry on the writer and reader in
		// opposite order to postprocess.
		if (packet.version == 3) {
			writer.pauseEnquire();
			writer.touch();
		} else if (packet.version == -2147483645) {
			reader.resumeEnquire();
			reader.touch();
		} else if (CommandGroups.isBytesCommand(packet.version)) {
			// Incoming responses refresh the timeout, while outgoing ones in postprocess reset it.
			refreshTimeout();
			writer.touch();
		}

		return super.preprocess(packet);
	}

	/**
	 * Counterpart of preprocess: logs the packet and adjusts monitor, sequencer and timeout by its command before the default processing.
	 *
	 * @see #preprocess
	 */
	public boolean postprocess(SimplePacket packet) {
		notifyListeners(">>>>>>>>", new StringBuffer("packet(").append(CommandGroups.commandName(packet.version)).append(",").append(packet.sequence).append(")").toString());

		if (packet.version == 3) {
			reader.pauseEnquire();
			reader.touch();
		} else if (packet.version == -2147483645) {
			writer.resumeEnquire();
			writer.touch();
		} else if (CommandGroups.isBytesCommand(packet.version)) {
			resetTimeout();
			reader.touch();
		}

		return super.postprocess(packet);
	}

	/**
	 * Tells whether the packet carries a request command.
	 *
	 * @see #isResponse
	 */
	public boolean isRequest(SimplePacket packet) {
		if (CommandGroups.isRequestCommand(packet.version)) {
			return true;
		}

		return false;
	}

	/**
	 * Tells whether the packet carries a response command.
	 *
	 * @see #isRequest
	 */
	public boolean isResponse(SimplePacket packet) {
		// Every bytes command counts as a response here, and preprocess and postprocess use the
		// same test.
		if (CommandGroups.isBytesCommand(packet.version)) {
			return true;
		}

		return false;
	}

	/**
	 * Packets of command 2 and of its response are treated as special.
	 */
	protected boolean isSpecial(SimplePacket packet) {
		// Covers both command 2 and its response 0x80000002.
		if ((packet.version == 2) || (packet.version == -2147483646)) {
			return true;
		}

		return false;
	}

	/**
	 * Check the packet is exportable to other sessions or not, by the command groups allowed for the type of this session.
	 *
	 * @param packet is rmi packet which will be checked
	 * @return true if packet is allowed to export otherwise false
	 * @see #isImportable
	 */
	public boolean isExportable(SimplePacket packet) {
		// Export and import tables mirror each other: 16842753 pairs with 16908289, 16842754 with
		// 16908290, and 16842755 with 16908291, so what one type exports is what its partner
		// imports. Unknown types export nothing.
		switch (getType()) {
			case 16842753: {
				return CommandGroups.isGroupC(packet.version);
			}
			case 16842754: {
				return CommandGroups.isGroupB(packet.version);
			}
			case 16842755: {
				return CommandGroups.isGroupBOrE(packet.version);
			}
			case 16908289: {
				return CommandGroups.isGroupA(packet.version);
			}
			case 16908290: {
				return CommandGroups.isGroupD(packet.version);
			}
			case 16908291: {
				return CommandGroups.isGroupCOrD(packet.version);
			}
		}
		return false;
	}

	/**
	 * Check the packet is importable from other sessions or not, by the command groups allowed for the type of this session.
	 *
	 * @param packet is rmi packet which will be checked
	 * @return true if packet is allowed to import otherwise false
	 * @see #isExportable
	 */
	public boolean isImportable(SimplePacket packet) {
		// Keep in step with isExportable; changing one side's groups means changing the partner
		// type in the other.
		switch (getType()) {
			case 16842753: {
				return CommandGroups.isGroupA(packet.version);
			}
			case 16842754: {
				return CommandGroups.isGroupD(packet.version);
			}
			case 16842755: {
				return CommandGroups.isGroupCOrD(packet.version);
			}
			case 16908289: {
				return CommandGroups.isGroupC(packet.version);
			}
			case 16908290: {
				return CommandGroups.isGroupB(packet.version);
			}
			case 16908291: {
				return CommandGroups.isGroupBOrE(packet.version);
			}
		}
		return false;
	}

	/**
	 * Converts from rmi invocation to rmi packet.
	 *
	 * @return rmi packet built by pending rmi invocation.
	 */
	public SimplePacket getPendingPacket() {
		// Null when there is no invoke target or nothing is pending, so callers must treat null as
		// "nothing to send".
		CompositeInvoker invoker = ((RmiGateway) getGateway()).getInvokeTarget();
		if (invoker == null) {
			return null;
		}
		Invocation invocation = invoker.lookupInvocation();
		if (invocation == null) {
			return null;
		}

		try {
			RmiCall call = new RmiCall(0);
			{
				PacketInfo info = new PacketInfo();
				info.setStatus(-1);
				info.setStatus(getSessionId());
				info.setText(ServiceTypes.describe(getType()));
				// The call carries the writer's current sequence; the active test in isLoggedIn
				// uses 0 instead.
				info.setPriority(writer.getSequence());
				call.setInfo(info);
			}

			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			// Payload is gzip-compressed; isHandled reads it back with GZIPInputStream, so both
			// sides must keep the same framing.
			DeflaterOutputStream gzipOut = new GZIPOutputStream(byteOut);
			DataOutputStream dataOut = new DataOutputStream(gzipOut);
			{
				invocation.writeTo(dataOut);
			}
			dataOut.close();
			gzipOut.close();
			byteOut.close();

			// Taken only after the streams are closed, so the gzip trailer is already in the
			// buffer.
			call.bytes = byteOut.toByteArray();

			writer.touch();
			return call;
		} catch (Exception ex) {
			// After an exception the method falls through, so the "unexpected exit" line is logged
			// as well.
			SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").gather : ").append(ex.getMessage()).toString(), -9223372028264841216L);
		}
		SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").gather : ").append("unexpected exit !").toString(), -9223372028264841216L);
		return null;
	}

	/**
	 * Unpacks the invocation carried by a call response and delivers it to the invoke target.
	 *
	 * @return true if it is accepted to handle otherwise false.
	 */
	public boolean isHandled(SimplePacket packet) {
		// Only the response to command 6, 0x80000006, carries an invocation.
		if (packet.version != -2147483642) {
			return false;
		}

		byte[] bytes = ((RmiCallResponse) packet).bytes;
		// A response with no payload is not handled and is not decompressed.
		if ((bytes == null) || (bytes.length <= 0)) {
			return false;
		}

		try {
			ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
			GZIPInputStream gzipIn = new GZIPInputStream(byteIn);
			DataInputStream dataIn = new DataInputStream(gzipIn);

			Invocation invocation = new Invocation();
			invocation.readFrom(dataIn);

			dataIn.close();
			gzipIn.close();
			byteIn.close();

			// Once decoding succeeds this returns true even when there is no invoke target or
			// delivery fails; only a decoding error gives false.
			do {
				CompositeInvoker invoker = ((RmiGateway) getGateway()).getInvokeTarget();
				if (invoker == null) {
					break;
				}
				if (!invoker.deliver(invocation)) {
					SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").dispatch : ").append("fail to set call in !").toString(), -9223372028264841216L);
					break;
				}
				reader.touch();
			} while (false);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").gather : ").append(ex.getMessage()).toString(), -9223372028264841216L);
		}
		SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").gather : ").append("unexpected exit !").toString(), -9223372028264841216L);
		return false;
	}

	/**
	 * Sends the login request packet and checks the response packet read back: its command, its sequence and its status.
	 *
	 * @return true if everything alright otherwise false.
	 * @see #accept
	 */
	public boolean login() {
		SmsAuthenticateAlt authenticate = (SmsAuthenticateAlt) getAuthentication();
		if (authenticate == null) {
			SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").login : ").append("fail to get authenticate !").toString(), -9223372028264841216L);
			return false;
		}

		RmiConnect connect = new RmiConnect(0);
		{
			Clock clock = new Clock();
			connect.account = authenticate.getAccount();
			connect.timestamp = clock.now();
			connect.authenticator = authenticate.authenticate(clock);

			// Our center id is sent only when the gateway has an invoker.
			Addressable remoteTarget = ((RmiGateway) getGateway()).getInvoker();
			if (remoteTarget != null) {
				connect.centerId = remoteTarget.getName3();
			}

			// When building on data availability the handshake always starts at sequence 1;
			// otherwise it reuses the writer's current sequence, which accept on the other side
			// adopts as its starting point.
			if (isBuildWhenDataAvailable()) {
				connect.sequence = 0x01;
			} else {
				connect.sequence = writer.getSequence();
			}

			if (!connect.isValid()) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").login : ").append("invalid RMI connect !").toString(), -9223372028264841216L);
				return false;
			}
		}

		try {
			((RmiProtocol) getConnection()).writePacket(connect);
			RmiPacket packet = (RmiPacket) ((RmiProtocol) getConnection()).readPacket();

			if (packet == null) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").login : ").append("fail to read packet !").toString(), -9223372028264841216L);
				return false;
			}

			// A response carries its request's command with the top bit set, so connect 1 is
			// answered by 0x80000001; anything else read back here is rejected.
			if ((((SimplePacket) connect).version | 0x80000000) != packet.version) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").login : ").append("invalid connect response packet !").toString(), -9223372028264841216L);
				return false;
			}

			// The peer must echo the sequence sent in the connect request, whichever way it was
			// chosen above.
			if (connect.sequence != packet.sequence) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").login : ").append("sequence is not according to previous !").toString(), -9223372028264841216L);
				return false;
			}

			RmiConnectResponse response = (RmiConnectResponse) packet;
			if (response.status != 0) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").login : ").append(ConnectResultText.describe(response.status)).append(" !").toString(), -9223372028264841216L);
				return false;
			}

			String centerId = response.centerId;
			if ((centerId != null) && (centerId.length() > 0)) {
				((RmiGateway) getGateway()).setInvokeTarget(centerId);
			}

			// Authenticated is set only after command, sequence and status all pass.
			setAuthenticated(true);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").login : ").append(ex.getMessage()).toString(), -9223372028264841216L);
		}
		SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").login : ").append("unexpected exit !").toString(), -9223372028264841216L);
		return false;
	}

	/**
	 * Sends the logout request packet and checks the response packet read back: its command and its sequence.
	 *
	 * @return true if everything alright otherwise false.
	 */
	public boolean logout() {
		SimplePacket packet = new RmiTerminate(0);
		{
			packet.sequence = writer.getSequence();
		}

		try {
			((RmiProtocol) getConnection()).writePacket(packet);
			SimplePacket response = (RmiPacket) ((RmiProtocol) getConnection()).readPacket();

			if (response == null) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").logout : ").append("fail to read packet !").toString(), -9223372028264841216L);
				return false;
			}

			// Terminate is matched by the same top-bit rule and echoed sequence as connect.
			if ((packet.version | 0x80000000) != response.version) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").logout : ").append("invalid terminate response packet !").toString(), -9223372028264841216L);
				return false;
			}

			if (packet.sequence != response.sequence) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").logout : ").append("sequence is not according to previous !").toString(), -9223372028264841216L);
				return false;
			}

			// Authentication is cleared only on a matching response; a failed logout leaves it
			// set.
			setAuthenticated(false);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").logout : ").append(ex.getMessage()).toString(), -9223372028264841216L);
		}
		SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").logout : ").append("unexpected exit !").toString(), -9223372028264841216L);
		return false;
	}

	/**
	 * Reads the login request packet, checks account and authenticator, and writes the response packet with the resulting status.
	 *
	 * @return true if meets done of accepting otherwise false.
	 * @see #login
	 */
	public boolean accept() {
		try {
			RmiPacket packet = (RmiPacket) ((RmiProtocol) getConnection()).readPacket();

			if (packet == null) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").accept : ").append("fail to read packet !").toString(), -9223372028264841216L);
				return false;
			}

			if (packet.version != 1) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").accept : ").append("invalid connect packet !").toString(), -9223372028264841216L);
				return false;
			}

			// A peer starting at a sequence other than 1 is still accepted; our writer continues
			// from the next value, and this is logged at a different level than failures.
			if (packet.sequence != 0x01) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").accept : ").append("sequence starts at 0x").append(HexUtil.toHex(packet.sequence)).toString(), 2305843017803628544L);
				writer.setSequence(packet.sequence + 0x01);
			}

			RmiConnect connect = (RmiConnect) packet;

			// The response echoes the request's sequence, which login on the other side checks.
			RmiConnectResponse response = new RmiConnectResponse(packet.sequence);
			{
				response.authenticator = connect.authenticator;

				// A full session limit gives status -1 before the account or authenticator are
				// looked at.
				if (((StreamGateway) getGateway()).isSessionLimitReached(getFamily(), getType())) {
					response.status = -1;
				} else {
					Clock clock = new Clock();
					// The expected authenticator is computed from the timestamp sent by the peer,
					// not from local time.
					clock.setFromCompact(connect.timestamp);

					SmsAuthenticateAlt authenticate = (SmsAuthenticateAlt) getAuthentication();
					// With no authentication object, account and authenticator are not checked at
					// all.
					if (authenticate != null) {
						do {
							if ((connect.account == null) || (connect.account.length() <= 0)) {
								response.status = 2;
								break;
							}
							if (!connect.account.equals(authenticate.getAccount())) {
								response.status = 2;
								break;
							}

							// only the first 16 bytes of the authenticator are compared
							byte[] authenticator = authenticate.authenticate((byte) 0, clock);
							// A received authenticator shorter than 16 bytes throws inside the
							// loop, so the catch logs it and no response is written. The break
							// leaves only this loop; the enclosing block ends right after anyway.
							for (int i = 0; i < 16; i++) {
								if (connect.authenticator[i] != authenticator[i]) {
									response.status = 3;
									break;
								}
							}
						} while (false);
					}
				}
			}

			// The invoke target and our own center id are exchanged only on success.
			if (response.status == 0) {
				String centerId = connect.centerId;
				if ((centerId != null) && (centerId.length() > 0)) {
					((RmiGateway) getGateway()).setInvokeTarget(centerId);
				}

				Addressable remoteTarget = ((RmiGateway) getGateway()).getInvoker();
				if (remoteTarget != null) {
					response.centerId = remoteTarget.getName3();
				}
			}

			((RmiProtocol) getConnection()).writePacket(response);

			if (response.status != 0) {
				SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").accept : ").append("invalid status(").append(response.status).append(") !").toString(), -9223372028264841216L);
				return false;
			}

			setAuthenticated(true);
			return true;
		} catch (Exception ex) {
			SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").accept : ").append(ex.getMessage()).toString(), -9223372028264841216L);
		}
		SimpleLogger.log(new StringBuffer("InteractiveSession(").append(getName()).append(").accept : ").append("unexpected exit !").toString(), -9223372028264841216L);
		return false;
	}

	/**
	 * Sends an active test packet and then returns the result of the default check.
	 *
	 * @return true if the session has been logged in otherwise false.
	 */
	public boolean isLoggedIn() {
		// Every call writes an active test packet before the default check runs.
		SimplePacket packet = new RmiActiveTest(0);
		{
			PacketInfo info = new PacketInfo();
			{
				info.setStatus(-1);
				info.setStatus(getSessionId());
				info.setText(ServiceTypes.describe(getType()));
				info.setPriority(0);
			}
			packet.setInfo(info);
		}
		writePacket(packet);

		return super.isLoggedIn();
	}
}
