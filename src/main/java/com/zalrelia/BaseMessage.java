package com.zalrelia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Holds a table of named, typed values and moves it between several forms: a binary stream of
 * key/value pairs, XML child tags, java.util.Properties, and a "key=value;" string. Typed getters
 * hand whatever is stored to TypeConverter and fall back to the caller's default when the key is
 * absent or conversion fails. Setters box values so that the exporters can pick a text form by
 * runtime type. Text-based imports store every value as a String, so a round trip through
 * properties loses the original types.
 */
public class BaseMessage implements Serializable, Cloneable {
	
	/**
	 * Keys are Strings; values are boxed primitives, Float, Double, String or byte[], the types
	 * every exporter below recognises, and exporters skip any other type.
	 */
	private Hashtable entries = new Hashtable();
	
	public void finalize() {
		entries.clear();
		entries = null;
	}
	
	public Object getObject(String name) {
		return entries.get(name);
	}
			
	/**
	 * If conversion throws, the error is printed and the default returned, so a caller cannot tell
	 * a bad value from a missing one; each typed getter below follows this pattern.
	 */
	public boolean getBooleanProperty(String name, boolean defaultValue) {
		Object value = entries.get(name);
		if (value != null) {
			try {
				return TypeConverter.toBoolean(value);			
			} catch (Exception ex) {
				System.out.println( "SimpleProperties.getBooleanProperty : " + ex.getMessage() );
				System.out.println( "SimpleProperties.getBooleanProperty : unexpected exit !" );
			}
		}
		return defaultValue;
	}
	
	public byte getByteProperty(String name, byte defaultValue) {
		Object value = entries.get(name);
		if (value != null) {
			try {
				return TypeConverter.toByte(value);			
			} catch (Exception ex) {
				System.out.println( "SimpleProperties.getByteProperty : " + ex.getMessage() );
				System.out.println( "SimpleProperties.getByteProperty : unexpected exit !" );
			}
		}
		return defaultValue;
	}
	
	public int getIntegerProperty(String name, int defaultValue) {
		Object value = entries.get(name);
		if (value != null) {
			try {
				return TypeConverter.toInt(value);			
			} catch (Exception ex) {
				System.out.println( "SimpleProperties.getIntegerProperty : " + ex.getMessage() );
				System.out.println( "SimpleProperties.getIntegerProperty : unexpected exit !" );
			}
		}
		return defaultValue;
	}
	
	public long getLongProperty(String name, long defaultValue) {
		Object value = entries.get(name);
		if (value != null) {
			try {
				return TypeConverter.toLong(value);			
			} catch (Exception ex) {
				System.out.println( "SimpleProperties.getLongProperty : " + ex.getMessage() );
				System.out.println( "SimpleProperties.getLongProperty : unexpected exit !" );
			}
		}
		return defaultValue;
	}
	
	public String getStringProperty(String name, String defaultValue) {
		Object value = entries.get(name);
		if (value != null) {
			try {
				return TypeConverter.asString(value);			
			} catch (Exception ex) {
				System.out.println( "SimpleProperties.getStringProperty : " + ex.getMessage() );
				System.out.println( "SimpleProperties.getStringProperty : unexpected exit !" );
			}
		}
		return defaultValue;
	}
	
	public byte[] getBytesProperty(String name, byte[] defaultValue) {
		Object value = entries.get(name);
		if (value != null) {
			try {
				return TypeConverter.asByteArray(value);			
			} catch (Exception ex) {
				System.out.println( "SimpleProperties.getBytesProperty : " + ex.getMessage() );
				System.out.println( "SimpleProperties.getBytesProperty : unexpected exit !" );
			}
		}
		return defaultValue;
	}
	
	/**
	 * These overloads pick the typed getter from the static type of the default, e.g. passing 0L
	 * calls getLongProperty.
	 */
	public byte getProperty(String name, byte defaultValue) {
		return getByteProperty(name, defaultValue);
	}
	
	public int getProperty(String name, int defaultValue) {
		return getIntegerProperty(name, defaultValue);
	}
	
	public long getProperty(String name, long defaultValue) {
		return getLongProperty(name, defaultValue);
	}
	
	public String getProperty(String name, String defaultValue) {
		return getStringProperty(name, defaultValue);
	}
	
	public byte[] getProperty(String name, byte[] defaultValue) {
		return getBytesProperty(name, defaultValue);
	}
	
