/*
 * Stand-in for javax.comm (Sun's Java Communications API for serial ports), a device API that
 * Maven Central does not serve.
 */
package javax.comm;

/**
 * thrown when the named port does not exist
 */
public class NoSuchPortException extends Exception {
	public NoSuchPortException(String msg) {
		super(msg);
	}
}
