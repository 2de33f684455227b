/*
 * Runs an adapter over a serial port through the javax.comm API. The constructor fixes the line
 * format at 8 data bits, 1 stop bit and no parity, so only the port name and baud rate vary.
 * open() looks up and claims the port, applies these settings, and wraps the port's raw streams in
 * metered streams that the base class hands out and measures. close2() undoes as much as open()
 * reached, guided by the stream references and the opened flag. Any failure in either method marks
 * the adapter abnormal.
 */
package com.zalrelia.connection.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * runtime layer that use serial port for communication
 */
public class SerialAdapter extends Adapter implements SerialPortEventListener {
	private String portName;
	private int baudRate;
	private int dataBits;
	private int stopBits;
	private int parity;
	private boolean opened = false;
	
	private CommPortIdentifier portId;
	private SerialPort port;
	private InputStream inStream;
	private OutputStream outStream;
	
	/**
	 * constructor for port with display name. port operating parameters are data bit (8), stop bit (1), parity (none)
	 * @param		portName port identifier string (com1, com2... etc)
	 * @param		baudRate serial port baud rate
	 */
	public SerialAdapter(String portName, int baudRate) {
		// AdapterType reports type 0 as "semi duplex".
		super(0);	// semi duplex
		this.portName = portName;
		this.baudRate = baudRate;
		this.dataBits = 8;
		this.stopBits = SerialPort.STOPBITS_1;
		this.parity = SerialPort.PARITY_NONE;
	}
	
	public void finalize() {
		this.portId = null;
		this.port = null;
		this.inStream = null;
		this.outStream = null;
	}
	
	/**
	 * get adapter type name
	 * @return		adapter type name
	 */
	public String getName() {
		// Returns a fixed name rather than portName, so every serial adapter reports the same
		// name.
		return "serial";
	}
	
	/**
	 * open serial port and start monitoring data input
	 * @exception	AdapterException
	 */
	public void open() throws AdapterException {
		try {
			this.portId = CommPortIdentifier.getPortIdentifier(this.portName);
			if(this.portId == null ) {
				throw new IOException("fail to get port identifier");
			}
			
			// If another owner holds the port, waits up to 30000 ms for it; "SimpleComm" is the
			// owner name recorded for this claim.
			this.port = (SerialPort) this.portId.open("SimpleComm", 30000);
			if(this.port == null) {
				throw new IOException("fail to open port");
			}
			// Set before configuring so that close2() can release the port even when a later step
			// in open() throws.
			this.opened = true;
			
			this.port.setSerialPortParams(this.baudRate, this.dataBits, this.stopBits, this.parity);
			this.port.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			
			this.inStream = ((CommPort) this.port).getInputStream();
			this.outStream = ((CommPort) this.port).getOutputStream();
			super.input = new MeteredInputStream(this.inStream);
			super.output = new MeteredOutputStream(this.outStream);
			
			// Registers this object for port events, which arrive in serialEvent.
			this.port.addEventListener(this);
			this.port.notifyOnDataAvailable(true);
			this.port.notifyOnOutputEmpty(true);
			this.port.notifyOnBreakInterrupt(true);
			this.port.notifyOnFramingError(true);
			this.port.notifyOnOverrunError(true);
			this.port.notifyOnParityError(true);
			
			((CommPort)this.port).enableReceiveTimeout(30000);
			((CommPort)this.port).setInputBufferSize(8192);
			((CommPort)this.port).setOutputBufferSize(8192);
			
		} catch(Exception e) {
			// Every failure, including the IOExceptions thrown above, becomes an AdapterException
			// carrying the original message.
			this.setAbnormal(true);
			throw new AdapterException(e.getMessage());
		}
	}

	public void close2() throws AdapterException {
		try {
			if(this.inStream != null) {
				super.input.close();
				this.inStream.close();
			}
			
			if(this.outStream != null) {
				super.output.close();
				this.outStream.close();
			}
			
			// After one close2() the flag is false, so a second call leaves the port alone.
			if(this.opened) {
				((CommPort)this.port).close();
				this.opened = false;
			}
		} catch(Exception e) {
			this.setAbnormal(true);
			throw new AdapterException(e.getMessage());
		}
	}
	
	public void serialEvent(SerialPortEvent event) {
		// Each event type is matched and left without action, so framing or parity errors reported
		// here change no state.
		switch(event.getEventType()) {
		case SerialPortEvent.BI:
			break;
			
		case SerialPortEvent.OE:
			break;
			
		case SerialPortEvent.FE:
			break;
			
		case SerialPortEvent.PE:
			break;
			
		case SerialPortEvent.CD:
			break;
			
		case SerialPortEvent.CTS:
			break;
		case SerialPortEvent.DSR:
			break;
			
		case SerialPortEvent.RI:
			break;
			
		case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
			break;
			
		case SerialPortEvent.DATA_AVAILABLE:
			break;
		}
	}
}
