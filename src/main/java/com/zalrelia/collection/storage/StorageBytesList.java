/*
 * Wraps each byte array in a new StorageBytes object, bound to this list's hash storage, and hands
 * it to the inherited queue-list insertion methods, so callers pass raw bytes instead of storage
 * objects. Destroying the list first drains it from the head, destroying each element, and then
 * destroys the list itself.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;

public class StorageBytesList extends StorageQueueList
{
	public String getClassName()
	{
		return "StorageBytesList";
	}
	
	public void destroy() throws IOException
	{
		StorageBytes bytes;
		while (true)
		{
			// removeHead returns null once the list is empty, which ends the loop. The cast
			// requires every element to be a StorageBytes.
			bytes = (StorageBytes) removeHead();
			if (bytes == null) break;
			bytes.destroy();
		}
		// Elements are destroyed before the list's own record is released.
		super.destroy();
	}

	public void addHead(byte[] data) throws IOException
	{
		StorageBytes bytes = new StorageBytes();
		// Storage is attached before create() and the data is set after it; every insertion method
		// here uses this same order.
		bytes.setHashStorage(getHashStorage());
		bytes.create();
		bytes.setBytes(data);
		super.addHead(bytes);
	}

	public void addTail(byte[] data) throws IOException
	{
		StorageBytes bytes = new StorageBytes();
		bytes.setHashStorage(getHashStorage());
		bytes.create();
		bytes.setBytes(data);
		super.addTail(bytes);		
	}
	
	public void insertAfter(StorageListNode node, byte[] data) throws IOException
	{
		StorageBytes bytes = new StorageBytes();
		bytes.setHashStorage(getHashStorage());
		bytes.create();
		bytes.setBytes(data);
		super.insertAfter(node, bytes);
	}

	public void insertBefore(StorageListNode node, byte[] data) throws IOException
	{
		StorageBytes bytes = new StorageBytes();
		bytes.setHashStorage(getHashStorage());
		bytes.create();
		bytes.setBytes(data);
		super.insertBefore(node, bytes);
	}
}
