/*
 * Maps keys to objects through a trie of StorageIndex nodes in hash storage. A node holds at most
 * one key. A key that finds the node taken goes to the child slot chosen by
 * key.bucketIndex(LevelHash.levelShift(level)), with level rising by one at each step and children
 * created on demand. A node's count holds the number of keys beneath it, which lets a search stop
 * at a keyless node with nothing below. Public operations are synchronized and start at this node
 * with level 0. insert does not consult the stored capacity.
 */
package com.zalrelia.collection.storage;

import com.zalrelia.LevelHash;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.LongKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class StorageIndexTree extends StorageIndex
{
	public String getClassName()
	{
		return "StorageIndexTree";
	}

	public void create() throws IOException
	{
		super.create();
		setIntegerField("StorageIndexTree", "capacity", -1);
	}

	public void destroy() throws IOException
	{
		super.destroy();
		clearField("StorageIndexTree", "capacity");
	}

	public int getSize() throws IOException
	{
		// Size is this node's own key (0 or 1) plus the count below it; for example, a root
		// holding a key with 2 keys in its subtrees gives 3.
		return (((getKey() == null) ? 0 : 1) + getIntegerField("StorageIndex", "count", 0));
	}

	public int getCapacity() throws IOException
	{
		return getIntegerField("StorageIndexTree", "capacity", -1);
	}

	public void setCapacity(int count) throws IOException
	{
		setIntegerField("StorageIndexTree", "capacity", count);
	}

	public boolean isEmpty() throws IOException
	{
		if (getSize() <= 0) return true;
		else return false;
	}

	public boolean isFull() throws IOException
	{
		// A negative capacity, which defaults to -1, means no limit, so isFull returns false.
		if ((getCapacity() >= 0) && (getSize() >= getCapacity())) return true;
		else return false;
	}

	private StorageIndex allocateNode(StorageIndex from, int level, Key key) throws IOException
	{
		Key current = from.getKey();
		if (current == null)
		{
			// A keyless node may still have keys below it, because freeNode clears a key but keeps
			// the node's children. Checking deeper first stops a second copy of the key from being
			// stored.
			if (findNode(from, level, key) != null) return null;
			from.setKey(key);
			return from;
		}
		else if (current.equalsKey(key)) return null;

		// The key's hash at this level picks the child slot.
		int id = key.bucketIndex(LevelHash.levelShift(level));
		StorageIndex index = from.getIndex(id);
		if (index == null)
		{
			index = new StorageIndex();
			index.setHashStorage(getHashStorage());
			index.create();
			from.setIndex(id, index);
		}
		index = allocateNode(index, level + 1, key);
		// Each ancestor on the path adds one on success, so count equals the keys in the subtree,
		// not counting the node's own key.
		if (index != null) from.setNodeCount(from.getNodeCount() + 1);
		return index;
	}

	private StorageIndex freeNode(StorageIndex from, int level, Key key) throws IOException
	{
		Key current = from.getKey();
		if (current == null)
		{
			// A keyless node with a count of 0 has nothing below it. A keyless node with keys
			// below keeps descending.
			if (from.getNodeCount() == 0) return null;
		}
		else if (current.equalsKey(key))
		{
			// Clears the key but leaves the children and the object, so remove can still read the
			// object afterwards.
			from.setKey(null);
			return from;
		}
		
		int id = key.bucketIndex(LevelHash.levelShift(level));
		StorageIndex index = from.getIndex(id);
		if (index != null)
		{
			index = freeNode(index, level + 1, key);
			// Counts are lowered along the path on the way back up.
			if (index != null) from.setNodeCount(from.getNodeCount() - 1);
		}
		return index;
	}

	private StorageIndex findNode(StorageIndex from, int level, Key key) throws IOException
	{
		Key current = from.getKey();
		if (current == null)
		{
			// Uses the same stop rule as freeNode.
			if (from.getNodeCount() == 0) return null;
		}
		else if (current.equalsKey(key)) return from;

		int id = key.bucketIndex(LevelHash.levelShift(level));
		StorageIndex index = from.getIndex(id);
		if (index != null) index = findNode(index, level + 1, key);
		return index;
	}

	public synchronized boolean exists(Key key) throws IOException
	{
		if (findNode(this, 0, key) != null) return true;
		else return false;
	}

	public synchronized boolean allocate(Key key) throws IOException
	{
		if (allocateNode(this, 0, key) != null) return true;
		else return false;
	}

	public synchronized boolean free(Key key) throws IOException
	{
		if (freeNode(this, 0, key) != null) return true;
		else return false;
	}

	public synchronized boolean overwrite(Key key, Object object) throws IOException
	{
		StorageIndex target = findNode(this, 0, key);
		if (target != null)
		{
			// Only replaces the object; a missing key is not inserted.
			target.setObject(object);
			return true;
		}
		return false;
	}

	public synchronized boolean insert(Key key, Object object) throws IOException
	{
		StorageIndex target = allocateNode(this, 0, key);
		if (target != null)
		{
			// The object is set after allocation. A node reused after free keeps its old object
			// until this write.
			target.setObject(object);
			return true;
		}
		return false;
	}
	
	public synchronized Object remove(Key key) throws IOException
	{
		StorageIndex target = freeNode(this, 0, key);
		// Reads the object from the node that freeNode just emptied of its key.
		if (target != null) return target.getObject();
		return null;
	}

	public synchronized Object replace(Key key, Object object) throws IOException
	{
		Object previous = null;
		StorageIndex target = findNode(this, 0, key);
		if (target != null)
		{
			previous = target.getObject();
			target.setObject(object);
		}
		return previous;
	}

	public synchronized Object search(Key key) throws IOException
	{
		Object result = null;
		StorageIndex target = findNode(this, 0, key);
		if (target != null) result = target.getObject();
		return result;
	}

	/**
	 * Demo: seven random keys from 0 to 9 toggle presence. A missing key is inserted, and a
	 * present key is removed and its object checked. The run is then timed, the storage is dumped,
	 * and everything is destroyed.
	 */
	public static void main(String args[])
	{
		if (args.length != 1)
		{
			System.out.println("Usage : java ZalreLia.Collection.Hash.HashIndexTree [file name]");
			return;
		}
		File file = new File(args[0]);
		if (file.exists() && (!file.isFile()))
		{
			System.out.println("invalid file !");
			return;
		}
		try
		{
			SimpleStorage storage = new SimpleStorage(file);
			storage.open();
			storage.setCacheSize(-1);

			StorageIndexTree index = new StorageIndexTree();
			index.setHashStorage(storage);
			index.create();

			long k;
			String obj;

			long time = System.currentTimeMillis();
			
			for (int i = 0; i < 7; i++)
			{
				// Truncating Math.random()*10 gives 0 to 9, so keys repeat often and the remove
				// path runs.
				k = (long) (Math.random() * 10.0);
				LongKey key = new LongKey(k);
				if (index.exists(key))
				{
					obj = (String) index.remove(key);
					if ((obj == null) || (obj.length() <= 0))
					{
						System.out.println("HashIndexTree.main : null string !");
						break;
					}
					if (!obj.equals("Hello World !"))
					{
						System.out.println("HashIndexTree.main : null string !");
						break;
					}
				}
				else index.insert(key, "Hello World !");
			}
			
			System.out.println("Consumed = " + (System.currentTimeMillis() - time) + "ms");

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			OutputStreamWriter writer = new OutputStreamWriter(bytes);
			PrintWriter print = new PrintWriter(writer);
			storage.dump(print);
			print.close();
			writer.close();
			bytes.close();
			System.out.println(bytes.toString());

			// The index is destroyed while the storage is still open, and only then is the storage
			// closed.
			index.destroy();
			storage.close();
		}
		catch (Exception e)
		{
			System.out.println("HashIndexTree.main : " + e.getMessage());
			System.out.println("HashIndexTree.main : unexpected exit !");
		}
	}
}
