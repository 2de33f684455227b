/*
 * Reads and writes one fixed-size trie node at a given offset in a RandomAccessFile: 32 child
 * offsets, a typed key and the offset of an attached entry. Each accessor seeks before it reads or
 * writes, so calls may come in any order, and instances are light views sharing one file.
 */
package com.zalrelia.collection.hash;

import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.LongKey;
import com.zalrelia.collection.StringKey;

import java.io.IOException;
import java.io.RandomAccessFile;

// block layout: child offsets at 0..255, key type and key at 256..513, entry offset at 514
public class HashBlock implements HashNode
{
	private long offset;
	private RandomAccessFile file;

	public HashBlock(RandomAccessFile file, long offset)
	{
		super();

		this.file = file;
		this.offset = offset;
	}

	public void finalize()
	{ file = null; }

	public long getOffset() { return offset; }

	public HashNode getChild(int bucket) throws IOException
	{
		// Each bucket owns 8 bytes, so the 256-byte child area holds buckets 0 to 31, and bucket 3
		// is read at offset + 24. A stored -1 means no child, and each call builds a new wrapper
		// rather than returning a shared object.
		file.seek(offset + bucket * 8);

		long childOffset = file.readLong();

		if (childOffset != -1L)
			return new HashBlock(file, childOffset);
		else
			return null;
	}

	public void setChild(int bucket, HashNode node) throws IOException
	{
		file.seek(offset + bucket * 8);

		file.writeLong((node == null) ? -1L : node.getOffset());
	}

	public int getType() throws IOException
	{
		file.seek(offset + 256L);
		return file.readUnsignedByte();
	}

	public void setType(int type) throws IOException
	{
		file.seek(offset + 256L);
		file.writeByte(type);
	}

	public Key getKey() throws IOException
	{
		file.seek(offset + 256L);

		int type = file.readUnsignedByte();

		// Int and long keys skip the byte at 257 and start at 258, while string keys keep their
		// length at 257 and their bytes from 258, decoded with the platform default charset.
		if (type == 0x00)
			return null;
		else if (type == 0x06)
		{ file.skipBytes(1); return new IntKey(file.readInt()); }
		else if (type == 0x07)
		{ file.skipBytes(1); return new LongKey(file.readLong()); }
		else if (type == 0x0a)
		{ byte[] bytes = new byte[file.readUnsignedByte()]; file.readFully(bytes); return new StringKey(new String(bytes)); }

		throw new IOException("type(" + type + ") not supported");
	}

	public void setKey(Key key) throws IOException
	{
		file.seek(offset + 256L);

		// A null key writes only the empty type byte and leaves the old key bytes in place.
		if (key == null)
			file.writeByte(0x00);
		else if (key instanceof IntKey)
		{ file.writeByte(0x06); file.skipBytes(1); file.writeInt(((Integer)key.getValue()).intValue()); }
		else if (key instanceof LongKey)
		{ file.writeByte(0x07); file.skipBytes(1); file.writeLong(((Long)key.getValue()).longValue()); }
		else if (key instanceof StringKey)
		{
			file.writeByte(0x0a);

			byte[] bytes = ((String)key.getValue()).getBytes();

			// the length is stored in a single unsigned byte
			if (bytes.length > 255)
				throw new IOException("length(" + bytes.length + ") is too long");
			else
			{ file.writeByte(bytes.length); file.write(bytes); }
		}
		else
			throw new IOException("key(" + key.getClass().getName() + ") not supported");
	}

	public long getNext() throws IOException
	{
		file.seek(offset + 256L + 258L);
		return file.readLong();
	}

	public void setNext(long value) throws IOException
	{
		file.seek(offset + 256L + 258L);
		file.writeLong(value);
	}

	public void initialize() throws IOException
	{
		// The 256 bytes of 0xff set every child offset to -1, the zeros leave the key type empty,
		// and the trailing -1 marks no entry, giving a 522-byte block.
		byte[] buffer = new byte[256 + 258];

		for (int i = 0; i < 256; i++)
			buffer[i] = (byte)0xff;

		file.seek(offset); file.write(buffer); file.writeLong(-1L);
	}
}
