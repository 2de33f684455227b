/*
 * Stand-in for javax.comm (Sun's Java Communications API for serial ports), a device API that
 * Maven Central does not serve. Only what com.zalrelia.connection.adapter.SerialAdapter calls is here:
 * a port is a device file of this machine (e.g. /dev/ttyUSB0, or a pty made by socat).
 */
package javax.comm;

import java.io.File;

/**
 * identifies a communication port by its name. a name without a path is looked up under /dev
 */
public class CommPortIdentifier {
	private File device;

	private CommPortIdentifier(File device) {
		this.device = device;
	}

	/**
	 * get the identifier of a port
	 * @param		portName device path (/dev/ttyS0) or device name under /dev (ttyS0)
	 * @return		port identifier
	 * @exception	NoSuchPortException if no such device file exists
	 */
	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		File device = new File(portName.startsWith("/") ? portName : "/dev/" + portName);
		if(!device.exists()) {
			throw new NoSuchPortException("no such port : " + device.getPath());
		}
		return new CommPortIdentifier(device);
	}

	/**
	 * open the port for reading and writing, in raw mode (no echo, no line editing) and without waiting
	 * for a carrier, as javax.comm opens it
	 * @param		appName name of the owner of the port
	 * @param		timeout milliseconds to wait for the port (not used: a device file is opened at once)
	 * @return		opened serial port
	 * @exception	PortInUseException if the device cannot be opened
	 */
	public CommPort open(String appName, int timeout) throws PortInUseException {
		// No owner is kept, so opening a port twice succeeds here, where javax.comm throws
		// PortInUseException.
		try {
			SerialPort.stty(this.device, "raw", "-echo", "clocal");	// a device that is no terminal has no line settings
			return new SerialPort(this.device);
		} catch(Exception e) {
			throw new PortInUseException(this.device.getPath() + " : " + e.getMessage());
		}
	}
}
