/*
 * Maps one fixed-size record inside a RandomAccessFile, starting at a given offset. The record
 * holds 32 child offsets (8 bytes each, where -1 means no child), then a key slot, then an object
 * slot. Each accessor first seeks to its own slot, so calls can come in any order. The static
 * getObject/setObject encode a value as a type byte followed by its data. Fixed-width values skip
 * one pad byte after the tag, while strings and byte arrays store a length byte followed by their
 * bytes.
 */
package com.zalrelia.collection.storage;

import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.LongKey;
import com.zalrelia.collection.StringKey;

import java.io.IOException;
import java.io.RandomAccessFile;

public class StorageElement implements StorageNode
{
	/**
	 * 32 child offsets of 8 bytes each, placed first in the record.
	 */
	public static final int SUBNODES_SIZE = 8 * 32;
	/**
	 * One type byte, one pad or length byte, and up to 64 key bytes.
	 */
	public static final int KEY_SIZE = 2 + 64;
	/**
	 * One type byte, one pad or length byte, and up to 256 data bytes.
	 */
	public static final int OBJECT_SIZE = 2 + 256;
	/**
	 * 256 + 66 + 258 = 580 bytes per record. The key slot starts at offset+256 and the object slot
	 * at offset+322.
	 */
	public static final int ELEMENT_SIZE = SUBNODES_SIZE + KEY_SIZE + OBJECT_SIZE;
	
	private long offset;
	private RandomAccessFile file;

	public StorageElement(RandomAccessFile file, long offset)
	{
		this.file = file;
		this.offset = offset;
	}
	
	public void finalize()
	{
		file = null;
	}

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	public StorageNode getNode(int index) throws IOException
	{
		// Only indexes 0 to 31 stay inside the child area; for example, index 3 reads the long at
		// offset+24.
		file.seek(offset + index * 8);
		long value = file.readLong();
		// -1 marks an empty child, which clear() writes into every child slot.
		if (value != -1) return new StorageElement(file, value);
		return null;
	}

	public void setNode(int index, StorageNode node) throws IOException
	{
		file.seek(offset + index * 8);
		// null is stored as -1, so getNode reads it back as null.
		file.writeLong(node == null ? -1 : node.getOffset());
	}

	public int getKeyType() throws IOException
	{
		file.seek(offset + SUBNODES_SIZE);
		return file.readUnsignedByte();
	}
	
	public void setKeyType(int type) throws IOException
	{
		file.seek(offset + SUBNODES_SIZE);
		file.writeByte(type);
	}

	public Key getKey() throws IOException
	{
		file.seek(offset + SUBNODES_SIZE);
		int type = file.readUnsignedByte();
		// Type 0 means no key; both setKey(null) and clear() leave this byte at 0.
		if (type == 0) return null;
		// int key
		if (type == 6)
		{
			// Skips the pad byte that setKey also skips, so the value sits at offset+258.
			file.skipBytes(1);
			return new IntKey(file.readInt());
		}
		// long key
		if (type == 7)
		{
			file.skipBytes(1);
			return new LongKey(file.readLong());
		}
		// string key, prefixed by its length
		if (type == 10)
		{
			// The second byte holds the string's length, and the key bytes follow it directly.
			byte buffer[] = new byte[file.readUnsignedByte()];
			file.readFully(buffer);
			// Decodes with the platform default charset, as getBytes in setKey encodes, so a round
			// trip depends on both using the same default.
			return new StringKey(new String(buffer));
		}
		throw new IOException("type(" + type +") not supported");
	}

	public void setKey(Key key) throws IOException
	{
		file.seek(offset + SUBNODES_SIZE);
		if (key == null)
			file.writeByte(0);
		else if (key instanceof IntKey)
		{
			file.writeByte(6);
			// Moves past the pad byte without writing it.
			file.skipBytes(1);
			file.writeInt(((Integer)key.getValue()).intValue());
		}
		else if (key instanceof LongKey)
		{
			file.writeByte(7);
			file.skipBytes(1);
			file.writeLong(((Long)key.getValue()).longValue());
		}
		else if (key instanceof StringKey)
		{
			file.writeByte(10);
			byte buffer[] = ((String)key.getValue()).getBytes();
			// For a key longer than 64 bytes, the exception comes after type byte 10 has already
			// been written.
			if (buffer.length > (KEY_SIZE - 2)) throw new IOException("key is too long");
			file.writeByte(buffer.length);
			file.write(buffer);
		}
		else throw new IOException("key("+key.getClass().getName()+") not supported");
	}

	public int getObjectType() throws IOException
	{
		file.seek(offset + SUBNODES_SIZE + KEY_SIZE);
		return file.readUnsignedByte();
	}
	