	public Enumeration propertyKeys() {
		return entries.keys();
	}
	
	/**
	 * Each setter replaces any earlier value under the same key.
	 */
	public void setBooleanProperty(String name, boolean value) {
		entries.put(name, new Boolean(value));
	}
	
	public void setByteProperty(String name, byte value) {
		entries.put(name, new Byte(value));
	}
	
	public void setShortProperty(String name, short value) {
		entries.put(name, new Short(value));
	}
	
	public void setIntegerProperty(String name, int value) {
		entries.put(name, new Integer(value));
	}
	
	public void setLongProperty(String name, long value) {
		entries.put(name, new Long(value));
	}
	
	/**
	 * A null or empty string is ignored rather than stored, so it leaves any earlier value in
	 * place instead of clearing it.
	 */
	public void setStringProperty(String name, String value) {
		if (value != null && value.length() > 0)
			entries.put(name, new String(value));
	}
	
	/**
	 * Null or empty arrays are ignored the same way; the array itself is stored, not a copy, so
	 * later changes by the caller show through.
	 */
	public void setBytesProperty(String name, byte[] value) {
		if (value != null && value.length > 0)
			entries.put(name, value);
	}
	
	public void setProperty(String name, boolean value) {
		setBooleanProperty(name, value);
	}
	
	public void setProperty(String name, byte value) {
		setByteProperty(name, value);
	}
	
	public void setProperty(String name, short value) {
		setShortProperty(name, value);
	}
	
	public void setProperty(String name, int value) {
		setIntegerProperty(name, value);
	}
	
	public void setProperty(String name, long value) {
		setLongProperty(name, value);
	}
	
	public void setProperty(String name, String value) {
		setStringProperty(name, value);
	}
	
	public void setProperty(String name, byte[] value) {
		setBytesProperty(name, value);
	}
		
	/**
	 * Expects an int count followed by that many key/value pairs as read by
	 * StreamUtil.readTypedValue. Pairs merge into the current table without clearing it, a key
	 * that is null or not a String fails the read with IOException, and a null value skips its
	 * pair.
	 */
	public void readFrom(DataInputStream in) throws IOException {
		int num = in.readInt();
		for (int i = 0; i < num; i++) {
			Object keyObj = StreamUtil.readTypedValue(in);
			if (keyObj == null) throw new IOException("null key");
			if (!(keyObj instanceof String ))
				throw new IOException("invalid type of key");
			String key = (String)keyObj;
			Object valueObj = StreamUtil.readTypedValue(in);
			if (valueObj != null)
				entries.put(key, valueObj);
		}			
	}
	
