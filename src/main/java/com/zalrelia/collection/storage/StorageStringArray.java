/*
 * Typed view over StorageArray: each read casts its slot to StorageString, so a slot holding
 * another type throws ClassCastException.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;

/**
 * String Array
 */
public class StorageStringArray extends StorageArray
{
	/**
	 * Get Class Name
	 */
	public String getClassName() 
	{
		return("StorageStringArray");
	}

	/** 
	 * Get String
	 */
	public StorageString getString(int pos) throws IOException
	{
		return((StorageString)super.getAt(pos));
	}

	/** 
	 * Set String
	 */
	public void setString(int pos,StorageString value) throws IOException
	{
		super.setAt(pos,value);
	}
}
