package com.zalrelia.collection.storage;

import com.zalrelia.TimeStamp2;

import java.io.IOException;
import java.util.Calendar;

/**
 * Keeps one MessageStatistic per day in queue order, with the oldest at the head and the current
 * one at the tail. A field maps each day key to its record id so a day can be looked up by time.
 */
public class MessageStatisticList extends StorageQueueList

{

	
	/* ---------------------------------------------------------------------------------------------- constrution/destraction */

	public MessageStatisticList()
	{
		super();
	}

	// base constructor --------------------------------------------------------------------------

	public String getClassName()
	{
		return "MessageStatisticList" ;
	}

	// lifecycle maintainer ----------------------------------------------------------------------

	public void create() throws IOException
	{
		// create(queue list)
		super.create() ;
		
		// set initial days
		setIntegerField("MessageStatisticList", "days", -1) ;
		
		// create first statistic
		MessageStatistic statisticList = new MessageStatistic() ;
		// The child must share this list's hash storage before create(), so that its fields land
		// in the same store.
		statisticList.setHashStorage(getHashStorage()) ;
		statisticList.create() ;
		addTail(statisticList) ;
	}

	/**
	 * Each day key is cleared before its record is destroyed, while the record's timestamp can
	 * still be read to build the key.
	 */
	public void destroy() throws IOException
	{
		// destroy days key
		clearField("MessageStatisticList", "days") ;
		
		// destroy child data record
		while(true)
		{
			// get child object
			MessageStatistic statisticList = (MessageStatistic) removeHead() ;
			if(statisticList == null)
				break ;
			
			// destroy date record key
			clearField("MessageStatisticList", (new TimeStamp2(statisticList.getTimestamp())).toKey()) ;
			
			// destroy child data file
			statisticList.destroy() ;
		}

		// destroy(queue list)
		super.destroy() ;
	}

	// field organizer ---------------------------------------------------------------------------
	
	public int getDays() throws IOException
	{
		// -1 is both the initial value and the missing-field value. Any value of 0 or less turns
		// off pruning of old days.
		return getIntegerField("MessageStatisticList", "days", -1) ;
	}
	
	public void setDays(int days) throws IOException
	{
		setIntegerField("MessageStatisticList", "days", days) ;
	}
	
	public MessageStatistic getOpened() throws IOException
	{
		// Not null after create(), which seeds one record. The add methods rely on this and read
		// its timestamp without a check.
		return (MessageStatistic) getTail() ;
	}
	
	/**
	 * Returns a new handle bound to the stored id without calling create(), so it refers to the
	 * existing record. Returns null when no record was keyed for that day.
	 */
	public MessageStatistic getMessageStatistic(long timeStamp) throws IOException
	{
		// check key
		long id = getLongField("MessageStatisticList", (new TimeStamp2(timeStamp)).toKey(), -1) ;
		if(id != -1)
		{
			// create and hold id
			MessageStatistic statistic = new MessageStatistic() ;
			statistic.setHashStorage(getHashStorage()) ;
			statistic.setID(id) ;
			
			// return created
			return statistic ;
		}
		
		// normal exit	
		return null ;
	}
	
	/**
	 * A new day record starts only when the current day of month differs from the tail's. Each
	 * rollover prunes at most one head, and only while size exceeds days, so the list settles at
	 * days + 1 records. With days = 3, a list of 4 drops one and adds one, and stays at 4.
	 */
	public void addCount(String service, int count) throws IOException
	{
		// get timetamp
		TimeStamp2 timeNow = new TimeStamp2() ;
		
		// get current service statistic list
		MessageStatistic statisticList = getOpened() ;
		
		// get current timestamp
		TimeStamp2 timeStamp = new TimeStamp2(statisticList.getTimestamp()) ;
		
		// check days
		if(timeNow.get(Calendar.DAY_OF_MONTH) != timeStamp.get(Calendar.DAY_OF_MONTH))
		{
			// check count
			if((getDays() > 0) && (getSize() > getDays()))
			{
				// free head object
				statisticList = (MessageStatistic) removeHead() ;
				if(statisticList != null)
				{
					clearField("MessageStatisticList", (new TimeStamp2(statisticList.getTimestamp())).toKey()) ;
					statisticList.destroy() ;
				}
			}
			
			// create new object
			statisticList = new MessageStatistic() ;
			statisticList.setHashStorage(getHashStorage()) ;
			statisticList.create() ;
			
			// append to list
			addTail(statisticList) ;
			
			// add key object
			setLongField("MessageStatisticList", timeNow.toKey(), statisticList.getID()) ;
		}
		
		// add to service statistic
		statisticList.addCount(service, count) ;
	}
	
	/**
	 * Same rollover and pruning as addCount; only the final call on the tail differs.
	 */
	public void addFee(String service, int count) throws IOException
	{
		// get timetamp
		TimeStamp2 timeNow = new TimeStamp2() ;
		
		// get current service statistic list
		MessageStatistic statisticList = getOpened() ;
		
		// get current timestamp
		TimeStamp2 timeStamp = new TimeStamp2(statisticList.getTimestamp()) ;
		
		// check days
		if(timeNow.get(Calendar.DAY_OF_MONTH) != timeStamp.get(Calendar.DAY_OF_MONTH))
		{
			// check count
			if((getDays() > 0) && (getSize() > getDays()))
			{
				// free head object
				statisticList = (MessageStatistic) removeHead() ;
				if(statisticList != null)
				{
					clearField("MessageStatisticList", (new TimeStamp2(statisticList.getTimestamp())).toKey()) ;
					statisticList.destroy() ;
				}
			}
			
			// create new object
			statisticList = new MessageStatistic() ;
			statisticList.setHashStorage(getHashStorage()) ;
			statisticList.create() ;
			
			// append to list
			addTail(statisticList) ;
			
			// add key object
			setLongField("MessageStatisticList", timeNow.toKey(), statisticList.getID()) ;
		}
		
		// add to service statistic
		statisticList.addFee(service, count) ;
	}

	/**
	 * Same rollover and pruning as addCount, with count and fee added in one call on the tail.
	 */
	public void addCountAndFee(String service, int count, int fee) throws IOException
	{
		// get timetamp
		TimeStamp2 timeNow = new TimeStamp2() ;
		
		// get current service statistic list
		MessageStatistic statisticList = getOpened() ;
		
		// get current timestamp
		TimeStamp2 timeStamp = new TimeStamp2(statisticList.getTimestamp()) ;
		
		// check days
		if(timeNow.get(Calendar.DAY_OF_MONTH) != timeStamp.get(Calendar.DAY_OF_MONTH))
		{
			// check count
			if((getDays() > 0) && (getSize() > getDays()))
			{
				// free head object
				statisticList = (MessageStatistic) removeHead() ;
				if(statisticList != null)
				{
					clearField("MessageStatisticList", (new TimeStamp2(statisticList.getTimestamp())).toKey()) ;
					statisticList.destroy() ;
				}
			}
			
			// create new object
			statisticList = new MessageStatistic() ;
			statisticList.setHashStorage(getHashStorage()) ;
			statisticList.create() ;
			
			// append to list
			addTail(statisticList) ;
			
			// add key object
			setLongField("MessageStatisticList", timeNow.toKey(), statisticList.getID()) ;
		}
		
		// add to service statistic
		statisticList.addCountAndFee(service, count, fee) ;
	}

	
}
