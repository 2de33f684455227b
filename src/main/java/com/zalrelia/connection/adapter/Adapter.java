package com.zalrelia.connection.adapter;

import java.util.Properties;

/**
 * abstract class for all IO connection model and the layer on top that data are send and received
 */
public abstract class Adapter {
	/**
	 * Holds one of the codes AdapterType.getTypeName maps: 0 semi duplex, 1 input only, 2 output
	 * only, 3 full duplex. Any other value is reported as "reserve".
	 */
	private int type;
	private boolean abnormal;
	
	/**
	 * Both stay null until a subclass's open() assigns them. While they are null,
	 * getInput/getOutput throw, and resetMeters, fillProperties and toXml skip the stream.
	 */
	protected MeteredInputStream input;
	protected MeteredOutputStream output;
	
	/**
	 * constructor
	 * @param		duplexAttr attribute to indicate if the connection is simplex or duplex
	 */
	public Adapter(int duplexAttr) {
		this.type = duplexAttr;
	}
	
	public void finalize() {
		this.input = null;
		this.output = null;
	}
	
	/**
	 * get name. specific adapters return their connection target or type name
	 * @return		null
	 */
	public String getName() {
		return null;
	}

	/**
	 * check if adapter is abnormal
	 * @return		true if abnormal is set else false
	 */
	public boolean isAbnormal() {
		return this.abnormal;
	}

	/**
	 * set abnormal. usually set to true when exception is caught
	 * @param		abnormal true to set else false to reset
	 */
	public void setAbnormal(boolean abnormal) {
		this.abnormal = abnormal;
	}
	
	/**
	 * get output stream of the adapter if it is available
	 * @return		MeteredOutputStream instance
	 * @exception	AdapterException
	 */
	public MeteredOutputStream getOutput() throws AdapterException {
		// Null means open() has not run or failed before reaching this stream, so the caller gets
		// an AdapterException instead of a null stream.
		if(this.output == null) {
			throw new AdapterException("adapter not opened");
		}
		return this.output;
	}
	
	/**
	 * get input stream of the adapter if it is available
	 * @return		MeteredInputStream instance
	 * @exception	AdapterException
	 */
	public MeteredInputStream getInput() throws AdapterException {
		if(this.input == null) {
			throw new AdapterException("adapter not opened");
		}
		return this.input;
	}
	
	/**
	 * open adapter. adapter assume on connection mode and the connection must be set to connected state in this method
	 * @exception	AdapterException
	 */
	public abstract void open() throws AdapterException;
	
	/**
	 * close adapter. adapter assume on connection mode and the connection must be set to disconnected state in this method
	 * @exception	AdapterException
	 */
	public abstract void close2() throws AdapterException;
	
	/**
	 * reset meters of input and output streams
	 */
	public void resetMeters() {
		if(this.input != null) {
			this.input.resetMeter();
		}
		if(this.output != null) {
			this.output.resetMeter();
		}
	}
	
	/**
	 * fill all misc property of adapter into object
	 * @param		prop properties
	 */
	public void fillProperties(Properties prop) {
		// Flux values are stored as text with a unit suffix, e.g. "120bytes/s", so a reader must
		// strip "bytes/s" to get the number.
		prop.put("type", AdapterType.getTypeName(this.type));
		prop.put("abnormal", this.abnormal ? "true" : "false");
		
		if(this.input != null) {
			prop.put("input peak flux", Integer.toString(this.input.getPeakFlux())+"bytes/s");
			prop.put("input flux", Integer.toString(this.input.getFlux())+"bytes/s");
		}
		if(this.output != null) {
			prop.put("output peak flux", Integer.toString(this.output.getPeakFlux())+"bytes/s");
			prop.put("output flux", Integer.toString(this.output.getFlux())+"bytes/s");
		}
	}

	/**
	 * gets all xml stats
	 * @return		xml string
	 */
	public String toXml() {
		String xml = "";
		
		// Input and output elements appear only for streams that exist, so an unopened adapter
		// yields just the type attribute and the abnormal element.
		xml += "<adapter type=\""+AdapterType.getTypeName(this.type)+"\">";
		xml += "<abnormal>"+(this.abnormal ? "true" : "false")+"</abnormal>";
		
		if(this.input != null) {
			xml += "<input>"+this.input.getStats()+"</input>";
		}
		if(this.output != null) {
			xml += "<output>"+this.output.getStats()+"</output>";
		}

		xml += "</adapter>";
		return xml;
	}
}
