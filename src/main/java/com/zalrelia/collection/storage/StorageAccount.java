/*
 * Holds a name, a domain and a password as three string fields written through the base
 * StorageObject. create must run before use so that all three exist, starting as null; the setters
 * then replace them one at a time, and destroy destroys the base object and clears each of the
 * three in turn.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;

public class StorageAccount extends StorageObject

{

	
	/* ---------------------------------------------------------------------------------------------- constrution/destraction */

	public StorageAccount()
	{
		super();
	}

	// base constructor --------------------------------------------------------------------------

	public String getClassName()
	{
		return "StorageAccount";
	}

	// lifecycle maintainer ----------------------------------------------------------------------

	public void create() throws IOException
	{
		// create(base object)
		super.create() ;

		// set initial name
		setStringField("StorageAccount", "name", null) ;
		
		// set initial domain
		setStringField("StorageAccount", "domain", null) ;
		
		// set initial password
		setStringField("StorageAccount", "password", null) ;
	}

	/**
	 * The base object is destroyed first, then each field create wrote is cleared; a field added
	 * to create needs its own clearField here.
	 */
	public void destroy() throws IOException
	{
		// destroy(base object)
		super.destroy() ;

		// destroy name
		clearField("StorageAccount", "name") ;
		
		// destroy domain
		clearField("StorageAccount", "domain") ;
		
		// destroy password
		clearField("StorageAccount", "password") ;
	}

	// field organizer ---------------------------------------------------------------------------
	
	public String getName() throws IOException
	{
		// Null is both the initial value and the fallback, so an unset name and a missing field
		// read the same.
		return getStringField("StorageAccount", "name", null) ;
	}
	
	public void setName(String name) throws IOException
	{
		setStringField("StorageAccount", "name", name) ;
	}

	public String getDomain() throws IOException
	{
		return getStringField("StorageAccount", "domain", null) ;
	}
	
	public void setDomain(String domain) throws IOException
	{
		setStringField("StorageAccount", "domain", domain) ;
	}

	public String getPassword() throws IOException
	{
		// Returned exactly as stored by setPassword; no transformation happens in this class.
		return getStringField("StorageAccount", "password", null) ;
	}
	
	public void setPassword(String password) throws IOException
	{
		setStringField("StorageAccount", "password", password) ;
	}

}
