/*
 * Stand-in for javax.comm (Sun's Java Communications API for serial ports), a device API that
 * Maven Central does not serve. The line settings of the device file are made with `stty -F`.
 */
package javax.comm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.TooManyListenersException;

/**
 * an opened serial port. the constant values are those of javax.comm
 */
public class SerialPort extends CommPort {
	public static final int STOPBITS_1 = 1;
	public static final int STOPBITS_2 = 2;
	public static final int PARITY_NONE = 0;
	public static final int PARITY_ODD = 1;
	public static final int PARITY_EVEN = 2;
	public static final int FLOWCONTROL_NONE = 0;
	public static final int FLOWCONTROL_RTSCTS_IN = 1;
	public static final int FLOWCONTROL_RTSCTS_OUT = 2;
	public static final int FLOWCONTROL_XONXOFF_IN = 4;
	public static final int FLOWCONTROL_XONXOFF_OUT = 8;

	private SerialPortEventListener listener;
	private volatile boolean notifyData = false;
	private volatile boolean notifyOutputEmpty = false;

	SerialPort(File device) throws IOException {
		super(device);
	}

	/**
	 * set the line settings of a device file with stty
	 * @param		device device file
	 * @param		settings stty settings
	 * @return		null if done, else the message of stty
	 */
	static String stty(File device, String... settings) {
		String[] command = new String[settings.length + 3];
		command[0] = "stty";
		command[1] = "-F";
		command[2] = device.getPath();
		System.arraycopy(settings, 0, command, 3, settings.length);
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			InputStream output = process.getInputStream();
			for(int c = output.read(); c >= 0; c = output.read()) {
				message.write(c);
			}
			return process.waitFor() == 0 ? null : message.toString().trim();
		} catch(Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * set baud rate, data bits, stop bits and parity
	 * @exception	UnsupportedCommOperationException if the device refuses them
	 */
	public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
		// javax.comm's PARITY_MARK and PARITY_SPACE become even parity here, because only NONE and
		// ODD are told apart.
		String error = stty(this.device, Integer.toString(baudRate), "cs" + dataBits,
				stopBits == STOPBITS_1 ? "-cstopb" : "cstopb",
				parity == PARITY_NONE ? "-parenb" : "parenb",
				parity == PARITY_ODD ? "parodd" : "-parodd");
		if(error != null) {
			throw new UnsupportedCommOperationException(error);
		}
	}

	/**
	 * set flow control
	 * @param		flowcontrol FLOWCONTROL_NONE or a sum of FLOWCONTROL_RTSCTS_IN/OUT, FLOWCONTROL_XONXOFF_IN/OUT
	 * @exception	UnsupportedCommOperationException if the device refuses it
	 */
	public void setFlowControlMode(int flowcontrol) throws UnsupportedCommOperationException {
		String error = stty(this.device,
				(flowcontrol & (FLOWCONTROL_RTSCTS_IN | FLOWCONTROL_RTSCTS_OUT)) != 0 ? "crtscts" : "-crtscts",
				(flowcontrol & FLOWCONTROL_XONXOFF_IN) != 0 ? "ixoff" : "-ixoff",
				(flowcontrol & FLOWCONTROL_XONXOFF_OUT) != 0 ? "ixon" : "-ixon");
		if(error != null) {
			throw new UnsupportedCommOperationException(error);
		}
	}

	/**
	 * register the one listener of the port and start watching the input for it
	 * @exception	TooManyListenersException if a listener is already registered
	 */
	public void addEventListener(SerialPortEventListener lsnr) throws TooManyListenersException {
		if(this.listener != null) {
			throw new TooManyListenersException();
		}
		this.listener = lsnr;

		Thread watcher = new Thread("SerialPort " + this.device.getPath()) {
			public void run() {
				boolean reported = false;
				while(!closed) {
					try {
						if(available() <= 0) {
							reported = false;
						} else if(!reported && notifyData) {
							reported = true;
							listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
						}
						Thread.sleep(10);
					} catch(Exception e) {
						return;
					}
				}
			}
		};
		watcher.setDaemon(true);
		watcher.start();
	}

	public void notifyOnDataAvailable(boolean enable) {
		this.notifyData = enable;
	}

	public void notifyOnOutputEmpty(boolean enable) {
		this.notifyOutputEmpty = enable;
	}

	/**
	 * line errors (break, framing, overrun, parity) do not reach the file streams : they are never reported
	 */
	public void notifyOnBreakInterrupt(boolean enable) {
	}

	public void notifyOnFramingError(boolean enable) {
	}

	public void notifyOnOverrunError(boolean enable) {
	}

	public void notifyOnParityError(boolean enable) {
	}

	protected void written() {
		// The event is sent on the writing thread after every write, not when the output buffer
		// has drained as in javax.comm.
		if(this.listener != null && this.notifyOutputEmpty) {
			this.listener.serialEvent(new SerialPortEvent(this, SerialPortEvent.OUTPUT_BUFFER_EMPTY));
		}
	}
}