	public void setObjectType(int type) throws IOException
	{
		file.seek(offset + SUBNODES_SIZE + KEY_SIZE);
		file.writeByte(type);
	}

	public Object getObject() throws IOException
	{
		file.seek(offset + SUBNODES_SIZE + KEY_SIZE);
		return getObject(file);
	}

	public void setObject(Object object) throws IOException
	{
		file.seek(offset + SUBNODES_SIZE + KEY_SIZE);
		setObject(file, object);
	}

	public void clear() throws IOException
	{
		// The array starts as all zeros. Only the child bytes are set to 0xFF, so each child reads
		// as -1 while the key and object type bytes stay 0, meaning null.
		byte buffer[] = new byte[ELEMENT_SIZE];
		for (int i = 0; i < SUBNODES_SIZE; i++) buffer[i] = (byte)(-1);
		file.seek(offset);
		file.write(buffer);
	}

	/**
	 * Reads from the current file position, so the caller must seek first. The tags are: 1
	 * boolean, 2 byte, 3 byte array, 4 short, 5 char, 6 int, 7 long, 8 float, 9 double, 10 string.
	 * Any other tag throws.
	 */
	public static Object getObject(RandomAccessFile file) throws IOException
	{
		int type = file.readUnsignedByte();
		if (type == 0) return null;
		if (type == 2)
		{
			file.skipBytes(1);
			return new Byte(file.readByte());
		}
		if (type == 3)
		{
			byte bytes[] = new byte[file.readUnsignedByte()];
			file.readFully(bytes);
			return bytes;
		}
		if (type == 1)
		{
			file.skipBytes(1);
			return new Boolean(file.readBoolean());
		}
		if (type == 4)
		{
			file.skipBytes(1);
			return new Short(file.readShort());
		}
		if (type == 5)
		{
			file.skipBytes(1);
			// setObject has no Character branch, so this tag is only read here.
			return new Character(file.readChar());
		}
		if (type == 6)
		{
			file.skipBytes(1);
			return new Integer(file.readInt());
		}
		if (type == 7)
		{
			file.skipBytes(1);
			return new Long(file.readLong());
		}
		if (type == 8)
		{
			file.skipBytes(1);
			return new Float(file.readFloat());
		}
		if (type == 9)
		{
			file.skipBytes(1);
			return new Double(file.readDouble());
		}
		if (type == 10)
		{
			byte buffer[] = new byte[file.readUnsignedByte()];
			file.readFully(buffer);
			return new String(buffer);
		}
		throw new IOException("type(" + type +") not supported");
	}
	
	public static void setObject(RandomAccessFile file, Object object) throws IOException
	{
		if (object == null)
			file.writeByte(0);
		else if (object instanceof Byte)
		{
			file.writeByte(2);
			file.skipBytes(1);
			file.writeByte(((Byte)object).byteValue());
		}
		else if (object instanceof byte[])
		{
			byte buffer[] = (byte[])object;
			// min(256, 255) = 255, the largest length one unsigned byte can hold. The check runs
			// before anything is written.
			if (buffer.length > Math.min(OBJECT_SIZE - 2, 255)) throw new IOException("too many bytes");
			file.writeByte(3);
			file.writeByte(buffer.length);
			file.write(buffer);
		}
		else if (object instanceof Boolean)
		{
			file.writeByte(1);
			file.skipBytes(1);
			file.writeBoolean(((Boolean)object).booleanValue());
		}
		else if (object instanceof Short)
		{
			file.writeByte(4);
			file.skipBytes(1);
			file.writeShort(((Short)object).shortValue());
		}
		else if (object instanceof Integer)
		{
			file.writeByte(6);
			file.skipBytes(1);
			file.writeInt(((Integer)object).intValue());
		}
		else if (object instanceof Long)
		{
			file.writeByte(7);
			file.skipBytes(1);
			file.writeLong(((Long)object).longValue());
		}
		else if (object instanceof Float)
		{
			file.writeByte(8);
			file.skipBytes(1);
			file.writeFloat(((Float)object).floatValue());
		}
		else if (object instanceof Double)
		{
			file.writeByte(9);
			file.skipBytes(1);
			file.writeDouble(((Double)object).doubleValue());
		}
		else if (object instanceof String)
		{
			// The limit applies to the encoded bytes, not to the characters.
			byte buffer[] = ((String)object).getBytes();
			if (buffer.length > Math.min(OBJECT_SIZE - 2, 255)) throw new IOException("string is too long");
			file.writeByte(10);
			file.writeByte(buffer.length);
			file.write(buffer);
		}
		else throw new IOException("class(" + object.getClass().getName() + ") not supported");
	}
}
