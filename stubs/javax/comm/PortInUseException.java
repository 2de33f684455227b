/*
 * Stand-in for javax.comm (Sun's Java Communications API for serial ports), a device API that
 * Maven Central does not serve.
 */
package javax.comm;

/**
 * thrown when the port cannot be opened
 */
public class PortInUseException extends Exception {
	public PortInUseException(String msg) {
		super(msg);
	}
}
