/*
 * Keeps a doubly linked queue in the shared storage, with the list object itself acting as the
 * sentinel of a ring: getNext() is the head, getPrevious() is the tail, and the list is empty when
 * the head is the list again. The element count and an optional capacity are stored as integer
 * fields. Every add, insert and remove updates the count before relinking. Each element is wrapped
 * in a newly created StorageListNode that shares the list's storage. Node comparisons use
 * StorageObject.equals, which matches by ID only.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;

/**
 *	 Queue List
 */
public class StorageQueueList extends StorageListNode
{
	/**
	 * Get Class Name
	 */
	public String getClassName()
	{
		return("StorageQueueList");
	}

	/**
	 * Create List
	 */
	public void create() throws IOException
	{
		super.create();
		
		setIntegerField("StorageQueueList","size",0);		
		// A capacity of -1 means unbounded, because isFull skips the size test for any negative
		// capacity.
		setIntegerField("StorageQueueList","capacity",-1);
	}

	/**
	 * Destroy List
	 */
	public void destroy() throws IOException
	{
		while ( removeHead() != null ) ;

		super.destroy();
		
		clearField("StorageQueueList","size");		
		clearField("StorageQueueList","capacity");
	}

	/**
	 * Get List Size
	 */
	public int getSize() throws IOException
	{
		return(getIntegerField("StorageQueueList","size",0));
	}

	/**
	 * Get List Capacity
	 */
	public int getCapacity() throws IOException
	{
		return(getIntegerField("StorageQueueList","capacity",-1));
	}

	public void setCapacity(int capacity) throws IOException
	{
		setIntegerField("StorageQueueList","capacity",capacity);
	}

	/**
	 * Check List Is Empty
	 *
	 * @return	true: empty		false: not empty
	 */
	public boolean isEmpty() throws IOException
	{
		if (getSize() <= 0)
			return true;
		
		return false;
	}

	/**
	 * Check List Is Full
	 */
	public boolean isFull() throws IOException
	{
		// Example: with capacity 3 and size 3 this returns true; with capacity -1 it returns false
		// at any size.
		if ((getCapacity() >= 0) && (getSize() >= getCapacity()))
			return true;
		
		return false;
	}

	/**
	 * Add Tail List Node
	 */
	public void addTailNode(StorageListNode node) throws IOException
	{
		// Places the node between the current tail (getPrevious()) and the sentinel, so it becomes
		// the new tail.
		setIntegerField("StorageQueueList","size",(getSize()+1));
		node.setNext(this);
		node.setPrevious(getPrevious());
		node.setNextPrevious(node);
		node.setPreviousNext(node);
	}

	/**
	 * Add Head List Node
	 */
	public void addHeadNode(StorageListNode node) throws IOException
	{
		setIntegerField("StorageQueueList","size",(getSize()+1));
		node.setNext(getNext());
		node.setPrevious(this);
		node.setNextPrevious(node);
		node.setPreviousNext(node);
	}

	/**
	 * Remove List Node
	 */
	public void removeNode(StorageListNode node) throws IOException
	{
		// The neighbours are rejoined using the node's old links before the node is pointed at
		// itself, so afterwards it no longer references the ring.
		setIntegerField("StorageQueueList","size",(getSize()-1));
		node.setNextPrevious(node.getPrevious());
		node.setPreviousNext(node.getNext());
		node.setNext(node);
		node.setPrevious(node);
	}


	/**
	 * Get Head List Object
	 */
	public StorageObject getHead() throws IOException
	{
		// On an empty ring getNext() is the list itself, so this reads the list's own object field
		// rather than returning null.
		return getNext().getObject();
	}

	/**
	 * Get Tail List Object
	 */
	public StorageObject getTail() throws IOException
	{
		return getPrevious().getObject();
	}

	/**
	 * Remove Head List Object
	 */
	public StorageObject removeHead() throws IOException
	{
		StorageObject	object;
		StorageListNode	node;
	
		node = getNext();
		// Stops at the sentinel, so an empty list yields null, which ends the draining loop in
		// destroy.
		if (!node.equals(this))
		{
			// object
			removeNode(node);
			object = node.getObject();
			// The wrapper node is destroyed here, while the returned object is handed back to the
			// caller.
			node.destroy();	
			return(object);
		}

		return(null);
	}

	/**
	 * Remove Tail List Object
	 */
	public StorageObject removeTail() throws IOException
	{
		StorageObject	object;
		StorageListNode	node;
		
		node = getPrevious();
		if (!node.equals(this))
		{
			// object
			removeNode(node);
			object = node.getObject();
			node.destroy();	
			return(object);
		}
		
		return(null);
	}

	/**
	 * Remove List Object
	 */
	public void remove(StorageObject object) throws IOException
	{
		StorageListNode	node;

		node = this;
		// Walks from the sentinel and removes only the first node whose object has the same ID.
		while (!node.getNext().equals(this))
		{
			node = node.getNext();
			if (object.equals(node.getObject()))
			{
				removeNode(node);
				node.destroy();	
				break;
			}
		}	
	}

	/**
	 * Add Head List Object
	 */
	public void addHead(StorageObject object) throws IOException
	{
		StorageListNode	node;

		node = new StorageListNode();
		node.setHashStorage(getHashStorage());
		node.create();
		node.setObject(object);
		
		addHeadNode(node);
	}

	/**
	 * Add Tail List Object
	 */
	public void addTail(StorageObject object) throws IOException
	{
		StorageListNode	node;

		node = new StorageListNode();
		node.setHashStorage(getHashStorage());
		node.create();
		node.setObject(object);
		
		addTailNode(node);
	}

	/**
	 * Insert List Object After Node
	 */
	public void insertAfter(StorageListNode node,StorageObject object) throws IOException
	{
		StorageListNode newNode;

		newNode = new StorageListNode();
		newNode.setHashStorage(getHashStorage());
		newNode.create();
		newNode.setObject(object);
		
		setIntegerField("StorageQueueList","size",(getSize()+1));
		// Example: insertAfter(this, x) puts x at the head, like addHead, and insertBefore(this,
		// x) puts it at the tail.
		newNode.setNext(node.getNext());
		newNode.setPrevious(node);
		newNode.setNextPrevious(newNode);
		newNode.setPreviousNext(newNode);		
	}

  	/**
	 * Insert List Object Before Node
	 */
	public void insertBefore(StorageListNode node,StorageObject object) throws IOException
	{
		StorageListNode newNode;
		
		newNode = new StorageListNode();
		newNode.setHashStorage(getHashStorage());
		newNode.create();
		newNode.setObject(object);

		setIntegerField("StorageQueueList","size",(getSize()+1));
		newNode.setNext(node);
		newNode.setPrevious(node.getPrevious());
		newNode.setNextPrevious(newNode);
		newNode.setPreviousNext(newNode);		
	}

}
