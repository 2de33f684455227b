/*
 * Stand-in for javax.comm (Sun's Java Communications API for serial ports), a device API that
 * Maven Central does not serve.
 */
package javax.comm;

import java.util.EventObject;

/**
 * event of a serial port. the type values are those of javax.comm
 */
public class SerialPortEvent extends EventObject {
	public static final int DATA_AVAILABLE = 1;
	public static final int OUTPUT_BUFFER_EMPTY = 2;
	public static final int CTS = 3;
	public static final int DSR = 4;
	public static final int RI = 5;
	public static final int CD = 6;
	public static final int OE = 7;
	public static final int PE = 8;
	public static final int FE = 9;
	public static final int BI = 10;

	private int eventType;

	/**
	 * Unlike javax.comm, carries no old or new line value.
	 */
	public SerialPortEvent(SerialPort source, int eventType) {
		super(source);
		this.eventType = eventType;
	}

	/**
	 * get event type
	 * @return		one of DATA_AVAILABLE, OUTPUT_BUFFER_EMPTY, CTS, DSR, RI, CD, OE, PE, FE, BI
	 */
	public int getEventType() {
		return this.eventType;
	}
}
