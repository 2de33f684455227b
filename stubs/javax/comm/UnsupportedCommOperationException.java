/*
 * Stand-in for javax.comm (Sun's Java Communications API for serial ports), a device API that
 * Maven Central does not serve.
 */
package javax.comm;

/**
 * thrown when the port refuses a setting
 */
public class UnsupportedCommOperationException extends Exception {
	public UnsupportedCommOperationException(String msg) {
		super(msg);
	}
}
