package com.zalrelia.collection.storage;

import com.zalrelia.TimeStamp2;

import java.io.IOException;

/**
 * Bounded queue of PositionRecord entries, newest at the tail. The oldest entry is dropped once
 * the capacity is reached.
 */
public class MobilePosition extends StorageQueueList

{

	
	/* ---------------------------------------------------------------------------------------------- constrution/destraction */

	public MobilePosition()
	{
		super();
	}

	// base constructor --------------------------------------------------------------------------

	public String getClassName()
	{
		return "MobilePosition" ;
	}

	// lifecycle maintainer ----------------------------------------------------------------------

	public void create() throws IOException
	{
		// create(queue list)
		super.create() ;
		
		// set initial capacity
		setIntegerField("MobilePosition", "capacity", -1) ;
	}

	public void destroy() throws IOException
	{
		// destory capacity key
		clearField("MobilePosition", "capacity") ;
		
		// destroy child data record
		while(true)
		{
			// get child object
			PositionRecord record = (PositionRecord) removeHead() ;
			if(record == null)
				break ;
			
			// destroy child data file
			record.destroy() ;
		}

		// destroy(queue list)
		super.destroy() ;
	}

	// field organizer ---------------------------------------------------------------------------
	
	public int getCapacity() throws IOException
	{
		// -1, both initial and missing, means no limit.
		return getIntegerField("MobilePosition", "capacity", -1) ;
	}
	
	public boolean isFull() throws IOException
	{
		int capacity = getCapacity() ;
		// A negative capacity never reports full. Zero always does, even on an empty list.
		if(capacity >= 0)
			if(getSize() >= capacity)
				return true ;
		
		// negative exit
		return false ;
	}
	
	public void setCapacity(int capacity) throws IOException
	{
		setIntegerField("MobilePosition", "capacity", capacity) ;
	}

	// list organizer ----------------------------------------------------------------------------
	
	public PositionRecord getPosition() throws IOException
	{
		// return last record
		return (PositionRecord) getTail() ;
	}
	
	/**
	 * Removes at most one head record per call. With capacity 3 and 3 records, the oldest goes and
	 * the new one is appended. With capacity 0 nothing is ever appended.
	 */
	public void setPosition(String position) throws IOException
	{
		// get now timetamp
		TimeStamp2 timeStamp = new TimeStamp2() ;
		
		// full ?
		if(isFull())
		{
			// free head object
			PositionRecord record = (PositionRecord) removeHead() ;
			if(record != null)
				record.destroy() ;
		}

		// check fill status
		if(!isFull())
		{
			// create new object
			PositionRecord record = new PositionRecord() ;
			record.setHashStorage(getHashStorage()) ;
			record.create() ;
			record.setPosition(position) ;

			// append to list
			addTail(record) ;
		}
	}

}
