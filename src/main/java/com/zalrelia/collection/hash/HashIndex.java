/*
 * Maps keys to fixed-size value records in one file laid out as a hash trie of HashBlock nodes.
 * The root block sits at offset 0, and new blocks and records are appended at the end. open must
 * run first and creates the root when the file is new. Each level picks a child bucket from the
 * key's bucketIndex for that depth, and a node whose key type is empty takes the next key inserted
 * through it. An AvlTree of list nodes and a ReferenceListNode of CacheEntry items form an
 * in-memory cache of HashEntry objects, which the removal methods update alongside the file.
 */
package com.zalrelia.collection.hash;

import com.zalrelia.LevelHash;
import com.zalrelia.collection.CacheEntry;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.list.BaseLinkNode;
import com.zalrelia.collection.list.LinkNode;
import com.zalrelia.collection.list.ReferenceListNode;
import com.zalrelia.collection.tree.AvlTree;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class HashIndex
{
	private File file;
	private RandomAccessFile dataFile;

	/**
	 * Recency list: get relinks a hit with linkBefore, and the item list.remove returns is evicted
	 * when the tree is full.
	 */
	private ReferenceListNode list;
	private AvlTree tree;

	public HashIndex(File file)
	{
		super();

		this.file = file;

		list = new ReferenceListNode();
		tree = new AvlTree();
	}

	public void finalize()
	{
		file = null;
		dataFile = null;
		list = null;
		tree = null;
	}

	/**
	 * Sets the same bound on the list and the tree, which must hold the same keys.
	 */
	public void evictIndex(int capacity) { list.setMaximum(capacity); tree.setCapacity(capacity); }

	public void open() throws IOException
	{
		boolean exists = file.exists();

		dataFile = new RandomAccessFile(file, "rw");

		if (!exists)
			new HashBlock(dataFile, 0L).initialize();
	}

	public void close() throws IOException { if (dataFile != null) { dataFile.close(); dataFile = null; } }

	public File getFile() { return file; }

	// private methods

	private HashEntry readEntry(HashNode node) throws IOException
	{
		long offset = node.getNext();

		if (offset != -1L)
			return new HashEntry(dataFile, offset);
		else
			return null;
	}

	private HashNode root() throws IOException { return new HashBlock(dataFile, 0L); }

	private HashNode insertNode(HashNode node, int level, Key key) throws IOException
	{
		// An empty node is claimed on the spot, so the first key inserted lands in the root block.
		if (node.getType() == 0x00) { node.setKey(key); return node; }

		Key nodeKey = node.getKey();

		if ((nodeKey != null) && nodeKey.equalsKey(key))
			return node;

		int bucket = key.bucketIndex(LevelHash.forLevel(level));

		HashNode child = node.getChild(bucket);

		if (child == null)
		{
			// A missing child is appended at the current end of the file and initialized before it
			// is linked, so the parent never points at unwritten bytes.
			HashBlock childNode = new HashBlock(dataFile, dataFile.length());

			childNode.initialize(); node.setChild(bucket, childNode);

			child = childNode;
		}

		return insertNode(child, level + 1, key);
	}

	private HashNode removeNode(HashNode node, int level, Key key) throws IOException
	{
		Key nodeKey = node.getKey();

		// Only the type byte is cleared; child offsets and the entry offset stay, so keys below
		// remain reachable and the old record can still be read.
		if ((nodeKey != null) && nodeKey.equalsKey(key)) { node.setType(0x00); return node; }

		HashNode child = node.getChild(key.bucketIndex(LevelHash.forLevel(level)));

		if (child != null)
			child = removeNode(child, level + 1, key);

		return child;
	}

	private HashNode findNode(HashNode node, int level, Key key) throws IOException
	{
		Key nodeKey = node.getKey();

		// Descends past nodes with a null key too, since a cleared node may still have children.
		if ((nodeKey != null) && nodeKey.equalsKey(key))
			return node;

		HashNode child = node.getChild(key.bucketIndex(LevelHash.forLevel(level)));

		if (child != null)
			child = findNode(child, level + 1, key);

		return child;
	}

	// public methods

	public synchronized boolean containsKey(Key key) throws IOException
	{
		if (tree.get(key) != null)
			return true;

		HashNode root = root();

		if (root == null) throw new IOException("null entry");

		HashNode node = findNode(root, 0, key);

		if (node != null)
			return true;
		else
			return false;
	}

	public synchronized HashEntry put(Key key, int entrySize) throws IOException
	{
		// A key already in the cache yields null, while a key found only in the file returns its
		// existing record.
		if (tree.get(key) != null)
			return null;

		HashNode root = root();

		if (root == null) throw new IOException("null entry");

		HashNode node = insertNode(root, 0, key);

		if (node != null)
		{
			long offset = node.getNext();

			if (offset != -1L)
				return new HashEntry(dataFile, offset);
			else
			{
				// The new record is appended at the end of the file, sized by entrySize, and only
				// then is its offset stored in the node.
				offset = dataFile.length();

				HashEntry entry = new HashEntry(dataFile, offset);

				entry.setPadding(entrySize); entry.write();

				node.setNext(offset);

				return entry;
			}
		}

		return null;
	}

	public synchronized boolean removeKey(Key key) throws IOException
	{
		BaseLinkNode listNode = (BaseLinkNode)tree.remove(key);

		if (listNode != null) list.unlink(listNode);

		HashNode root = root();

		if (root == null) throw new IOException("null entry");

		HashNode node = removeNode(root, 0, key);

		if (node != null)
			return true;
		else
			return false;
	}

	/**
	 * Returns the cached HashEntry when there is one, otherwise the record the removed node still
	 * points to.
	 */
	public synchronized HashEntry removeValue(Key key) throws IOException
	{
		HashEntry result = null;

		BaseLinkNode listNode = (BaseLinkNode)tree.remove(key);

		if (listNode != null)
		{
			list.unlink(listNode);

			result = (HashEntry)((CacheEntry)listNode.getItem()).getValue();
		}

		HashNode root = root();

		if (root == null) throw new IOException("null entry");

		HashNode node = removeNode(root, 0, key);

		if (node != null)
		{
			if (result == null)
				result = readEntry(node);
		}

		return result;
	}

	public synchronized HashEntry get(Key key) throws IOException
	{
		BaseLinkNode node = (BaseLinkNode)tree.get(key);

		if (node != null)
		{
			list.unlink(node); list.linkBefore(node);

			return (HashEntry)((CacheEntry)node.getItem()).getValue();
		}

		if (list.isEmpty() || tree.isFull())
		{
			CacheEntry item = (CacheEntry)list.remove();

			// The evicted key must also be in the tree; if it is missing, the two structures have
			// diverged and an IOException is raised.
			if (item != null)
				if (tree.remove(item.getKey()) == null)
					throw new IOException("invalid key object");
		}

		HashNode root = root();

		if (root == null) throw new IOException("null entry");

		HashNode child = findNode(root, 0, key);

		if (child != null)
		{
			if (!list.isEmpty() && !tree.isFull())
			{
				CacheEntry cacheEntry = new CacheEntry(key, readEntry(child));

				LinkNode linkNode = new BaseLinkNode(cacheEntry);

				if (!tree.put(key, linkNode))
					throw new IOException("duplicated key");

				list.linkBefore(linkNode);
			}

			// Returns a fresh HashEntry, separate from the one placed in the cache, each with its
			// own value cache.
			return readEntry(child);
		}

		return null;
	}
}
