/*
 * Specialises the queue list to hold StorageString objects. For each added text it creates one in
 * the same storage, and it destroys that object when the text is removed or the list is destroyed.
 * Lookups walk the ring from the list sentinel and compare string contents.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;
import java.io.PrintWriter;

/**
 *	StringList
 */
public class StorageStringList extends StorageQueueList
{
	/**
	 * Get Class Name
	 */
	public String getClassName()
	{
		return("StorageStringList");
	}

	/**
	 * Destroy List
	 */
	public void destroy() throws IOException
	{
		StorageString string;

		// Each removed string is destroyed here, which leaves an empty ring for the parent's own
		// draining loop.
		while ((string = (StorageString)removeHead()) != null)
		{
			string.destroy();
		}

		super.destroy();
	}

	/**
	 * String Exits
	 */
	public boolean exits(String s) throws IOException
	{
		StorageListNode	node;

		node = this;
		while (!node.getNext().equals(this))
		{
			node = node.getNext();
			// s must not be null, while a stored null string simply does not match. The method
			// returns on the first hit.
			if (s.equals(((StorageString)node.getObject()).getString()))
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Remove String
	 */
	public void remove(String s) throws IOException
	{
		StorageListNode		node;
		StorageString	string;

		node = this;
		while (!node.getNext().equals(this))
		{
			node = node.getNext();
			string = (StorageString)node.getObject();
			// Only the first matching entry is removed, and both its node and its StorageString
			// record are destroyed.
			if (s.equals(string.getString()))
			{
				removeNode(node);
				node.destroy();
				string.destroy();
				break;
			}
		}
	}

	/**
	 * Add String
	 */
	public void addHead(String s) throws IOException
	{
		StorageString string;

		string = new StorageString();
		string.setHashStorage(getHashStorage());
		string.create();
		string.setString(s);

		super.addHead(string);
	}

	/**
	 * Add String
	 */
	public void addTail(String s) throws IOException
	{
		StorageString	string;
		
		string = new StorageString();
		string.setHashStorage(getHashStorage());
		string.create();
		string.setString(s);		
		
		super.addTail(string);		
	}

	public void insertAfter(StorageListNode node,String s) throws IOException
	{
		StorageString str;

		str = new StorageString();
		str.setHashStorage(getHashStorage());
		str.create();
		str.setString(s);

		super.insertAfter(node,str);
	}

	public void insertBefore(StorageListNode node,String s) throws IOException
	{
		StorageString str;

		str = new StorageString();
		str.setHashStorage(getHashStorage());
		str.create();
		str.setString(s);
		
		super.insertBefore(node,str);			
	}

  	/**
	 * Dump All String
	 */
	public void dump(PrintWriter writer) throws IOException
	{
		// information
		writer.println("StorageStringList.dump : show list !");

		// dump
		dump(writer,this);
	}

	/**
	 * Dump String
	 */
	public static void dump(PrintWriter writer,StorageStringList list) throws IOException
	{
		StorageString		str;
		StorageListNode	node;

		node = list;
		// Prints one tab-indented line per element from head to tail. A null string prints as
		// "null".
		while (!node.getNext().equals(list))
		{
			node = node.getNext();
			str = (StorageString)node.getObject();
			writer.println("\t"+str.getString());
		}
	}
}
