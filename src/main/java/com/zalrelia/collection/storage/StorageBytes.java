/*
 * Wraps one byte-array field on a base StorageObject. create stores null in it, the two setBytes
 * overloads replace it with a whole array or a range, and destroy destroys the base object and
 * then clears the field.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;

public class StorageBytes extends StorageObject

{

	
	/* ---------------------------------------------------------------------------------------------- constrution/destraction */

	public StorageBytes()
	{
		super();
	}

	// base constructor --------------------------------------------------------------------------

	public String getClassName()
	{
		return "StorageBytes";
	}

	// lifecycle maintainer ----------------------------------------------------------------------

	public void create() throws IOException
	{
		// create(base object)
		super.create() ;

		// set initial bytes
		setBytesField("StorageBytes", "bytes", null) ;
	}

	public void destroy() throws IOException
	{
		// destroy(base object)
		super.destroy() ;

		// destroy bytes
		clearField("StorageBytes", "bytes") ;
	}

	// field organizer ---------------------------------------------------------------------------
	
	public byte[] getBytes() throws IOException
	{
		// Null is both the initial value and the fallback, so an empty record and a missing field
		// look alike.
		return getBytesField("StorageBytes", "bytes", null) ;
	}
	
	public void setBytes(byte[] bytes) throws IOException
	{
		setBytesField("StorageBytes", "bytes", bytes) ;
	}

	public void setBytes(byte[] bytes, int off, int len) throws IOException
	{
		// off and len are passed straight to the base setter, which decides how the range is
		// taken.
		setBytesField("StorageBytes", "bytes", bytes, off, len) ;
	}

}
