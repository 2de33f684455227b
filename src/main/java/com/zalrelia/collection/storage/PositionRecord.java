/*
 * Holds one position entry: create stamps the current time in milliseconds and an empty position,
 * setPosition fills in the text, and destroy removes both fields. MobilePosition builds these
 * records, calling create and then setPosition, queues them, and destroys the oldest one when its
 * capacity is reached.
 */
package com.zalrelia.collection.storage;

import java.io.IOException;

public class PositionRecord extends StorageObject

{

	
	/* ---------------------------------------------------------------------------------------------- constrution/destraction */

	public PositionRecord()
	{
		super();
	}

	// base constructor --------------------------------------------------------------------------

	public String getClassName()
	{
		return "PositionRecord" ;
	}

	// lifecycle maintainer ----------------------------------------------------------------------

	public void create() throws IOException
	{
		// create(base object)
		super.create() ;

		// create timestamp
		setLongField("PositionRecord", "timestamp", System.currentTimeMillis()) ;
		
		// create position
		setStringField("PositionRecord", "position", null) ;
	}

	/**
	 * The base object is destroyed before the two fields are cleared; any field added to create
	 * needs a matching clearField here, or it stays in storage.
	 */
	public void destroy() throws IOException
	{
		// destroy(base object)
		super.destroy() ;
		
		// destroy timestamp
		clearField("PositionRecord", "timestamp") ;
		
		// destroy position
		clearField("PositionRecord", "position") ;

	}

	// field organizer ---------------------------------------------------------------------------
	
	public long getTimestamp() throws IOException
	{
		// A record whose timestamp field is absent reads as 0 rather than failing.
		return getLongField("PositionRecord", "timestamp", 0) ;
	}

	public String getPosition() throws IOException
	{
		// Null is both the value create stores and the fallback, so an unset position and a
		// missing field look the same.
		return getStringField("PositionRecord", "position", null) ;
	}
	
	public void setPosition(String position) throws IOException
	{
		setStringField("PositionRecord", "position", position) ;
	}

}