	/**
	 * Writes the layout readFrom expects: the entry count, then each key and value through
	 * StreamUtil, in the Hashtable's enumeration order.
	 */
	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(entries.size());
		Enumeration keys = entries.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			StreamUtil.writeTypedValue(out, (Object)key);
			StreamUtil.writeTypedValue(out, entries.get(key));
		}
	}

	/**
	 * This loads the tag's children into this message rather than writing anything to the tag.
	 */
	public void writeXml(XmlTag head) {
		writeXmlTo(head, this);
	}
	
	/**
	 * Wraps the typed child elements in one properties element, e.g. an Integer 5 under "n" gives
	 * <properties><n type="integer">5</n></properties>.
	 */
	public String toXmlString() {
		return new StringBuffer("<properties>")
			.append(toXmlElements(this))
			.append("</properties>").toString();
	}
	
	/**
	 * Converts each value to text by its type, byte arrays through HexUtil.toHex; values of other
	 * types are left out, and existing props entries with the same keys are overwritten.
	 */
	public void exportTo(Properties props) {
		Enumeration keys = this.propertyKeys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			Object value = this.getObject(key);
			if (value instanceof Byte) {
				props.setProperty(key,
					Byte.toString(((Byte)value).byteValue()));
			} else if (value instanceof byte[]) {
				props.setProperty(key,
					HexUtil.toHex((byte[])value));
			} else if (value instanceof Boolean) {
				props.setProperty(key,
					((Boolean)value).booleanValue() ? "true" : "false");				
			} else if (value instanceof Short) {
				props.setProperty(key,
					Short.toString(((Short)value).shortValue()));
			} else if (value instanceof Integer) {
				props.setProperty(key,
					Integer.toString(((Integer)value).intValue()));				
			} else if (value instanceof Long) {
				props.setProperty(key,
					Long.toString(((Long)value).longValue()));
			} else if (value instanceof Float) {
				props.setProperty(key,
					Float.toString(((Float)value).floatValue()));
			} else if (value instanceof Double) {
				props.setProperty(key,
					Double.toString(((Double)value).doubleValue()));
			} else if (value instanceof String) {
				props.setProperty(key, (String)value);
			}
		}		
	}
	
	/**
	 * Every non-empty value is stored as a String, whatever type it had before export.
	 */
	public void importFrom(Properties props) {
		Enumeration keys = props.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String value = props.getProperty(key);
			if (value != null && value.length() > 0)
				this.setStringProperty(key, value);
		}
	}
	
	/**
	 * Concatenates "key=value;" for each exported entry, e.g. an Integer 1 under "a" gives "a=1;";
	 * order follows the Properties enumeration.
	 */
	public String toPropertyString() {
		Properties props = new Properties();
		exportTo(props);
		String s = "";
		Enumeration keys = props.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			Object value = props.get(key);
			if (value != null)
			s = new StringBuffer(s)
				.append(key).append("=").append(value.toString()).append(";").toString();
		}
		props.clear();
		return s;
	}
	
	/**
	 * Splits on ';' and then on the first '=' of each piece: "a=1; =x;b" stores "a" as "1", skips
	 * " =x" for its blank key and "b" for lacking '='. A value may hold '=' since only the first
	 * one splits, but a ';' always ends the piece.
	 */
	public void parsePropertyString(String propExp) {
		Properties props = new Properties();
		StringTokenizer parser = new StringTokenizer(propExp, ";");
		while (parser.hasMoreElements()) {
			String s = (String)parser.nextElement();
			int p = s.indexOf('=');
			// A p of 0 means the piece starts with '=', so it has no key either.
			if (p <= 0) {
				System.out.println( "SimpleProperties.setProperties : fail to find '=' !" );
				continue;
			}
			String key = s.substring(0, p).trim();
			if (key == null || key.length() <= 0) {
				System.out.println( "SimpleProperties.setProperties : null name !" );
				continue;
			}
			props.put(key, s.substring(p + 1).trim());
		}
		importFrom(props);
		props.clear();
	}
	
	/**
	 * Each child tag becomes one entry: its name is the key, its ".type" value picks the parser
	 * and its text is the value; children lacking text or type, or with an unrecognised type, are
	 * skipped. A malformed number throws NumberFormatException out of the loop, leaving earlier
	 * children already stored.
	 */
	public static void writeXmlTo(XmlTag head, BaseMessage prop) {
		Enumeration tags = head.enumerateChildren();
		while (tags.hasMoreElements()) {
			XmlTag tag = (XmlTag)tags.nextElement();
			String key = tag.getName();
			String type = tag.getValue("\\.type");
			String value = tag.getText();
			if (value == null || type == null) continue;
			if (type.equals("byte")) {
				prop.setByteProperty(key, Byte.parseByte(value));
			} else if (type.equals("bytes")) {
				prop.setBytesProperty(key, HexUtil.parseHexBytes(value));
			} else if (type.equals("boolean")) {
				// Only the exact text "true" gives true; anything else gives false.
				prop.setBooleanProperty(key, value.equals("true"));
			} else if (type.equals("short")) {
				prop.setShortProperty(key, Short.parseShort(value));
			} else if (type.equals("integer")) {
				prop.setIntegerProperty(key, Integer.parseInt(value));
			} else if (type.equals("long")) {
				prop.setLongProperty(key, Long.parseLong(value));
			} else if (type.equals("float")) {
				// Float and double have no setters, so they go straight into the table.
				prop.entries.put(key, new Float(value));
			} else if (type.equals("double")) {
				prop.entries.put(key, new Double(value));
			} else if (type.equals("string")) {
				prop.setStringProperty(key, value);
			}
		}
	}
	
	/**
	 * Emits one element per entry, named by its key, with a type attribute spelled as writeXmlTo
	 * reads it; only String values are escaped.
	 */
	public static String toXmlElements(BaseMessage entry) {
		String s = "";
		Enumeration keys = entry.propertyKeys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			Object value = entry.getObject(key);
			if (value instanceof Byte) {
				s = new StringBuffer(s)
					.append("<").append(key).append(" type=\"byte\">")
					.append(((Byte)value).byteValue())
					.append("</").append(key).append(">").toString();
			} else if (value instanceof byte[]) {
				s = new StringBuffer(s)
					.append("<").append(key).append(" type=\"bytes\">")
					.append(HexUtil.toHex((byte[])value))
					.append("</").append(key).append(">").toString();
			} else if (value instanceof Boolean) {
				s = new StringBuffer(s)
					.append("<").append(key).append(" type=\"boolean\">")
					.append((((Boolean)value).booleanValue()) ? "true" : "false")
					.append("</").append(key).append(">").toString();				
			} else if (value instanceof Short) {
				s = new StringBuffer(s)
					.append("<").append(key).append(" type=\"short\">")
					.append(((Short)value).shortValue())
					.append("</").append(key).append(">").toString();
			} else if (value instanceof Integer) {
				s = new StringBuffer(s)
					.append("<").append(key).append(" type=\"integer\">")
					.append(((Integer)value).intValue())
					.append("</").append(key).append(">").toString();
			} else if (value instanceof Long) {
				s = new StringBuffer(s)
					.append("<").append(key).append(" type=\"long\">")
					.append(((Long)value).longValue())
					.append("</").append(key).append(">").toString();
			} else if (value instanceof Float) {
				s = new StringBuffer(s)
					.append("<").append(key).append(" type=\"float\">")
					.append(((Float)value).floatValue())
					.append("</").append(key).append(">").toString();
			} else if (value instanceof Double) {
				s = new StringBuffer(s)
					.append("<").append(key).append(" type=\"double\">")
					.append(((Double)value).doubleValue())
					.append("</").append(key).append(">").toString();
			} else if (value instanceof String) {
				s = new StringBuffer(s)
					.append("<").append(key).append(" type=\"string\">")
					.append(escapeXmlText((String)value))
					.append("</").append(key).append(">").toString();
			}
		}		
		return s;
	}
	
	/**
	 * Replaces &, <, > and the double quote with entities one character at a time, so "a<b"
	 * becomes "a&lt;b"; every other character passes through unchanged.
	 */
	public static String escapeXmlText(String text) {
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') buf.append("&amp;");
			else if (c == '<') buf.append("&lt;");
			else if (c == '>') buf.append("&gt;");
			else if (c == '"') buf.append("&quot;");
			else buf.append(c);
		}
		return buf.toString();
	}
	
	/**
	 * One tab-indented line per entry; numeric values carry their type in brackets, byte arrays
	 * get a 0x prefix and strings are quoted.
	 */
	public static void dumpTo(PrintWriter out, BaseMessage prop) {
		Enumeration keys = prop.propertyKeys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			Object value = prop.getObject(key);
			if (value instanceof Byte) {
				out.println("\t" + "\"" + key + "\"" + " = " + ((Byte)value).byteValue() + " (byte)");
			} else if (value instanceof byte[]) {
				out.println("\t" + "\"" + key + "\"" + " = " + "0x" + HexUtil.toHex((byte[])value));
			} else if (value instanceof Boolean) {
				out.println("\t" + "\"" + key + "\"" + " = " + (((Boolean)value).booleanValue() ? "true" : "false"));
			} else if (value instanceof Short) {
				out.println("\t" + "\"" + key + "\"" + " = " + ((Short)value).shortValue() + " (short)");
			} else if (value instanceof Integer) {
				out.println("\t" + "\"" + key + "\"" + " = " + ((Integer)value).intValue() + " (int)");
			} else if (value instanceof Long) {
				out.println("\t" + "\"" + key + "\"" + " = " + ((Long)value).longValue() + " (long)");			
			} else if (value instanceof Float) {
				out.println("\t" + "\"" + key + "\"" + " = " + ((Float)value).floatValue() + " (float)");			
			} else if (value instanceof Double) {
				out.println("\t" + "\"" + key + "\"" + " = " + ((Double)value).doubleValue() + " (double)");
			} else if (value instanceof String) {
				out.println("\t" + "\"" + key + "\"" + " = " + "\"" + (String)value + "\"");			
			}
		}
	}
	
	/**
	 * Same as dumpTo().
	 */
	public static void dumpMessage(PrintWriter out, BaseMessage prop) {
		dumpTo(out, prop);
	}
}
