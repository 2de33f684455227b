/*
 * Keeps a sparse list of references under field names built as "object[" + index + "]", plus a
 * size and a capacity. setAt writes a slot and raises size to the highest written index plus one;
 * getAt reads a slot back by the same name. Capacity is stored and returned, but setAt does not
 * check it.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;

public class StorageArray extends StorageObject

{

	
	/* ---------------------------------------------------------------------------------------------- constrution/destraction */

	public StorageArray()
	{
		super();
	}

	// base constructor --------------------------------------------------------------------------

	public String getClassName()
	{
		return "StorageArray";
	}

	// lifecycle maintainer ----------------------------------------------------------------------

	public void create() throws IOException
	{
		// create(base object)
		super.create() ;

		// set initial size
		setIntegerField("StorageArray", "size", 0) ;
		
		// set initial capacity
		setIntegerField("StorageArray", "capacity", -1) ;
}

	public void destroy() throws IOException
	{
		// destroy(base object)
		super.destroy() ;

		// destroy child references
		int size = getSize() ;
		for(int index = 0; index < size; index += 1)
		{
			// Only the reference fields are cleared; destroy is not called on the referenced
			// objects.
			clearField("StorageArray", "object[" + index + "]") ;	
		}
		
		// destroy size
		clearField("StorageArray", "size") ;
		
		// destroy capacity
		clearField("StorageArray", "capacity") ;
	}

	// field organizer ---------------------------------------------------------------------------
	
	public int getSize() throws IOException
	{
		// Size counts slots up to the highest index written, not how many slots were actually
		// filled.
		return getIntegerField("StorageArray", "size", 0) ;
	}
	
	public int getCapacity() throws IOException
	{
		// -1 is both the initial value and the fallback.
		return getIntegerField("StorageArray", "capacity", -1) ;
	}
	
	public void setCapacity(int capacity) throws IOException
	{
		setIntegerField("StorageArray", "capacity", capacity) ;
	}

	// list organizer ----------------------------------------------------------------------------
	
	public StorageObject getAt(int index) throws IOException
	{
		return getReferenceField("StorageArray", "object[" + index + "]") ;
	}
	
	public void setAt(int index, StorageObject object) throws IOException
	{
		// Any index is accepted, including one beyond the current size or beyond capacity.
		setReferenceField("StorageArray", "object[" + index + "]", object) ;

		// grow size to cover the written index
		if(index >= getSize())
		{
			// Writing index 4 into an empty array sets size to 5, leaving slots 0 to 3 unwritten;
			// writing a lower index later leaves size unchanged.
			setIntegerField("StorageArray", "size", index + 1) ;
		}
	}

}
