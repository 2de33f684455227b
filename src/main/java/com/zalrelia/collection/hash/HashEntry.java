/*
 * Stores one value record at a file offset: a 4-byte padding size, then a typed value, zero-filled
 * up to that size so each record keeps a fixed footprint. getValue decodes once and caches the
 * result, while setValue updates both the cache and the file. The static readValue and writeValue
 * define the shared encoding.
 */
package com.zalrelia.collection.hash;

import com.zalrelia.HexUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

public class HashEntry
{
	private RandomAccessFile file;
	private long offset;

	private Object value;

	/**
	 * Record size in bytes; the default of -1 makes write throw, because the bytes already written
	 * always exceed it.
	 */
	private int padding = -1;

	public HashEntry(RandomAccessFile file, long offset)
	{
		super();

		this.file = file;
		this.offset = offset;
		this.value = null;
	}

	public void finalize()
	{
		file = null;
		value = null;
	}

	public void setPadding(int n) { padding = n; }

	public Object getValue() throws IOException
	{
		// A null value is re-read from disk on every call, since null also marks an empty cache.
		if (value == null)
		{
			file.seek(offset + 4L); value = readValue(file);
		}

		return value;
	}

	public void setValue(Object object) throws IOException
	{
		value = object;

		file.seek(offset + 4L); writeValue(file, object);
	}

	/**
	 * The padding int is written at the current file pointer, then setValue seeks to offset + 4.
	 * Example: padding 64 with an Integer writes 4 + 1 + 4 + 4 = 13 bytes, then 51 zeros.
	 */
	public void write() throws IOException
	{
		file.writeInt(padding);

		setValue(value);

		int value = padding - (int)(file.getFilePointer() - offset);

		if (value < 0) throw new IOException("negative padding bytes");

		file.write(new byte[value]);
	}

	// static utilities methods

	public static Object readValue(RandomAccessFile file) throws IOException
	{
		// Each non-null value starts with a type byte and a 4-byte slot; byte[] and String put
		// their length there, and fixed-size types skip it before the value.
		int type = file.readUnsignedByte();

		if (type == 0x00)
			return null;
		else if (type == 0x02)
		{ file.skipBytes(4); return new Byte(file.readByte()); }
		else if (type == 0x03)
		{ byte[] bytes = new byte[file.readInt()]; file.readFully(bytes); return bytes; }
		else if (type == 0x01)
		{ file.skipBytes(4); return new Boolean(file.readBoolean()); }
		else if (type == 0x04)
		{ file.skipBytes(4); return new Short(file.readShort()); }
		else if (type == 0x06)
		{ file.skipBytes(4); return new Integer(file.readInt()); }
		else if (type == 0x07)
		{ file.skipBytes(4); return new Long(file.readLong()); }
		else if (type == 0x08)
		{ file.skipBytes(4); return new Float(file.readFloat()); }
		else if (type == 0x09)
		{ file.skipBytes(4); return new Double(file.readDouble()); }
		else if (type == 0x0a)
		{ byte[] bytes = new byte[file.readInt()]; file.readFully(bytes); return new String(bytes); }

		throw new IOException("type(0x" + HexUtil.toHex(type) + ") not supported");
	}

	public static void writeValue(RandomAccessFile file, Object object) throws IOException
	{
		// Null writes just the type byte, and fixed-size types seek past the 4-byte slot instead
		// of writing it, leaving whatever bytes were there; readValue skips them.
		if (object == null)
		{ file.writeByte(0x00); return; }
		else if (object instanceof Byte)
		{ file.writeByte(0x02); file.seek(file.getFilePointer() + 4L); file.writeByte(((Byte)object).byteValue()); }
		else if (object instanceof byte[])
		{ file.writeByte(0x03); file.writeInt(((byte[])object).length); file.write((byte[])object); }
		else if (object instanceof Boolean)
		{ file.writeByte(0x01); file.seek(file.getFilePointer() + 4L); file.writeBoolean(((Boolean)object).booleanValue()); }
		else if (object instanceof Short)
		{ file.writeByte(0x04); file.seek(file.getFilePointer() + 4L); file.writeShort(((Short)object).shortValue()); }
		else if (object instanceof Integer)
		{ file.writeByte(0x06); file.seek(file.getFilePointer() + 4L); file.writeInt(((Integer)object).intValue()); }
		else if (object instanceof Long)
		{ file.writeByte(0x07); file.seek(file.getFilePointer() + 4L); file.writeLong(((Long)object).longValue()); }
		else if (object instanceof Float)
		{ file.writeByte(0x08); file.seek(file.getFilePointer() + 4L); file.writeFloat(((Float)object).floatValue()); }
		else if (object instanceof Double)
		{ file.writeByte(0x09); file.seek(file.getFilePointer() + 4L); file.writeDouble(((Double)object).doubleValue()); }
		else if (object instanceof String)
		{
			// Strings are encoded with the platform default charset, matching the decoding in
			// readValue.
			file.writeByte(0x0a); byte[] bytes = ((String)object).getBytes(); file.writeInt(bytes.length); file.write(bytes);
		}
		else
			throw new IOException(object.getClass().getName() + " not supported");
	}
}
