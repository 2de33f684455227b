/*
 * Stand-in for javax.comm (Sun's Java Communications API for serial ports), a device API that
 * Maven Central does not serve.
 */
package javax.comm;

import java.util.EventListener;

/**
 * receives the events of a serial port
 */
public interface SerialPortEventListener extends EventListener {
	public void serialEvent(SerialPortEvent event);
}
