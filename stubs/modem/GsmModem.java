/*
 * Stand-in for a GSM modem (a device, not rebuilt here): a plain program that answers, on its standard input
 * and output, the AT commands com.zalrelia.connection.ModemConnection sends in PDU mode, as a modem with
 * echo on and a SIM of 10 slots does. Join it to a pty with socat and name the pty as the serial port of a
 * serial.modem gateway (README: Stand-ins). In the folder given as its argument it keeps each SMS sent to it
 * as a line "PDU<tab>number<tab>text" of the file "sent", and each line "number text" appended to the file
 * "inbox" becomes an incoming SMS (7-bit, or UCS2 when the text is not ASCII) in the SIM for the gateway.
 * PDUs are written and read with the program's own com.zalrelia.packet.pdu classes.
 */
package modem;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.pdu.DeliverPdu;
import com.zalrelia.packet.pdu.Pdu;
import com.zalrelia.packet.pdu.SubmitPdu;
import com.zalrelia.connection.SerialConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class GsmModem {
	private File folder;
	private String[] sim = new String[10];	// the PDUs in slots 1..10
	private int inboxRead;	// bytes of the inbox already put in the SIM
	private int reference;

	public GsmModem(File folder) {
		this.folder = folder;
		this.folder.mkdirs();
	}

	public static void main(String[] args) throws Exception {
		PrintStream line = System.out;
		System.setOut(System.err);	// the standard output is the serial line: the program's logs go to stderr
		new GsmModem(new File(args.length > 0 ? args[0] : ".")).serve(System.in, line);
	}

	/**
	 * answer the commands read from in on out until in ends. a command ends with "\r\n", AT+CMGS with "\r",
	 * its PDU with Ctrl-Z; everything read is echoed
	 */
	public void serve(InputStream in, OutputStream out) throws Exception {
		StringBuilder command = new StringBuilder();
		for(int c = in.read(); c >= 0; c = in.read()) {
			out.write(c);
			if(c == '\r' && command.toString().startsWith("AT+CMGS=")) {
				out.write("\r\n> ".getBytes());
				out.flush();
				StringBuilder pdu = new StringBuilder();
				for(c = in.read(); c >= 0 && c != 0x1a; c = in.read()) {
					out.write(c);
					pdu.append((char) c);
				}
				out.write(0x1a);
				out.write(("\r\n+CMGS: " + keep(pdu.toString().trim()) + "\r\n\r\nOK\r\n").getBytes());
				command.setLength(0);
			} else if(c == '\n') {
				out.write(("\r\n" + answer(command.toString().trim()) + "\r\n").getBytes());
				command.setLength(0);
			} else {
				command.append((char) c);
			}
			out.flush();
		}
	}

	private String answer(String command) throws Exception {
		readInbox();
		int used = 0;
		for(String pdu : sim) used += pdu == null ? 0 : 1;
		int slot = command.indexOf('=') > 0 ? Integer.parseInt("0" + command.substring(command.indexOf('=') + 1).replaceAll("\\D", "")) : 0;
		// Commands not listed here, such as ATE0, answer ERROR where a modem accepts them; echo is
		// always on.
		if(command.equals("AT") || command.startsWith("ATV") || command.startsWith("AT+CMGF=") || command.startsWith("AT+CMEE=")) {
			return "OK";
		} else if(command.startsWith("AT+CPMS=")) {
			return "+CPMS: " + used + ",10," + used + ",10," + used + ",10\r\n\r\nOK";
		} else if(command.equals("AT+CGMI")) {
			return "zalrelia stand-in\r\n\r\nOK";
		} else if(command.equals("AT+CGMM")) {
			return "GSM modem\r\n\r\nOK";
		} else if(command.equals("AT+CGMR")) {
			return "1.0\r\n\r\nOK";
		} else if(command.equals("AT+CGSN")) {
			return "000000000000000\r\n\r\nOK";
		} else if(command.startsWith("AT+CMGR=") && slot >= 1 && slot <= 10 && sim[slot - 1] != null) {
			String pdu = sim[slot - 1];
			// The length counts octets after the SMSC field, as a modem reports it; status stays 0
			// (unread) after reading, where a modem marks it read.
			return "+CMGR: 0,," + (pdu.length() / 2 - Integer.parseInt(pdu.substring(0, 2), 16) - 1) + "\r\n" + pdu + "\r\n\r\nOK";
		} else if(command.startsWith("AT+CMGD=") && slot >= 1 && slot <= 10) {
			sim[slot - 1] = null;
			return "OK";
		} else if(command.startsWith("AT+CMGR=") || command.startsWith("AT+CMGD=")) {
			return "+CMS ERROR: 321";	// invalid memory index
		}
		return "ERROR";
	}

	/**
	 * keep a PDU sent with AT+CMGS in the file sent, decoded
	 * @return		message reference
	 */
	private int keep(String pdu) throws Exception {
		SimplePacket raw = new SimplePacket();
		raw.setData(pdu.getBytes());
		SubmitPdu submit = (SubmitPdu) new SerialConnection().unwrap(raw);
		String text = new String(submit.msgContent, submit.msgFormat == 8 ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
		try(FileOutputStream sent = new FileOutputStream(new File(this.folder, "sent"), true)) {
			sent.write((pdu + "\t" + submit.terminalAddress.digits + "\t" + text + "\n").getBytes(StandardCharsets.UTF_8));
		}
		System.err.println("GsmModem : SMS to " + submit.terminalAddress.digits + " : " + text);
		// Unlike a modem, the reference keeps counting past 255 instead of wrapping.
		return ++this.reference;
	}

	/**
	 * put the lines "number text" appended to the file inbox in free slots of the SIM
	 */
	private void readInbox() throws Exception {
		File inbox = new File(this.folder, "inbox");
		byte[] data = inbox.exists() ? Files.readAllBytes(inbox.toPath()) : new byte[0];
		String lines = new String(data, this.inboxRead, data.length - this.inboxRead, StandardCharsets.UTF_8);
		for(int end = lines.indexOf('\n'), slot = Arrays.asList(sim).indexOf(null); end >= 0 && slot >= 0; end = lines.indexOf('\n'), slot = Arrays.asList(sim).indexOf(null)) {
			String line = lines.substring(0, end).trim();
			this.inboxRead += lines.substring(0, end + 1).getBytes(StandardCharsets.UTF_8).length;
			lines = lines.substring(end + 1);
			if(line.length() == 0) continue;
			String text = line.indexOf(' ') > 0 ? line.substring(line.indexOf(' ') + 1) : "";
			boolean ascii = text.chars().allMatch(ch -> ch < 0x80);
			DeliverPdu deliver = new DeliverPdu(0);
			deliver.serviceCenterAddress.digits = "13800000000";
			deliver.originalAddress.digits = line.split(" ", 2)[0];
			deliver.msgFormat = ascii ? (byte) 0 : (byte) 8;
			deliver.msgContent = text.getBytes(ascii ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE);
			Pdu pdu = (Pdu) new SerialConnection().wrap(deliver);
			sim[slot] = new String(pdu.getData(), 0, pdu.getLength()).toUpperCase();
			System.err.println("GsmModem : SMS from " + deliver.originalAddress.digits + " in slot " + (slot + 1));
		}
	}
}
