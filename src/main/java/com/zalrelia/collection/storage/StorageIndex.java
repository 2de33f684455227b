/*
 * One node of a hash trie, kept as named fields of a StorageObject: a count, 32 child references
 * hash[0] to hash[31], a key and an object. A key is stored as its raw Integer, Long or String
 * value and rebuilt into the matching Key class when read. destroy clears this node's fields and
 * recursively destroys every child that is not null.
 */
package com.zalrelia.collection.storage;

import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.LongKey;
import com.zalrelia.collection.StringKey;

import java.io.IOException;

public class StorageIndex extends StorageObject
{
	public String getClassName()
	{
		return "StorageIndex";
	}
		
	public void create() throws IOException
	{
		super.create();
		// Sets up the 32 child slots that getIndex and setIndex address by bucket id.
		setIntegerField("StorageIndex", "count", 0);
		for (int i = 0; i < 32; i++)
		{
			setReferenceField("StorageIndex", "hash["+i+"]", null);
		}
		setObjectField("StorageIndex", "key", null);
		setReferenceField("StorageIndex", "object", null);
	}

	public void destroy() throws IOException
	{
		super.destroy();
		clearField("StorageIndex", "count");
		for (int i = 0; i < 32; i++)
		{
			// Each child is destroyed recursively before its slot is cleared, so the whole subtree
			// is released.
			StorageIndex index = (StorageIndex)getReferenceField("StorageIndex", "hash["+i+"]");
			if (index != null) index.destroy();
			clearField("StorageIndex", "hash["+i+"]");
		}
		clearField("StorageIndex", "key");
		clearField("StorageIndex", "object");
	}
	
	public int getNodeCount() throws IOException
	{
		return getIntegerField("StorageIndex", "count", 0);
	}
	
	public void setNodeCount(int count) throws IOException
	{
		setIntegerField("StorageIndex", "count", count);
	}

	public StorageIndex getIndex(int id) throws IOException
	{
		// Only ids 0 to 31 have fields set up by create().
		return (StorageIndex)getReferenceField("StorageIndex", "hash["+id+"]");
	}
	
	public void setIndex(int id, StorageIndex index) throws IOException
	{
		setReferenceField("StorageIndex", "hash["+id+"]", index);
	}

	public Key getKey() throws IOException
	{
		// The stored value's class picks the Key type: Integer gives IntKey, Long gives LongKey
		// and String gives StringKey. Any other class throws.
		Object key = getObjectField("StorageIndex", "key", null);
		if (key == null) return null;
		if (key instanceof Integer) return new IntKey(((Integer)key).intValue());
		if (key instanceof Long) return new LongKey(((Long)key).longValue());
		if (key instanceof String) return new StringKey((String)key);
		throw new IOException("class(" + key.getClass().getName() + ") not supported");
	}
	
	public void setKey(Key key) throws IOException
	{
		// Only the raw value is stored; getKey rebuilds the Key class from that value's type.
		setObjectField("StorageIndex", "key", (key == null) ? null : key.getValue());
	}
	
	public Object getObject() throws IOException
	{
		return getObjectField("StorageIndex", "object", null);
	}
	
	public void setObject(Object object) throws IOException
	{
		setObjectField("StorageIndex", "object", object);
	}
}
