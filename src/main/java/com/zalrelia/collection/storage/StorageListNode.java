/*
 * A doubly linked list node stored as a StorageObject, with previous, next and object reference
 * fields. A new node points to itself in both directions, forming a ring of one that a list can
 * splice in. setNextPrevious and setPreviousNext rewrite a neighbour's back or forward link, so a
 * node can be unlinked or relinked through itself.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;

public class StorageListNode extends StorageObject
{
	public String getClassName()
	{
		return "StorageListNode";
	}
		
	public void create() throws IOException
	{
		super.create();
		// Self-links keep both neighbours non-null right after create.
		setReferenceField("StorageListNode", "previous", this);
		setReferenceField("StorageListNode", "next", this);
		setReferenceField("StorageListNode", "object", null);
	}

	public void destroy() throws IOException
	{
		super.destroy();
		clearField("StorageListNode", "previous");
		clearField("StorageListNode", "next");
		clearField("StorageListNode", "object");
	}
	
	public StorageObject getObject() throws IOException
	{
		return getReferenceField("StorageListNode", "object");
	}
	
	public void setObject(StorageObject object) throws IOException
	{
		setReferenceField("StorageListNode", "object", object);
	}
	
	public StorageListNode getNext() throws IOException
	{
		return (StorageListNode)getReferenceField("StorageListNode", "next");
	}
	
	public StorageListNode getPrevious() throws IOException
	{
		return (StorageListNode)getReferenceField("StorageListNode", "previous");
	}

	public void setNext(StorageListNode node) throws IOException
	{
		setReferenceField("StorageListNode", "next", node);
	}
	
	public void setPrevious(StorageListNode node) throws IOException
	{
		setReferenceField("StorageListNode", "previous", node);
	}
	
	public void setNextPrevious(StorageListNode node) throws IOException
	{
		// Example: to unlink B from A<->B<->C, B.setNextPrevious(A) sets C.previous to A, and
		// B.setPreviousNext(C) sets A.next to C.
		StorageListNode _next = getNext();
		// When no next node is linked, nothing changes.
		if (_next != null) _next.setPrevious(node);
	}
	
	public void setPreviousNext(StorageListNode node) throws IOException
	{
		StorageListNode _previous = getPrevious();
		if (_previous != null) _previous.setNext(node);
	}
}
