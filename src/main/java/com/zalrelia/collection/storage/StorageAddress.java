/*
 * Records one address string together with a time in milliseconds and a validity flag. create
 * stores a null address, the current time and valid = true; the setters then change each field
 * independently, and destroy destroys the base object and clears all three.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;

public class StorageAddress extends StorageObject

{

	
	/* ---------------------------------------------------------------------------------------------- constrution/destraction */

	public StorageAddress()
	{
		super();
	}

	// base constructor --------------------------------------------------------------------------

	public String getClassName()
	{
		return "StorageAddress";
	}

	// lifecycle maintainer ----------------------------------------------------------------------

	public void create() throws IOException
	{
		// create(base object)
		super.create() ;

		// set initial address
		setStringField("StorageAddress", "address", null) ;
		
		// set initial timestamp
		setLongField("StorageAddress", "timestamp", System.currentTimeMillis()) ;
		
		// set initial valid
		setBooleanField("StorageAddress", "valid", true) ;
	}

	/**
	 * Order matches the other storage records: base object first, then each field written by
	 * create.
	 */
	public void destroy() throws IOException
	{
		// destroy(base object)
		super.destroy() ;

		// destroy address
		clearField("StorageAddress", "address") ;
		
		// destroy timestamp
		clearField("StorageAddress", "timestamp") ;
		
		// destroy valid
		clearField("StorageAddress", "valid") ;
	}

	// field organizer ---------------------------------------------------------------------------
	
	public String getAddress() throws IOException
	{
		return getStringField("StorageAddress", "address", null) ;
	}
	
	public void setAddress(String address) throws IOException
	{
		setStringField("StorageAddress", "address", address) ;
	}

	public long getTimestamp() throws IOException
	{
		// Reads -1 when the field is absent, although create always stores the creation time.
		return getLongField("StorageAddress", "timestamp", -1) ;
	}
	
	public void setTimestamp(long timestamp) throws IOException
	{
		setLongField("StorageAddress", "timestamp", timestamp) ;
	}

	public boolean isValid() throws IOException
	{
		// The fallback is false while create stores true, so a record whose valid field is missing
		// reads as invalid.
		return getBooleanField("StorageAddress", "valid", false) ;
	}
	
	public void setValid(boolean valid) throws IOException
	{
		setBooleanField("StorageAddress", "valid", valid) ;
	}

}
