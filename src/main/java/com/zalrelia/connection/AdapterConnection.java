/*
 * Connection backed by an Adapter. open() installs and opens the adapter, the stream, status and
 * XML methods delegate to it, and close() releases it. Termination is tracked by two local flags
 * that callers set separately. The active and finished states combine those flags with whether an
 * adapter is held. Adapter failures surface as ConnectionException carrying only the original
 * message.
 */
package com.zalrelia.connection;

import com.zalrelia.connection.adapter.Adapter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class AdapterConnection extends Connection2 {

	private boolean inputTerminated;

	private boolean outputTerminated;

	/**
	 * Null before open() and after a successful close(). Each delegating method checks it first;
	 * without an adapter it returns false or null, or does nothing, except isFinished, which
	 * returns true.
	 */
	private Adapter adapter;

	public AdapterConnection() {
	}

	public void finalize() {
		adapter = null;
	}

	public Adapter getAdapter() {
		return adapter;
	}
	
	public void setInputTerminated() {
		inputTerminated = true;
	}

	public void setOutputTerminated() {
		outputTerminated = true;
	}

	/**
	 * Both directions must be marked; either flag alone leaves this false.
	 */
	public boolean isTerminated() {
		if (inputTerminated && outputTerminated) {
			return true;
		}
		return false;
	}

	public boolean isAbnormal() {
		if (adapter != null) {
			return adapter.isAbnormal();
		}
		return false;
	}

	public void setAbnormal(boolean flag) {
		if (adapter != null) {
			adapter.setAbnormal(flag);
		}
	}

	/**
	 * Same as setAbnormal(): marks the adapter abnormal.
	 */
	public void setFailed(boolean flag) {
		setAbnormal(flag);
	}

	public boolean isActive() {
		if (adapter != null) {
			return !isTerminated();
		}
		return false;
	}

	/**
	 * The field is cleared only after close2 returns normally, so if close2 throws, the adapter
	 * stays held.
	 */
	public void close() 
	throws ConnectionException{
		try {
			if (adapter != null) {
				adapter.close2();
				adapter = null;
			}
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	public boolean isFinished() {
		if (adapter != null) {
			return isTerminated();
		}
		return true;
	}

	public OutputStream getOutputStream() 
	throws ConnectionException {
		try {
			if (adapter != null) {
				return adapter.getOutput();
			}
			return null;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	public InputStream getInputStream() 
	throws ConnectionException {
		try {
			if (adapter != null) {
				return adapter.getInput();
			}
			return null;
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage());
		}
	}

	public void flush() {
		if (adapter != null) {
			adapter.resetMeters();
		}
	}

	/**
	 * The adapter is stored before open() is called on it, so if opening fails it is still held
	 * and close() can release it.
	 */
	public void open(Object object) 
	throws ConnectionException {
		if (object instanceof Adapter) {
			adapter = (Adapter)object;
			try {
				if (null != adapter) {
					adapter.open();
				}
			} catch (Exception e) {
				throw new ConnectionException(e.getMessage());
			}
		} else {
			throw new ConnectionException(
			"object("+object.getClass().getName()+") not supported !");
		}
	}

	public void appendStatus(Properties ps) {
		ps.put("output terminated", outputTerminated?"true":"false");
		ps.put("input terminated", inputTerminated?"true":"false");
		if (adapter != null) {
			adapter.fillProperties(ps);
		}
	}
	
	/**
	 * With no adapter and neither flag set, this yields
	 * <stream><outputTerminated>false</outputTerminated><inputTerminated>false</inputTerminated></stream>.
	 */
	public String toXml() {
		String xml = "";
		xml += "<stream>";
		xml += "<outputTerminated>";
		xml += outputTerminated?"true":"false";
		xml += "</outputTerminated>";
		xml += "<inputTerminated>";
		xml += inputTerminated?"true":"false";
		xml += "</inputTerminated>";
		if (adapter != null) {
			xml += adapter.toXml();
		}
		xml += "</stream>";
		return xml;
	}

}
